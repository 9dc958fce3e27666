// Stand-in for the host app's utilities: shares a text through the system's share screen.
package com.telmerex.globalLibrary.util;

import android.content.Context;
import android.content.Intent;

public class AppUtil {
    public static void share(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, "分享");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}

// Stand-in for the host app's utilities: the app's page addresses by type, from the settings
// ("url.<type>"; 5 is the web ad of the online lists).
package com.telmerex.util;

import android.content.Context;

import com.telmerex.net.NetConfig;

public class URLUtils {
    public static String geturl(Context context, int type) {
        return NetConfig.getConfig("url." + type, "");
    }
}

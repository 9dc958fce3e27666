// Stand-in for the host app's utilities: the screen's width and height in pixels.
package com.telmerex.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtil {
    public static int[] getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}

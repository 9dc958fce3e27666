// Stand-in for the host app's utilities: unit conversion.
package com.telmerex.util;

import android.content.Context;

import com.telmerex.module.ViewHelper;

public class DataConvertUtil {
    public static int dip2px(Context context, float dip) {
        return ViewHelper.dip2px(context, dip);
    }
}

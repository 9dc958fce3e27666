// Stand-in for the host app's module framework: view measuring and styling helpers.
package com.telmerex.module;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;

public class ViewHelper {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
        }
    }

    /** Colours for the normal, pressed, selected, focused and disabled states. */
    public static ColorStateList createColorStateList(int normal, int pressed, int selected, int focused, int unable) {
        int[][] states = {
                {android.R.attr.state_pressed, android.R.attr.state_enabled},
                {android.R.attr.state_selected, android.R.attr.state_enabled},
                {android.R.attr.state_focused, android.R.attr.state_enabled},
                {android.R.attr.state_enabled},
                {}};
        return new ColorStateList(states, new int[]{pressed, selected, focused, normal, unable});
    }
}

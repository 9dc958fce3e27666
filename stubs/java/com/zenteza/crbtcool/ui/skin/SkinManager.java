// Stand-in for the host app's skins: plain placeholder styles by name. Rows, tabs, buttons and dots
// look different when pressed or selected; separators show; text stays readable.
package com.zenteza.crbtcool.ui.skin;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

public class SkinManager {
    private static final int GREEN = Color.rgb(135, 190, 70);
    private static final int DARK_GREEN = Color.rgb(70, 120, 30);
    private static final int ORANGE = Color.rgb(255, 141, 52);
    private static final SkinManager instance = new SkinManager();

    public static SkinManager getInstance() {
        return instance;
    }

    public void setStyle(View view, String style) {
        if (view == null || style == null) {
            return;
        }
        if (style.endsWith("__BG")) {
            view.setBackgroundDrawable(states(color(DARK_GREEN), color(Color.WHITE), color(GREEN)));
        } else if (style.endsWith("__TXT")) {
            text(view, 15, tabText());
        } else if (style.startsWith("BUTTON_")) {
            view.setBackgroundDrawable(states(color(GREEN), color(DARK_GREEN), color(DARK_GREEN)));
            text(view, 14, ColorStateList.valueOf(Color.WHITE));
        } else if (style.equals("LIST_ITEM") || style.equals("SEARCH_COMMEND_ITEM")) {
            int normal = style.equals("LIST_ITEM") ? Color.WHITE : Color.rgb(237, 237, 237);
            view.setBackgroundDrawable(states(color(normal), color(Color.rgb(210, 234, 184)), color(Color.rgb(232, 244, 218))));
        } else if (style.equals("LIST_ITEM_SEPARATOR")) {
            view.setBackgroundColor(Color.rgb(220, 220, 220));
            if (view.getLayoutParams() != null && view.getLayoutParams().height <= 0) {
                view.getLayoutParams().height = 1;
            } else if (view.getLayoutParams() == null) {
                view.setMinimumHeight(1);
            }
        } else if (style.equals("LIST_HEADER")) {
            view.setBackgroundColor(Color.rgb(245, 245, 245));
        } else if (style.equals("MAIN_BG")) {
            view.setBackgroundColor(Color.rgb(250, 250, 250));
        } else if (style.equals("BAR_INDICATOR")) {
            view.setBackgroundDrawable(states(dot(Color.GRAY), dot(Color.WHITE), dot(Color.WHITE)));
        } else if (style.startsWith("LIST_ITEM_TITLE")) {
            text(view, 16, playing(Color.rgb(51, 51, 51)));
        } else if (style.startsWith("LIST_ITEM_DESC") || style.startsWith("LIST_ITEM_INDEX")) {
            text(view, 13, playing(Color.rgb(119, 119, 119)));
        } else if (style.equals("TEXT_NOTIFICATION")) {
            text(view, 13, ColorStateList.valueOf(Color.rgb(224, 112, 16)));
        } else if (style.equals("TEXT_1")) {
            text(view, 14, ColorStateList.valueOf(Color.rgb(85, 85, 85)));
        } else {
            text(view, 15, ColorStateList.valueOf(Color.rgb(51, 51, 51)));
        }
    }

    private static void text(View view, float size, ColorStateList colors) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(size);
            ((TextView) view).setTextColor(colors);
        }
    }

    /** Normal, pressed and selected backgrounds. */
    private static StateListDrawable states(Drawable normal, Drawable pressed, Drawable selected) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{android.R.attr.state_selected}, selected);
        states.addState(new int[]{}, normal);
        return states;
    }

    private static Drawable color(int color) {
        return new ColorDrawable(color);
    }

    private static Drawable dot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setStroke(1, Color.DKGRAY);
        return dot;
    }

    /** Tab titles: white on the dark tab, black on the selected light tab. */
    private static ColorStateList tabText() {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}},
                new int[]{Color.BLACK, Color.BLACK, Color.WHITE});
    }

    /** Rows of the playing song are orange. */
    private static ColorStateList playing(int normal) {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{ORANGE, normal});
    }
}

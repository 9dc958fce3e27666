// Stand-in for the host app's skin resources: skin pictures from stubs/skin/<name>.png and skin colours.
package com.zenteza.crbtcool.ui.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.module.ModuleManager;

public class ResManager {
    private final Context context;

    private ResManager(Context context) {
        this.context = context;
    }

    public static ResManager getInstance(Context context) {
        return new ResManager(context);
    }

    public Drawable getDrawable(String name) {
        Bitmap bitmap = BitmapFactory.decodeFile(ModuleManager.stubFile("skin/" + name + ".png").getPath());
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public void setBackground(View view, String name) {
        view.setBackgroundDrawable(getDrawable(name));
    }

    public void setImageDrawable(ImageView view, String name) {
        view.setImageDrawable(getDrawable(name));
    }

    /** The skin's text colours; main_txt_color is the dark grey of list titles. */
    public void setTextColor(TextView view, String name) {
        view.setTextColor("main_txt_color".equals(name) ? Color.rgb(51, 51, 51) : Color.BLACK);
    }
}

// Stand-in for the host app's module resource manager: reads a module's pictures from its assets.
package com.telmerex.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ResManager {
    private final Context context;

    public ResManager(Context context) {
        this.context = context;
    }

    /** The picture at the asset path, or null when there is none. */
    public Drawable getDrawable(String path) {
        try (InputStream in = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            Log.e("ResManager", "no picture " + path);
            return null;
        }
    }
}

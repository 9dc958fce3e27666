// Stand-in for the host app's utilities: the text shared for a song.
package com.telmerex.util;

import android.content.Context;

import com.telmerex.model.PlayModel;

public class AppUtils {
    public static String getShareText(Context context, PlayModel playModel) {
        if (playModel == null) {
            return "";
        }
        return "推荐歌曲《" + playModel.musicName + "》 - " + playModel.songerName;
    }
}

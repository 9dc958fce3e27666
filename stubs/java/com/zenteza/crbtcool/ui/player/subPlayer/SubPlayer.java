// Stand-in for the host app's sub player of rings: plays the marked ring of the list it is given.
package com.zenteza.crbtcool.ui.player.subPlayer;

import android.content.Context;
import android.widget.Toast;

import com.telmerex.model.PlayModel;
import com.zenteza.crbtcool.module.PlayStateListener;

import java.util.ArrayList;
import java.util.List;

public class SubPlayer {
    public static List<PlayModel> playList = new ArrayList<PlayModel>();
    public static PlayModel current;
    public static String title;
    public static long boxResId;

    public static void playRingBox(Context context, List<PlayModel> models, String boxTitle, long resId, int resType,
                                   String colorRingId, boolean autoPlay) {
        title = boxTitle;
        boxResId = resId;
        show(context, models, autoPlay);
    }

    public static void show(Context context, List<PlayModel> models, boolean autoPlay) {
        playList = new ArrayList<PlayModel>(models);
        current = models.get(0);
        for (PlayModel model : models) {
            if (model.isPlaying) {
                current = model;
                break;
            }
        }
        Toast.makeText(context, "试听: " + current.musicName, Toast.LENGTH_SHORT).show();
        if (autoPlay) {
            PlayStateListener.setPlayState(current.resID, PlayStateListener.PLAYING);
        }
    }
}

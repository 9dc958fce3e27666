// Stand-in for the host app's utilities: server elements to player models.
package com.telmerex.util.imusic;

import com.telmerex.model.PlayModel;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.ResBase;

public class DataConverter {
    public static PlayModel RingToPlayModule(com.telmerex.net.imusic.element.Ring ring, int musicType, boolean isPlaying) {
        return toPlayModel(ring, ring.flag, musicType, isPlaying);
    }

    public static PlayModel colorRingToPlayModule(ColorRing ring, int musicType, boolean isPlaying) {
        return toPlayModel(ring, ring.flag, musicType, isPlaying);
    }

    private static PlayModel toPlayModel(ResBase res, Flag flag, int musicType, boolean isPlaying) {
        PlayModel model = new PlayModel();
        model.resID = res.resId;
        model.type = res.resType;
        model.flag = flag == null ? null : flag.toJSON().toString();
        model.musicName = res.resName;
        model.songerName = res.singer;
        model.price = res.price;
        model.musicType = musicType;
        model.isPlaying = isPlaying;
        return model;
    }
}

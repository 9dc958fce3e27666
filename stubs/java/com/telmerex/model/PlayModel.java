// Stand-in for the host app's player model: one entry of a play queue.
package com.telmerex.model;

public class PlayModel {
    public long resID;
    public int type;
    /** The song's flag as JSON text. */
    public String flag;
    public String musicName;
    public String songerName;
    /** 0 song, 2 colour ring, 3 vibrate ring. */
    public int musicType;
    public boolean isPlaying;
    public String price;
}

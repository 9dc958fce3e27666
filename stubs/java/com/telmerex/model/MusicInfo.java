// Stand-in for the host app's player model: a song of a playlist.
package com.telmerex.model;

public class MusicInfo {
    public long resID;
    public int type;
    public String flag;
    public String musicName;
    public String artist;
    public boolean isOnline;
}

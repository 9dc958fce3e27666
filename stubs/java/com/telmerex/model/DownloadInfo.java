// Stand-in for the host app's download model: a song to download.
package com.telmerex.model;

public class DownloadInfo {
    public int resType;
    public long resID;
    public String musicName;
    public String artist;
}

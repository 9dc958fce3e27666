// Stand-in for the host app's download manager: takes the download and tells the handler.
package com.zenteza.crbtcool.ui.myself.module;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.telmerex.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicDownload {
    public static final List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();

    public static void downloadMusic(Activity activity, DownloadInfo info, Handler handler) {
        downloads.add(info);
        Toast.makeText(activity, "已加入下载: " + info.musicName, Toast.LENGTH_SHORT).show();
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }
}

// Stand-in for the host app's services. Purchases go to a billing stand-in that always answers
// unpaid; the playlist add puts the songs in the main player's playlist.
package com.telmerex.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.telmerex.model.MusicInfo;
import com.telmerex.model.PlayModel;
import com.zenteza.crbtcool.ui.ImusicApplication;

import java.util.List;

public class ServiceManager {
    public static final int PURCHASE_UNPAID = 0;
    public static final int PLAYLIST_ADDED = 1;
    public static final String UNPAID_TEXT = "未支付,订购未完成";
    private static final ServiceManager instance = new ServiceManager();

    public static ServiceManager getInstance() {
        return instance;
    }

    public void purchaseRes(Activity activity, long resId, int resType, boolean confirm, Handler handler) {
        unpaid(activity, handler);
    }

    public void purchaseCRBT(Activity activity, PlayModel playModel) {
        unpaid(activity, null);
    }

    private void unpaid(Activity activity, Handler handler) {
        Toast.makeText(activity, UNPAID_TEXT, Toast.LENGTH_SHORT).show();
        if (handler != null) {
            handler.sendEmptyMessage(PURCHASE_UNPAID);
        }
    }

    public void addMusicToPlaylist(Context context, List<MusicInfo> musicInfos, Handler handler) {
        ImusicApplication.getInstence().getMainPlayer().getPlaylist().addAll(musicInfos);
        if (handler != null) {
            handler.sendEmptyMessage(PLAYLIST_ADDED);
        }
    }
}

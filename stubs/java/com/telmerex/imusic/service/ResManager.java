// Stand-in for the host app's resource opener: starts the plugin that the module declares for the
// resource's type ("showResource" in assets/module.json), or plays a song.
package com.telmerex.imusic.service;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.telmerex.module.ModuleManager;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.util.JSONUtil;
import com.telmerex.util.imusic.DataConverter;
import com.zenteza.crbtcool.ui.ImusicApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ResManager {
    public static void showResource(Context context, JSONObject res) {
        if (res == null) {
            Log.w("ResManager", "no resource to show");
            return;
        }
        int resType = JSONUtil.getInt(res, "resType", 0);
        if (resType == 5 || resType == 6) {
            Ring ring = new Ring();
            ring.fromJSON(res);
            if (ring.flag.listenFlag == 1) {
                ImusicApplication.getInstence().getMainPlayer().playMusic(DataConverter.RingToPlayModule(ring, 0, true));
            } else {
                Toast.makeText(context, "不能播放该曲目", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        JSONObject shows = JSONUtil.getJSONObject(ModuleManager.getModuleDeclaration(context), "showResource");
        JSONObject show = JSONUtil.getJSONObject(shows, String.valueOf(resType));
        if (show == null) {
            Log.w("ResManager", "no plugin shows resType " + resType);
            return;
        }
        try {
            JSONObject msg = new JSONObject(res.toString()).put("action", show.getString("action"));
            JSONObject params = new JSONObject().put("title", JSONUtil.getString(res, "resName", "")).put("msg", msg);
            ModuleManager.startPlugin(context, show.getString("plugin"), params.toString(), null);
        } catch (JSONException e) {
            Log.e("ResManager", "bad showResource entry " + show, e);
        }
    }
}

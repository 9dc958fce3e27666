// Stand-in for the host app's player: the current play state, told to every registered module.
package com.zenteza.crbtcool.module;

import com.telmerex.module.ViewModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlayStateListener {
    public static final int PLAYING = 1;
    public static final int PAUSED = 2;
    public static final int STOPPED = 3;

    public static long resId = -1;
    public static int playState = STOPPED;
    private static final List<WeakReference<ViewModule>> modules = new ArrayList<WeakReference<ViewModule>>();

    public static void registryModule(ViewModule module) {
        modules.add(new WeakReference<ViewModule>(module));
    }

    /** Sets the state and sends {"action":"onPlayStateChanged","resId":…,"playState":…} to the modules. */
    public static void setPlayState(long playResId, int state) {
        resId = playResId;
        playState = state;
        String msg = "{\"action\":\"onPlayStateChanged\",\"resId\":" + playResId + ",\"playState\":" + state + "}";
        for (WeakReference<ViewModule> ref : new ArrayList<WeakReference<ViewModule>>(modules)) {
            ViewModule module = ref.get();
            if (module == null) {
                modules.remove(ref);
            } else {
                module.sendMessageIn(msg);
            }
        }
    }
}

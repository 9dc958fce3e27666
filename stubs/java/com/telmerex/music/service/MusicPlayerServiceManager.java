// Stand-in for the host app's player service.
package com.telmerex.music.service;

import com.zenteza.crbtcool.ui.ImusicApplication;

public class MusicPlayerServiceManager {
    public static void pause() {
        ImusicApplication.getInstence().getMainPlayer().pause();
    }
}

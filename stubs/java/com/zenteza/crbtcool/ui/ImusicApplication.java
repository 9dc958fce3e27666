// Stand-in for the host app's Application: the top catalogs from sign-in and the main player.
package com.zenteza.crbtcool.ui;

import android.app.Application;

import com.telmerex.model.MusicInfo;
import com.telmerex.model.PlayModel;
import com.telmerex.net.imusic.element.Catalog;
import com.zenteza.crbtcool.module.PlayStateListener;

import java.util.ArrayList;
import java.util.List;

public class ImusicApplication extends Application {
    private static ImusicApplication instance;
    public List<Catalog> topCatalogs;
    private final MainPlayer mainPlayer = new MainPlayer();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static ImusicApplication getInstence() {
        return instance;
    }

    public MainPlayer getMainPlayer() {
        return mainPlayer;
    }

    /** The app's player, as a plain stand-in: it keeps the queue and plays the marked model. */
    public static class MainPlayer {
        private final List<PlayModel> queue = new ArrayList<PlayModel>();
        private final List<MusicInfo> playlist = new ArrayList<MusicInfo>();
        private PlayModel current;

        public void playMusic(List<PlayModel> models) {
            queue.clear();
            queue.addAll(models);
            PlayModel marked = models.get(0);
            for (PlayModel model : models) {
                if (model.isPlaying) {
                    marked = model;
                    break;
                }
            }
            play(marked);
        }

        public void playMusic(PlayModel model) {
            if (!queue.contains(model)) {
                queue.add(model);
            }
            play(model);
        }

        private void play(PlayModel model) {
            current = model;
            PlayStateListener.setPlayState(model.resID, PlayStateListener.PLAYING);
        }

        public void pause() {
            if (current != null && PlayStateListener.playState == PlayStateListener.PLAYING) {
                PlayStateListener.setPlayState(current.resID, PlayStateListener.PAUSED);
            }
        }

        public List<PlayModel> getQueue() {
            return queue;
        }

        public PlayModel getCurrent() {
            return current;
        }

        public List<MusicInfo> getPlaylist() {
            return playlist;
        }
    }
}

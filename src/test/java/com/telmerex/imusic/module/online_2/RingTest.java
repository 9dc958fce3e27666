/*
 * Tests the ring screens built from server data: the ring box detail plugin, the song menu plugin
 * and the RingItem row. Plugins are started through ModuleManager.startPlugin and then opened from
 * the intent the module started. Results are read from the shown texts, the started intents and
 * static host fields in SubPlayer, PlayStateListener and LocalMusicDownload. Because those fields
 * are static, tests compare last entries or sizes rather than whole lists.
 */
package com.telmerex.imusic.module.online_2;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.telmerex.imusic.module.online_2.view.Language_switch;
import com.telmerex.module.ModuleManager;
import com.telmerex.module.PluginActivity;
import com.telmerex.module.ViewModule;
import com.telmerex.util.ServiceManager;
import com.zenteza.crbtcool.module.PlayStateListener;
import com.zenteza.crbtcool.ui.ImusicApplication;
import com.zenteza.crbtcool.ui.myself.module.LocalMusicDownload;
import com.zenteza.crbtcool.ui.player.subPlayer.SubPlayer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RingTest extends ModuleTestBase {
    /**
     * Plugin key that menu passes to startPlugin to open a song's popup menu.
     */
    private static final String MENU = "com.telmerex.imusic.ring.popwindow";

    @Test
    public void ringBoxShowsItsInfoPreListensTheWholeBoxAndOrdersUnpaid() throws Exception {
        // Entry 3 of catalog 103, with "action" set to setRingBox, becomes the plugin's message;
        // the title goes alongside it.
        JSONObject params = new JSONObject().put("title", "经典彩铃盒").put("msg", new JSONObject(with(res(103, 3), "action", "setRingBox")));
        ModuleManager.startPlugin(newActivity(), "com.telmerex.imusic.module.online_2.plugin.RingBoxDetailPlugin", params.toString(), null);
        PluginActivity screen = openStartedPlugin();
        List<String> shown = texts(screen.getProxy());
        assertTrue(shown.containsAll(Arrays.asList("经典彩铃盒", "每月三首经典彩铃", "人气:1280价格:5元/月", "吻别(彩铃版)", "十年(彩铃版)")));
        // The button labelled with Language_switch string 23 loads the box's three songs into
        // SubPlayer. The first song, 4000, becomes current, with the price 5元/月, and boxResId
        // becomes 3300.
        find(screen.getProxy(), Button.class, Language_switch.getString(23)).performClick();
        assertEquals(3, SubPlayer.playList.size());
        assertEquals(4000, SubPlayer.current.resID);
        assertEquals("5元/月", SubPlayer.current.price);
        assertEquals(3300, SubPlayer.boxResId);
        // The button labelled with string 24 ends in the toast ServiceManager.UNPAID_TEXT.
        find(screen.getProxy(), Button.class, Language_switch.getString(24)).performClick();
        assertEquals(ServiceManager.UNPAID_TEXT, lastToast());
    }

    private PluginActivity menu(JSONObject song) throws Exception {
        // The whole song object is the menu's message, and its resName is the screen title.
        JSONObject params = new JSONObject().put("title", song.getString("resName")).put("msg", song);
        ModuleManager.startPlugin(newActivity(), MENU, params.toString(), null);
        PluginActivity screen = openStartedPlugin();
        // Steps the clock 100 ms so work the menu delays has run before its rows are read.
        idleFor(100);
        return screen;
    }

    private static void pick(PluginActivity menu, String row) {
        ListView rows = all(menu.getProxy(), ListView.class).get(0);
        // The row's position is its index among the list's shown texts. This holds only while each
        // row shows exactly one text and every row is laid out as a child of the list.
        int position = texts(rows).indexOf(row);
        rows.performItemClick(rows.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void menuRowsFollowTheSongsFlagsAndTheHostRegistry() throws Exception {
        // Both row sets are asserted exactly and in order. Entry 3 gets four rows, without 振铃试听
        // and 添加到..., so which rows appear depends on the song.
        assertEquals(Arrays.asList("彩铃试听", "振铃试听", "歌曲下载", "添加到...", "分享", "歌手专区"), texts(menu(res(102, 0)).getProxy()));
        assertEquals(Arrays.asList("彩铃试听", "歌曲下载", "分享", "歌手专区"), texts(menu(res(102, 3)).getProxy()));
    }

    @Test
    public void eachMenuRowDoesItsActionAndClosesTheMenu() throws Exception {
        // A fresh menu is opened for every row, because picking any row finishes the menu screen.
        PluginActivity screen = menu(res(102, 0));
        pick(screen, "分享");
        // The started intent carries the ACTION_SEND intent in EXTRA_INTENT, as a chooser does,
        // and the shared text holds both song and singer.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("吻别"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("张学友"));
        assertTrue(screen.isFinishing());

        screen = menu(res(102, 0));
        pick(screen, "添加到...");
        // Adding puts the song at position 0 of the main player's playlist.
        assertEquals("吻别", ImusicApplication.getInstence().getMainPlayer().getPlaylist().get(0).musicName);
        assertTrue(screen.isFinishing());

        screen = menu(res(102, 0));
        pick(screen, "振铃试听");
        // The ring pre-listen row sets SubPlayer's musicType to 3 and marks song 1000 in
        // PlayStateListener.
        assertEquals(3, SubPlayer.current.musicType);
        assertEquals(1000, PlayStateListener.resId);
        assertTrue(screen.isFinishing());

        screen = menu(res(102, 0));
        pick(screen, "歌曲下载");
        // Downloads accumulate in a static list, so only the newest record is checked.
        assertEquals(1000, LocalMusicDownload.downloads.get(LocalMusicDownload.downloads.size() - 1).resID);
        assertTrue(screen.isFinishing());

        // The count is taken first: a song without resId adds no download, but its menu still
        // closes.
        int downloads = LocalMusicDownload.downloads.size();
        JSONObject noId = res(102, 0);
        noId.remove("resId");
        screen = menu(noId);
        pick(screen, "歌曲下载");
        assertEquals(downloads, LocalMusicDownload.downloads.size());
        assertTrue(screen.isFinishing());

        screen = menu(res(102, 0));
        pick(screen, "歌手专区");
        Intent plugin = nextStarted();
        // The singer row opens a RingList plugin whose message has "_action" set to Ring.
        assertEquals(VIEW + "RingList", plugin.getStringExtra(ModuleManager.EXTRA_MODULE));
        assertEquals("Ring", new JSONObject(plugin.getStringExtra(ModuleManager.EXTRA_MSG)).getString("_action"));
        assertTrue(screen.isFinishing());
    }

    private ViewModule ringItem(JSONObject song) throws Exception {
        // The "index" 7 is shown zero-padded as "07" and is sent back as the position when the row
        // is clicked.
        return host(VIEW + "RingItem", with(song, "index", 7));
    }

    @Test
    public void ringItemShowsItsRowAndTellsItsPositionWhenClicked() throws Exception {
        ViewModule item = ringItem(res(102, 0));
        assertEquals(Arrays.asList("07", "吻别", "张学友"), texts(item.getView(null)));
        item.sendMessageIn("{\"action\":\"clicked\"}");
        assertTrue(messages.contains("{\"action\":\"onItemClick\",\"position\":7}"));
        // Entry 0 of catalog 302 hides the parent of btnMore, so that song's row has no menu
        // button.
        assertEquals(View.GONE, ((View) ringItem(res(302, 0)).findViewById("btnMore").getParent()).getVisibility());
    }

    @Test
    public void playStateChangesShowAndHideThePlayingIndicator() throws Exception {
        ViewModule item = ringItem(res(102, 0));
        View playing = item.findViewById("animPlaying");
        assertEquals(View.GONE, playing.getVisibility());
        // setPlayState updates rows at once, with no idle. The row for 1000 shows its indicator
        // and selects its title; playing 1001 hides the indicator and clears the selection again.
        PlayStateListener.setPlayState(1000, PlayStateListener.PLAYING);
        assertEquals(View.VISIBLE, playing.getVisibility());
        assertTrue(item.findViewById("txtTitle").isSelected());
        PlayStateListener.setPlayState(1001, PlayStateListener.PLAYING);
        assertEquals(View.GONE, playing.getVisibility());
        assertFalse(item.findViewById("txtTitle").isSelected());
    }

    @Test
    public void theMoreButtonOpensTheMenuAndItsEndRefreshesThePlayState() throws Exception {
        ViewModule item = ringItem(res(102, 0));
        item.findViewById("btnMore").performClick();
        PluginActivity menu = openStartedPlugin();
        assertEquals(VIEW + "RingPopContentMenu", menu.getProxy().getModule().getClass().getName());
        assertEquals("吻别", menu.getTitle());
        // Setting the fields directly does not notify the row, so its indicator stays GONE until
        // the menu finishes and the row reads the state again.
        PlayStateListener.resId = 1000;
        PlayStateListener.playState = PlayStateListener.PLAYING;
        assertEquals(View.GONE, item.findViewById("animPlaying").getVisibility());
        menu.finish();
        assertEquals(View.VISIBLE, item.findViewById("animPlaying").getVisibility());
    }
}

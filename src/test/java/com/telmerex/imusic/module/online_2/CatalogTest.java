/*
 * Exercises the catalog screens of the online module end to end. Each test hosts a view module
 * with a setCatalog message built from the shared server data, idles the main looper, then checks
 * visible texts, list row counts, the player queue and started Intents. Helpers here find catalogs
 * by resId, read the module's list and adapter, and click rows by adapter position; hosting,
 * messaging, offline mode and toast capture come from ModuleTestBase. Player and SubPlayer state
 * is shared and static, so each assertion reads it right after the click that set it.
 */
package com.telmerex.imusic.module.online_2;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.telmerex.imusic.module.online_2.view.AdBarHeader;
import com.telmerex.imusic.module.online_2.view.AdHorizontalScroll;
import com.telmerex.imusic.module.online_2.view.BigIcon_Title_Desc_Item;
import com.telmerex.imusic.module.online_2.view.BigIcon_Title_Desc_Purchase;
import com.telmerex.imusic.module.online_2.view.CatalogGridView;
import com.telmerex.imusic.module.online_2.view.CatalogListWithIndex;
import com.telmerex.imusic.module.online_2.view.Language_switch;
import com.telmerex.imusic.module.online_2.view.ListWithHeader;
import com.telmerex.imusic.module.online_2.view.LumpItemsWithAdHeader;
import com.telmerex.module.ModuleManager;
import com.telmerex.module.PluginActivity;
import com.telmerex.module.ViewModule;
import com.telmerex.module.ViewModuleProxy;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.Catalog;
import com.telmerex.util.ServiceManager;
import com.zenteza.crbtcool.module.PlayStateListener;
import com.zenteza.crbtcool.ui.ImusicApplication;
import com.zenteza.crbtcool.ui.player.subPlayer.SubPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CatalogTest extends ModuleTestBase {

    /**
     * Scans topCatalogs in order and returns the first entry with that resId, or null when none
     * matches.
     */
    private static JSONObject top(long resId) throws Exception {
        JSONObject data = serverData();
        for (int i = 0; i < data.getJSONArray("topCatalogs").length(); i++) {
            JSONObject catalog = data.getJSONArray("topCatalogs").getJSONObject(i);
            if (catalog.getLong("resId") == resId) {
                return catalog;
            }
        }
        return null;
    }

    /**
     * Wraps a catalog as the setCatalog message the list modules accept, returned as a JSON
     * string.
     */
    private static String setCatalog(JSONObject catalog) throws Exception {
        return with(catalog, "action", "setCatalog");
    }

    /**
     * The player hangs off the application singleton, so every module a test hosts acts on the
     * same queue and current song.
     */
    private static ImusicApplication.MainPlayer player() {
        return ImusicApplication.getInstence().getMainPlayer();
    }

    /**
     * The list modules here are read through their view named lstColumn.
     */
    private static ListView list(ViewModule module) {
        return (ListView) module.findViewById("lstColumn");
    }

    /** Rows of the module's own adapter, headers included, the paging footer left out. */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Idles first so the list has laid out its children, then turns the adapter position into a
     * child index by subtracting the first visible position. The position also serves as the row
     * id. A row that is not laid out gives a null child view.
     */
    private static void click(ListView list, int position) {
        idleFor(100);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /**
     * Only rows currently laid out are searched; the first whose texts contain the string wins,
     * and null means none did.
     */
    private static View rowWith(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Selecting the last adapter position, footer included, brings the end into view; the idle
     * then lets any page the list asks for arrive.
     */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        idleFor(100);
    }

    // OnlineMain

    @Test
    public void onlineMainSignsInAndShowsEachTabWithTheModuleItNames() throws Exception {
        ViewModule main = host(VIEW + "OnlineMain", "{\"action\":\"getModuleData\"}");
        idleFor(100);
        // Five tabs are shown although ten top catalogs are stored, as the next line checks.
        assertEquals(Arrays.asList("推荐", "排行", "专题", "歌手", "新歌"), texts(main.findViewById("tabIndecator")));
        assertEquals(10, ((ImusicApplication) RuntimeEnvironment.getApplication()).topCatalogs.size());
        assertTrue(page(main, "推荐").getModule() instanceof LumpItemsWithAdHeader);
        // A page that has not been shown yet stays uninitialized; only the first tab's module is
        // built at start.
        assertFalse(page(main, "排行").isInitialized());
        ((ViewPager) main.findViewById("viewPager")).setCurrentItem(3, false);
        idleFor(100);
        // Passing false to setCurrentItem skips the smooth-scroll animation, so one idle is
        // enough; index 3 is the fourth tab, 歌手.
        assertTrue(page(main, "歌手").getModule() instanceof CatalogListWithIndex);
        ((ViewPager) main.findViewById("viewPager")).setCurrentItem(4, false);
        idleFor(100);
        // The exact class is compared rather than instanceof, so a subclass of ListWithHeader
        // would fail here.
        assertEquals(ListWithHeader.class, page(main, "新歌").getModule().getClass());
        assertTrue(texts(page(main, "新歌")).contains("泡沫"));
    }

    @Test
    public void onlineMainUsesCachedCatalogsAndTheSetStartTab() throws Exception {
        // Four catalogs parsed from the server data go into the application cache before going
        // offline, so the tabs checked below can only come from that cache.
        List<Catalog> cached = new ArrayList<Catalog>();
        for (long id : new long[]{1, 101, 102, 103}) {
            Catalog catalog = new Catalog();
            catalog.fromJSON(top(id));
            cached.add(catalog);
        }
        ((ImusicApplication) RuntimeEnvironment.getApplication()).topCatalogs = cached;
        goOffline();
        // Start tab 2 is the third tab, 专题, which the current-item assertion expects.
        NetConfig.setConfig("tabIndex", 2, false);
        try {
            ViewModule main = host(VIEW + "OnlineMain", "{\"action\":\"getModuleData\"}");
            idleFor(100);
            assertEquals(Arrays.asList("推荐", "排行", "专题"), texts(main.findViewById("tabIndecator")));
            assertEquals(2, ((ViewPager) main.findViewById("viewPager")).getCurrentItem());
            assertTrue(page(main, "专题").getModule() instanceof CatalogGridView);
            assertTrue(messages.toString().contains("\"status\":1"));
        } finally {
            // Cleared in finally so the setting does not leak into later tests, even when an
            // assertion fails.
            NetConfig.setConfig("tabIndex", null, false);
        }
    }

    @Test
    public void onlineMainPlacesItsPagesAgainWhenTheCatalogsComeAgainOrChange() throws Exception {
        ViewModule main = host(VIEW + "OnlineMain", "{\"action\":\"getModuleData\"}");
        idleFor(100);
        // A second, identical request comes before any tab switch, so pages placed again must
        // still initialize when shown.
        main.sendMessageIn("{\"action\":\"getModuleData\"}");
        idleFor(100);
        ((ViewPager) main.findViewById("viewPager")).setCurrentItem(1, false);
        idleFor(100);
        assertTrue(page(main, "排行").isInitialized());

        JSONObject other = new JSONObject().put("resId", 7).put("resName", "本地").put("resType", 32)
                .put("moduleKey", VIEW + "CatalogGridView");
        // A setData message with one catalog replaces every tab: afterwards only 本地 shows, and the
        // old 推荐 page is gone.
        main.sendMessageIn(new JSONObject().put("action", "setData").put("data", new org.json.JSONArray().put(other)).toString());
        idleFor(100);
        assertEquals(Arrays.asList("本地"), texts(main.findViewById("tabIndecator")));
        assertTrue(page(main, "本地").getModule() instanceof CatalogGridView);
        assertNull(page(main, "推荐"));
    }

    // ListWithHeader and its ad variants

    @Test
    public void listLoadsPagesOfTwentyAsItScrollsAndStopsAtTheLast() throws Exception {
        ViewModule module = host(VIEW + "ListWithHeader", setCatalog(top(102)));
        ListView list = list(module);
        // One header row plus the first page of 20 songs.
        assertEquals(1 + 20, rows(list));
        scrollToEnd(list);
        // The second page adds the remaining 5. A third scroll adds nothing, so the catalog holds
        // 25 songs.
        assertEquals(1 + 25, rows(list));
        scrollToEnd(list);
        assertEquals(1 + 25, rows(list));
        assertTrue(texts(list).contains("同桌的你"));
    }

    @Test
    public void aFailedPageKeepsTheRowsAndOnlyAFirstPageFailureIsReported() throws Exception {
        ViewModule module = host(VIEW + "ListWithHeader", setCatalog(top(102)));
        // Offline after the first page, the failed second page keeps the 21 rows and sends no
        // status 2. Hosting again while offline fails the first page, and that failure is
        // reported.
        goOffline();
        scrollToEnd(list(module));
        assertEquals(1 + 20, rows(list(module)));
        assertFalse(messages.toString().contains("\"status\":2"));
        messages.clear();
        host(VIEW + "ListWithHeader", setCatalog(top(102)));
        assertTrue(messages.toString().contains("\"status\":2"));
    }

    @Test
    public void songClickQueuesTheListenableSongsInSongCatalogsAndPlaysOneElsewhere() throws Exception {
        ListView list = list(host(VIEW + "ListWithHeader", setCatalog(top(102))));
        // Position 0 is the header, so position 2 is the second song. Of the 20 loaded songs 17
        // are queued, and the tapped one, 1001, becomes current and reaches PlayStateListener.
        click(list, 2);
        assertEquals(17, player().getQueue().size());
        assertEquals(1001, player().getCurrent().resID);
        assertEquals(1001, PlayStateListener.resId);
        // Position 4 cannot be played: only the toast appears, and the current song stays 1001.
        click(list, 4);
        assertEquals(Language_switch.getString(8), lastToast());
        assertEquals(1001, player().getCurrent().resID);

        // Catalog 105 with resType forced to 0: tapping its second row plays 1013, and the queue
        // then holds 18 songs.
        list = list(host(VIEW + "ListWithHeader", setCatalog(new JSONObject(with(top(105), "resType", 0)))));
        click(list, 2);
        assertEquals(1013, player().getCurrent().resID);
        assertEquals(18, player().getQueue().size());
    }

    @Test
    public void playAllQueuesTheListFromItsFirstSongOrSaysThereIsNone() throws Exception {
        ViewModule module = host(VIEW + "ListWithHeader", setCatalog(top(102)));
        // The play-all button is found by its label, Language_switch string 18.
        find(list(module), Button.class, Language_switch.getString(18)).performClick();
        assertEquals(20, player().getQueue().size());
        assertEquals(1000, player().getCurrent().resID);
        // Catalog 104 lists singers rather than songs, so play-all finds none and toasts string
        // 19.
        module = host(VIEW + "ListWithHeader", setCatalog(top(104)));
        idleFor(100);
        find(list(module), Button.class, Language_switch.getString(18)).performClick();
        assertEquals(Language_switch.getString(19), lastToast());
    }

    @Test
    public void colourRingsGoToTheSubPlayerAndARingBoxQueuesTheWholeBox() throws Exception {
        // A colour ring goes to the static SubPlayer, not the main player; only the tapped ring is
        // queued, with musicType 2.
        ListView list = list(host(VIEW + "ListWithHeader", setCatalog(res(103, 1))));
        click(list, 2);
        assertEquals(1, SubPlayer.playList.size());
        assertEquals(4001, SubPlayer.current.resID);
        assertEquals(2, SubPlayer.current.musicType);

        // A ring box sent with setRingBox gives rows(list) of 3. Tapping position 2 queues three
        // rings and plays 4002.
        list = list(host(VIEW + "ListWithHeader", with(res(103, 3), "action", "setRingBox")));
        idleFor(100);
        assertEquals(3, rows(list));
        click(list, 2);
        assertEquals(3, SubPlayer.playList.size());
        assertEquals(4002, SubPlayer.current.resID);
        assertEquals(4002, PlayStateListener.resId);
    }

    @Test
    public void aCatalogThatNamesAnAdGetsTheWebAdHeader() throws Exception {
        ViewModule module = host(VIEW + "ListWithHeader", setCatalog(top(105)));
        idleFor(100);
        // Exactly one hosted module sits in the list, the AdHorizontalScroll web ad; catalog 102
        // names no ad and gets none.
        List<ViewModuleProxy> headers = all(list(module), ViewModuleProxy.class);
        assertEquals(1, headers.size());
        assertTrue(headers.get(0).getModule() instanceof AdHorizontalScroll);
        assertTrue(all(list(host(VIEW + "ListWithHeader", setCatalog(top(102)))), ViewModuleProxy.class).isEmpty());
    }

    /** An ad module that finds nothing to show and asks its list to hide it. */
    public static class EmptyAd extends ViewModule {
        protected View getView() {
            return new View(context);
        }

        public JSONObject onMessageIn(JSONObject msg) {
            // The hide request is posted to the main looper rather than sent at once, so the list
            // receives it after this message has returned.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> notifyMsgListener("{\"action\":\"hideAdModule\"}"));
            return null;
        }

        public void onLoadViewFinished() {
        }

        /**
         * This name is the string the test puts in adModuleName to have the list host this class.
         */
        public String getName() {
            return EmptyAd.class.getName();
        }

        public String getVersion() {
            return "0";
        }
    }

    @Test
    public void anAdThatHidesItselfLeavesTheRowsInPlace() throws Exception {
        ListView list = list(host(VIEW + "ListWithHeader", setCatalog(new JSONObject(with(top(102), "adModuleName", EmptyAd.class.getName())))));
        idleFor(100);
        // After the ad hides itself the list is laid out again, then checked: still 21 rows, no
        // hosted module, and child 1 is the first song row.
        list.requestLayout();
        idleFor(100);
        assertEquals(1 + 20, rows(list));
        assertTrue(all(list, ViewModuleProxy.class).isEmpty());
        assertEquals(Arrays.asList("01", "吻别", "张学友"), texts(list.getChildAt(1)));
    }

    /** The dots of an ad bar, one per ad. */
    static int dots(ViewModule adBar) {
        // Child 1 of the bar's root holds the dot strip as its own child 1; any change to the ad
        // bar's layout breaks this path.
        android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) adBar.getView(null)).getChildAt(1);
        return ((android.view.ViewGroup) bar.getChildAt(1)).getChildCount();
    }

    @Test
    public void listWithAdHeaderShowsTheAdsOfTheOnlineAdCatalogAndPassesOnTheListsMessages() throws Exception {
        ViewModule module = host(VIEW + "ListViewWithAdHeader", setCatalog(top(102)));
        idleFor(100);
        List<ViewModuleProxy> headers = all(module.getView(null), ViewModuleProxy.class);
        assertEquals(1, headers.size());
        // The online ad catalog holds three ads, hence three dots.
        assertEquals(3, dots(headers.get(0).getModule()));
        assertTrue(texts(module.getView(null)).contains("吻别"));
        assertTrue(messages.toString().contains("\"status\":1"));
    }

    @Test
    public void listWithWebAdHeaderLoadsThePageOfTheAdUrlSetting() throws Exception {
        ViewModule module = host(VIEW + "ListViewWithWebAdHeader", setCatalog(top(102)));
        idleFor(100);
        ViewModuleProxy header = all(module.getView(null), ViewModuleProxy.class).get(0);
        assertTrue(header.getModule() instanceof AdHorizontalScroll);
        android.webkit.WebView web = all(header, android.webkit.WebView.class).get(0);
        // The header's URL comes from the ad URL setting and is read back from the WebView
        // shadow's last loaded URL.
        assertEquals("http://localhost:8080/online_ad.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void singerListOpensTheSongsOfATappedSinger() throws Exception {
        ViewModule singers = host(VIEW + "CatalogListWithIndex", setCatalog(top(104)));
        idleFor(100);
        // Each singer row shows the name and a song count, such as 周杰伦 with 3首.
        assertTrue(texts(list(singers)).containsAll(Arrays.asList("张学友", "2首", "周杰伦", "3首")));
        rowWith(list(singers), "周杰伦").performClick();
        // Tapping a singer starts an activity whose Intent names RingList as its module.
        // openPlugin builds that screen so its title and numbered songs can be checked.
        Intent intent = nextStarted();
        assertEquals("com.telmerex.imusic.module.online_2.view.RingList", intent.getStringExtra(ModuleManager.EXTRA_MODULE));
        PluginActivity screen = openPlugin(intent);
        idleFor(100);
        assertEquals("周杰伦", screen.getTitle());
        assertTrue(texts(screen.getProxy()).containsAll(Arrays.asList("01", "稻香", "02", "晴天", "03", "七里香")));

        // The same module fed a ring catalog shows numbered ring rows instead of singers.
        ViewModule rings = host(VIEW + "CatalogListWithIndex", setCatalog(res(103, 1)));
        idleFor(100);
        assertTrue(texts(list(rings)).containsAll(Arrays.asList("01", "吻别(彩铃版)", "03", "十年(彩铃版)")));
    }

    @Test
    public void catalogGridShowsTheChildrenAndOpensATappedOne() throws Exception {
        ViewModule grid = host(VIEW + "CatalogGridView", setCatalog(top(103)));
        idleFor(100);
        GridView cells = (GridView) grid.getView(null);
        assertEquals(Arrays.asList("经典老歌", "彩铃专区", "毕业季", "经典彩铃盒"), texts(cells));
        // Cell 0 opens the catalog detail for child resId 301. Cell 3, the ring box, opens
        // RingBoxDetail with a setRingBox message.
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        Intent intent = nextStarted();
        assertEquals(VIEW + "CatalogDetialModule", intent.getStringExtra(ModuleManager.EXTRA_MODULE));
        assertEquals(301, new JSONObject(intent.getStringExtra(ModuleManager.EXTRA_MSG)).getLong("resId"));
        cells.performItemClick(cells.getChildAt(3), 3, 3);
        intent = nextStarted();
        assertEquals(VIEW + "RingBoxDetail", intent.getStringExtra(ModuleManager.EXTRA_MODULE));
        assertEquals("setRingBox", new JSONObject(intent.getStringExtra(ModuleManager.EXTRA_MSG)).getString("action"));
    }

    @Test
    public void lumpGridShowsBlankTilesUntilTheCatalogAnswersThenPlaysTheTappedSong() throws Exception {
        ViewModule lumps = host(VIEW + "GridViewLumpItem");
        idleFor(100);
        GridView tiles = (GridView) lumps.getView(null);
        // Before any catalog arrives the grid shows 8 empty tiles. The catalog then replaces them
        // with its 7 items.
        assertEquals(8, tiles.getChildCount());
        assertTrue(texts(tiles).isEmpty());
        lumps.sendMessageIn(setCatalog(top(101)));
        idleFor(100);
        assertEquals(7, tiles.getChildCount());
        assertTrue(texts(tiles).containsAll(Arrays.asList("吻别", "张学友", "稻香", "经典老歌")));
        // Tile 1 plays song 1002 with the catalog's 3 songs queued. Tile 3 cannot be played and
        // only toasts string 8. Tile 2 is a catalog and opens its detail.
        tiles.getChildAt(1).performClick();
        assertEquals(1002, player().getCurrent().resID);
        assertEquals(3, player().getQueue().size());
        tiles.getChildAt(3).performClick();
        assertEquals(Language_switch.getString(8), lastToast());
        tiles.getChildAt(2).performClick();
        assertEquals(VIEW + "CatalogDetialModule", nextStarted().getStringExtra(ModuleManager.EXTRA_MODULE));
    }

    @Test
    public void lumpGridWithAdHeaderSetsTheAdIdOnce() throws Exception {
        // setCatalog is sent twice, yet the ad bar has 3 dots and the grid 7 tiles; nothing is
        // doubled.
        ViewModule module = host(VIEW + "GridViewLumpItemWithAdHeader", setCatalog(top(101)), setCatalog(top(101)));
        idleFor(100);
        assertEquals(3, dots(adBarOf(module)));
        assertEquals(7, ((GridView) all(module.getView(null), GridView.class).get(0)).getChildCount());
    }

    private static ViewModule adBarOf(ViewModule module) throws Exception {
        // getDeclaredField sees only fields declared by the module's own class, so this throws
        // NoSuchFieldException if adBarHeader is declared in a superclass.
        java.lang.reflect.Field field = module.getClass().getDeclaredField("adBarHeader");
        field.setAccessible(true);
        return (ViewModule) field.get(module);
    }

    @Test
    public void lumpItemsWithAdHeaderPlaysTheTappedSongAmongTheCatalogsSongs() throws Exception {
        ViewModule module = host(VIEW + "LumpItemsWithAdHeader", setCatalog(top(101)));
        idleFor(100);
        assertEquals(3, dots(adBarOf(module)));
        // The clickable tile is the grandparent of the TextView showing 十年; clicking it plays 1011
        // among the 3 songs of catalog 101.
        View tile = (View) find(module.getView(null), android.widget.TextView.class, "十年").getParent().getParent();
        tile.performClick();
        assertEquals(1011, player().getCurrent().resID);
        assertEquals(3, player().getQueue().size());
    }

    @Test
    public void catalogRowsKeepWhatTheyAreSentBeforeTheirViewIsBuilt() throws Exception {
        for (ViewModule row : new ViewModule[]{new BigIcon_Title_Desc_Item(), new BigIcon_Title_Desc_Purchase()}) {
            // Both messages arrive before getViewAndNotifyEvents builds the view, and both must
            // still show afterwards: the row is not clickable and shows the catalog's name and
            // description.
            row.sendMessageIn("{\"action\":\"setClickable\",\"value\":false}");
            row.sendMessageIn(res(103, 0).toString());
            View view = row.getViewAndNotifyEvents(newActivity());
            assertFalse(view.isClickable());
            assertTrue(texts(view).containsAll(Arrays.asList("经典老歌", "那些年一起听过的歌")));
        }
    }

    @Test
    public void catalogDetailFillsTheHeaderOnlyForSongCatalogsAndAnswersAPurchaseUnpaid() throws Exception {
        // The params carry a title and a setCatalog message with a price, which the detail screen
        // shows under the title.
        JSONObject params = new JSONObject().put("title", "经典老歌").put("msg", new JSONObject(setCatalog(res(103, 0))).put("price", "2元/月"));
        ModuleManager.startPlugin(newActivity(), "com.telmerex.imusic.module.online_2.plugin.CatalogDetailPlugin", params.toString(), null);
        PluginActivity screen = openStartedPlugin();
        idleFor(100);
        List<String> shown = texts(screen.getProxy());
        assertEquals("经典老歌", shown.get(0));
        assertTrue(shown.containsAll(Arrays.asList("那些年一起听过的歌", "2元/月", "吻别", "同桌的你")));
        // The purchase button, labelled with string 15, answers with ServiceManager's unpaid text.
        find(screen.getProxy(), Button.class, Language_switch.getString(15)).performClick();
        assertEquals(ServiceManager.UNPAID_TEXT, lastToast());

        params.put("msg", new JSONObject(setCatalog(res(103, 1))).put("price", "2元/月"));
        ModuleManager.startPlugin(newActivity(), "com.telmerex.imusic.module.online_2.plugin.CatalogDetailPlugin", params.toString(), null);
        screen = openStartedPlugin();
        idleFor(100);
        // For a ring catalog the header is not filled, so its description is absent while the
        // rings are listed.
        assertFalse(texts(screen.getProxy()).contains("好听的彩铃"));
        assertTrue(texts(screen.getProxy()).contains("吻别(彩铃版)"));

        // With resId 0 the same purchase button toasts string 16 instead.
        params.put("msg", new JSONObject(setCatalog(res(103, 0))).put("price", "2元/月").put("resId", 0));
        ModuleManager.startPlugin(newActivity(), "com.telmerex.imusic.module.online_2.plugin.CatalogDetailPlugin", params.toString(), null);
        screen = openStartedPlugin();
        find(screen.getProxy(), Button.class, Language_switch.getString(15)).performClick();
        assertEquals(Language_switch.getString(16), lastToast());
    }
}

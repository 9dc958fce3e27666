/*
 * Tests the search screens: the suggestion box and search button of TestMain, the SearchResultList
 * plugin, the tabbed SearchMain and the hot-key grid SearchGridView. Every search ends in a
 * PluginActivity started with the SearchResultList module and a message with action "search".
 * searchedKey checks that shape and returns only the key. SearchMain's loading is followed through
 * the data-status messages it sends to its host, which statuses condenses into a short list.
 */
package com.telmerex.imusic.module.online_2;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmerex.imusic.module.online_2.view.Language_switch;
import com.telmerex.module.ModuleManager;
import com.telmerex.module.PluginActivity;
import com.telmerex.module.ViewModule;
import com.telmerex.module.ViewModuleProxy;
import com.telmerex.net.NetConfig;
import com.viewpagerindicator.TabPageIndicator;
import com.zenteza.crbtcool.module.PlayStateListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends ModuleTestBase {
    /**
     * Plugin key search uses to open a result list directly.
     */
    private static final String SEARCH_PLUGIN = "com.telmerex.imusic.module.online_2.plugin.search.SearchResultPlugin";

    private static String searchedKey(Intent intent) throws Exception {
        // Checks that the intent targets PluginActivity with the result list module and action
        // "search". Returning only searchKey lets tests compare just the key; a missing field
        // throws JSONException.
        assertEquals(PluginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(VIEW + "search.SearchResultList", intent.getStringExtra(ModuleManager.EXTRA_MODULE));
        JSONObject msg = new JSONObject(intent.getStringExtra(ModuleManager.EXTRA_MSG));
        assertEquals("search", msg.getString("action"));
        return msg.getString("searchKey");
    }

    @Test
    public void typingAsksForSuggestionsAfterAPauseAndPickingOneSearches() throws Exception {
        TestMain main = Robolectric.buildActivity(TestMain.class).setup().get();
        AutoCompleteTextView box = all(main.getWindow().getDecorView(), AutoCompleteTextView.class).get(0);
        box.setText("周");
        // No popup at 690 ms, but one after 20 ms more, so suggestions wait for a pause of between
        // 690 and 710 ms after the last edit.
        idleFor(690);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        idleFor(20);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        ListAdapter suggestions = list.getAdapter();
        assertEquals(Arrays.asList("周杰伦", "周华健", "周深"), Arrays.asList(suggestions.getItem(0), suggestions.getItem(1), suggestions.getItem(2)));
        ((ViewGroup) suggestions.getView(1, null, list)).getChildAt(0).performClick();
        assertEquals("周华健", box.getText().toString());
        assertFalse(popup.isShowing());
        assertEquals("周华健", searchedKey(nextStarted()));
        assertSuggestionsShowAgainAfterThePopupClosesItself(box);
    }

    /** The popup closes itself on the back key or a touch outside; the next keyword shows it again. */
    private static void assertSuggestionsShowAgainAfterThePopupClosesItself(TextView box) {
        box.setText("周");
        idleFor(710);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Dismissing the popup stands in for the back key or an outside touch. The next keyword
        // must reopen the same popup object, here with one suggestion for "周杰".
        popup.dismiss();
        box.setText("周杰");
        idleFor(710);
        assertTrue(popup.isShowing());
        assertEquals(1, ((ListView) popup.getContentView()).getAdapter().getCount());
    }

    @Test
    public void searchButtonSearchesTheKeyAndRefusesAnEmptyOne() throws Exception {
        TestMain main = Robolectric.buildActivity(TestMain.class).setup().get();
        View content = main.findViewById(android.R.id.content);
        // The first ImageView under the content is the search button. With an empty box it shows
        // the toast Language_switch string 3 and starts nothing.
        ImageView button = all(content, ImageView.class).get(0);
        button.performClick();
        assertEquals(Language_switch.getString(3), lastToast());
        assertNull(nextStarted());
        all(content, AutoCompleteTextView.class).get(0).setText("稻香");
        button.performClick();
        assertEquals("稻香", searchedKey(nextStarted()));
    }

    private PluginActivity search(String key) throws Exception {
        // searchType 0 and the key form the plugin's message, and idleFor(100) lets the results
        // load before they are read.
        JSONObject msg = new JSONObject().put("action", "search").put("searchType", 0).put("searchKey", key);
        ModuleManager.startPlugin(newActivity(), SEARCH_PLUGIN, new JSONObject().put("title", "搜索结果").put("msg", msg).toString(), null);
        PluginActivity screen = openStartedPlugin();
        idleFor(100);
        return screen;
    }

    @Test
    public void searchResultShowsTheCountAndSongsAndPlaysAClickedOne() throws Exception {
        PluginActivity screen = search("周");
        ViewModule list = screen.getProxy().getModule();
        List<String> shown = texts(screen.getProxy());
        // The count line comes first; "周" matches the six songs listed below it.
        assertEquals("搜索到\"周\"相关歌曲6首", shown.get(0));
        assertTrue(shown.containsAll(Arrays.asList("稻香", "晴天", "七里香", "朋友", "花心", "大鱼")));
        // With results, the no-result panel is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, list.findViewById("ereaNoResult").getVisibility());

        ListView rows = (ListView) list.findViewById("listView");
        // Row 0 plays song 1002. Row 1 only shows the toast Language_switch string 8 and leaves
        // the playing song unchanged.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(1002, PlayStateListener.resId);
        assertEquals(PlayStateListener.PLAYING, PlayStateListener.playState);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals(Language_switch.getString(8), lastToast());
        assertEquals(1002, PlayStateListener.resId);
    }

    @Test
    public void aKeyWithNoSongShowsTheNoResultPanelWhoseButtonCloses() throws Exception {
        PluginActivity screen = search("不存在的歌");
        ViewModule list = screen.getProxy().getModule();
        assertEquals(View.VISIBLE, list.findViewById("ereaNoResult").getVisibility());
        // With no result, the total label is GONE and the no-result panel is shown.
        assertEquals(View.GONE, list.findViewById("txtTotalLable").getVisibility());
        list.findViewById("btnReturn").performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSecondSearchOnTheSameListShowsOnlyItsOwnResult() throws Exception {
        PluginActivity screen = search("不存在的歌");
        ViewModule list = screen.getProxy().getModule();
        // A new search message to the same module replaces the earlier result instead of adding to
        // it.
        list.sendMessageIn(new JSONObject().put("action", "search").put("searchType", 0).put("searchKey", "周").toString());
        idleFor(100);
        assertEquals(View.INVISIBLE, list.findViewById("ereaNoResult").getVisibility());
        assertTrue(texts(screen.getProxy()).containsAll(Arrays.asList("搜索到\"周\"相关歌曲6首", "稻香", "大鱼")));
        list.sendMessageIn(new JSONObject().put("action", "search").put("searchType", 0).put("searchKey", "不存在的歌").toString());
        idleFor(100);
        assertEquals(View.VISIBLE, list.findViewById("ereaNoResult").getVisibility());
        // The adapter still counts one item beyond the songs, so a search without results leaves
        // exactly one.
        assertEquals(0, ((ListView) list.findViewById("listView")).getAdapter().getCount() - 1);
    }

    private static List<String> tabs(ViewModule main) {
        // Titles of the visible tabs, in order.
        return texts(main.findViewById("tabIndecator"));
    }

    @Test
    public void searchMainSignsInAndShowsTheSearchCatalogsAsTabs() throws Exception {
        ViewModule main = host(VIEW + "search.SearchMain", "{\"action\":\"getModuleData\"}");
        idleFor(100);
        assertEquals(Arrays.asList("热门搜索", "歌手识别", "哼唱识别"), tabs(main));
        // Online, the module reports status 0 and then 1; offline it reports 0 and then 2, as in
        // signInWithoutTheNetworkReportsFailure.
        assertEquals("[0, 1]", statuses());
        assertTrue(page(main, "热门搜索").getModule() instanceof com.telmerex.imusic.module.online_2.view.search.SearchGridView);
        // Pages other than the current one are not initialized until their tab is picked. Clicking
        // tab 1 and idling 1000 ms gives it a VoiceSingerSearch module.
        assertFalse(page(main, "歌手识别").isInitialized());
        all(main.findViewById("tabIndecator"), TabPageIndicator.TabView.class).get(1).performClick();
        idleFor(1000);
        assertTrue(page(main, "歌手识别").getModule() instanceof com.telmerex.imusic.module.online_2.view.search.VoiceSingerSearch);
    }

    @Test
    public void searchMainStartsAtTheSetTabAndTakesDataWithoutTheNetwork() throws Exception {
        // With searchTabIndex set to 1, SearchMain opens on page 1 and initializes it at once. The
        // finally block clears the setting so later tests start on the default tab.
        NetConfig.setConfig("searchTabIndex", 1, false);
        try {
            ViewModule main = host(VIEW + "search.SearchMain", "{\"action\":\"getModuleData\"}");
            idleFor(100);
            assertEquals(1, ((ViewPager) main.findViewById("viewPager")).getCurrentItem());
            assertTrue(page(main, "歌手识别").isInitialized());
        } finally {
            NetConfig.setConfig("searchTabIndex", null, false);
        }
        JSONArray data = new JSONArray().put(new JSONObject().put("resId", 7).put("resName", "本地").put("resType", 32)
                .put("moduleKey", VIEW + "search.SearchGridView"));
        ViewModule shown = host(VIEW + "search.SearchMain", "{\"action\":\"getModuleData\"}");
        idleFor(100);
        // setData after the load replaces the catalogs: 热门搜索 is gone, and 本地's page is
        // initialized.
        shown.sendMessageIn(new JSONObject().put("action", "setData").put("data", data).toString());
        idleFor(100);
        assertNull(page(shown, "热门搜索"));
        assertTrue(page(shown, "本地").isInitialized());
        goOffline();
        // Cleared so statuses from the earlier hosts are not counted.
        messages.clear();
        ViewModule main = host(VIEW + "search.SearchMain", new JSONObject().put("action", "setData").put("data", data).toString());
        idleFor(100);
        assertEquals(Arrays.asList("本地"), tabs(main));
        // Given data up front and no network, SearchMain shows only 本地 and reports only status 1.
        assertEquals("[1]", statuses());
    }

    @Test
    public void signInWithoutTheNetworkReportsFailure() {
        goOffline();
        ViewModule main = host(VIEW + "search.SearchMain", "{\"action\":\"getModuleData\"}");
        // Without a network, getModuleData reports 0 and then 2 and leaves no tabs.
        assertEquals("[0, 2]", statuses());
        assertTrue(tabs(main).isEmpty());
    }

    private String statuses() {
        StringBuilder list = new StringBuilder();
        for (String msg : messages) {
            if (msg.contains(ViewModule.ACTION_DATA_STATUS)) {
                // The regex keeps the digits after the last "status": in the message, and the
                // values are joined like List.toString. Messages with 0 and then 1 give "[0, 1]".
                // A matching message without a status field would be appended whole, because
                // replaceAll leaves an unmatched string as it is.
                list.append(list.length() == 0 ? "" : ", ").append(msg.replaceAll(".*\"status\":(\\d+).*", "$1"));
            }
        }
        return "[" + list + "]";
    }

    @Test
    public void searchGridShowsTheHotKeysAndSearchesATappedOneOrTheTypedOne() throws Exception {
        ViewModule grid = host(VIEW + "search.SearchGridView");
        GridView keys = all(grid.getView(null), GridView.class).get(0);
        // The view is taken first, then 100 ms pass so the hot keys can load.
        idleFor(100);
        assertEquals(Arrays.asList("周杰伦", "邓紫棋", "林俊杰", "陈奕迅", "五月天", "王菲"), texts(keys));
        // The click passes a null view, so the grid finds the tapped key by position alone: 1
        // gives 邓紫棋.
        keys.performItemClick(null, 1, 1);
        assertEquals("邓紫棋", searchedKey(nextStarted()));

        TextView box = (TextView) grid.findViewById("txtSearch");
        box.setText("林俊杰");
        // The clear control is the box's sibling at index 1. Its first child is VISIBLE while the
        // box has text and GONE after clearing.
        View clean = ((ViewGroup) box.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, ((ViewGroup) clean).getChildAt(0).getVisibility());
        // The first Button searches whatever is typed in the box.
        all(grid.getView(null), Button.class).get(0).performClick();
        assertEquals("林俊杰", searchedKey(nextStarted()));
        clean.performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, ((ViewGroup) clean).getChildAt(0).getVisibility());
        // The grid's box uses the same suggestion popup as TestMain's box.
        assertSuggestionsShowAgainAfterThePopupClosesItself(box);
    }
}

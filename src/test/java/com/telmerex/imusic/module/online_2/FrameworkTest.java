/*
 * Checks the module framework around the catalog views. It covers the TestMain screen's search box
 * and tabs, plugin actions that open a PluginActivity hosting a named content module, and
 * ViewModuleProxy holding messages until it is initialized. Each plugin start is followed by
 * openStartedPlugin and a check of the listener's recorded messages.
 */
package com.telmerex.imusic.module.online_2;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.telmerex.imusic.module.online_2.view.Language_switch;
import com.telmerex.imusic.module.online_2.view.ListWithHeader;
import com.telmerex.imusic.module.online_2.view.RingBoxInfo;
import com.telmerex.module.ModuleManager;
import com.telmerex.module.PluginActivity;
import com.telmerex.module.ViewModuleProxy;
import com.telmerex.module.plugin.Plugin;
import com.viewpagerindicator.TabPageIndicator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FrameworkTest extends ModuleTestBase {
    /**
     * Each row pairs a plugin action with the module class it must host, named relative to VIEW.
     */
    private static final String[][] PLUGINS = {
            {"com.telmerex.imusic.module.online_2.plugin.CatalogDetailPlugin", "CatalogDetialModule"},
            {"com.telmerex.imusic__1.catalog.list_index", "RingList"},
            {"com.telmerex.imusic.module.online_2.plugin.RingBoxDetailPlugin", "RingBoxDetail"},
            {"com.telmerex.imusic.ring.popwindow", "RingPopContentMenu"},
            {"com.telmerex.imusic.module.online_2.plugin.search.SearchResultPlugin", "search.SearchResultList"}};

    @Test
    public void testMainShowsTheSearchBoxButtonAndTabStrip() {
        TestMain main = Robolectric.buildActivity(TestMain.class).setup().get();
        View content = main.findViewById(android.R.id.content);
        AutoCompleteTextView box = all(content, AutoCompleteTextView.class).get(0);
        assertEquals(Language_switch.getString(2), box.getHint().toString());
        assertTrue(all(content, ImageView.class).get(0).isClickable());
        assertEquals(1, all(content, TabPageIndicator.class).size());
    }

    @Test
    public void startPluginOpensEachContentModuleAndTellsItsListener() throws Exception {
        for (String[] plugin : PLUGINS) {
            // Cleared for each plugin so the check sees only that plugin's load, start and finish
            // messages.
            messages.clear();
            JSONObject params = new JSONObject().put("title", "T").put("msg", new JSONObject().put("action", "test"));
            ModuleManager.startPlugin(newActivity(), plugin[0], params.toString(), recorder(null));
            PluginActivity screen = openStartedPlugin();
            assertEquals(VIEW + plugin[1], screen.getProxy().getModule().getClass().getName());
            assertEquals("T", screen.getTitle());
            // Finishing the screen must add the finish message after loadModuleFinished and
            // startRunning, in that order.
            screen.finish();
            assertEquals("[{\"action\":\"loadModuleFinished\",\"success\":true}, {\"action\":\"startRunning\"}, {\"action\":\"finish\"}]",
                    messages.toString());
        }
        messages.clear();
        // An action with no plugin reports loadModuleFinished with success false and starts no
        // activity.
        ModuleManager.startPlugin(newActivity(), "com.telmerex.promotion.lottery", null, recorder(null));
        assertEquals("[{\"action\":\"loadModuleFinished\",\"success\":false}]", messages.toString());
        assertNull(nextStarted());
    }

    @Test
    public void proxyReplaysQueuedMessagesInOrderAfterInit() throws Exception {
        ViewModuleProxy proxy = ModuleManager.getViewModuleProxy(newActivity(), VIEW + "RingBoxInfo", "0");
        // Both messages are queued while the proxy is uninitialized. After init the module shows
        // second and not first, so queued messages are applied in order.
        proxy.sendMsgToModule(with(res(103, 3), "resName", "first"));
        proxy.sendMsgToModule(with(res(103, 3), "resName", "second"));
        assertFalse(proxy.isInitialized());
        proxy.initViewModule(null, null, false);
        assertTrue(proxy.getModule() instanceof RingBoxInfo);
        assertTrue(texts(proxy).contains("second"));
        assertFalse(texts(proxy).contains("first"));

        // A proxy can also be requested by a key string instead of a class name; this key yields
        // ListWithHeader.
        ViewModuleProxy byKey = ModuleManager.getViewModuleProxy(newActivity(), "310d42f8-b6f3-4857-b59d-4146672c0ab0", "0");
        byKey.initViewModule(null, null, false);
        assertTrue(byKey.getModule() instanceof ListWithHeader);
    }
}

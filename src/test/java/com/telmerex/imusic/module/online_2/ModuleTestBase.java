/*
 * Hosts view modules the way the app does and inspects the result under Robolectric. A module is
 * placed in a ViewModuleProxy that becomes an Activity's content, and every message it sends to
 * the host is recorded. Tests build a screen with host, or with startPlugin followed by
 * openStartedPlugin, then step the paused main looper with idle, idleFor or waitFor. They read the
 * outcome from the view tree, the latest toast and the queue of started intents. Static playback
 * state and two system properties are reset before each test, and server data is read fresh from
 * NetworkManager's data file each time.
 */
package com.telmerex.imusic.module.online_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.module.IModule;
import com.telmerex.module.ModuleManager;
import com.telmerex.module.PluginActivity;
import com.telmerex.module.ViewModule;
import com.telmerex.module.ViewModuleProxy;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.imusic.element.ResBase;
import com.zenteza.crbtcool.module.PlayStateListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Hosts modules as the app does (a ViewModuleProxy in an Activity) and reads the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public abstract class ModuleTestBase {
    /**
     * Prefix for fully qualified view module names; tests append a simple name, as in VIEW +
     * "RingItem".
     */
    protected static final String VIEW = "com.telmerex.imusic.module.online_2.view.";
    /**
     * Filled in arrival order by recorder. JUnit makes a new instance for each test, but a test
     * that hosts several modules sees all of their messages unless it clears the list.
     */
    protected List<String> messages = new ArrayList<String>();

    @Before
    public void resetHostState() {
        // PlayStateListener's fields are static, so without this reset a playing resId set by one
        // test would still light a row's indicator in the next.
        PlayStateListener.resId = -1;
        PlayStateListener.playState = PlayStateListener.STOPPED;
        // Cleared so a value set by one test cannot reach a later one.
        System.clearProperty("server.data");
        System.clearProperty("voice.input");
    }

    protected Activity newActivity() {
        // setup() drives the activity to resumed, so it can take a content view or start plugins
        // at once.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The module hosted in a proxy, its messages recorded in {@link #messages}, then sent msgs. */
    protected ViewModule host(String module, String... msgs) {
        Activity activity = newActivity();
        ViewModuleProxy proxy = ModuleManager.getViewModuleProxy(activity, module, "0");
        // The listener is set before initViewModule, so messages the module sends while it
        // initializes, such as data statuses, are recorded too.
        proxy.setModuleMsgListener(recorder(activity));
        activity.setContentView(proxy);
        proxy.initViewModule(null, null, true);
        for (String msg : msgs) {
            proxy.sendMsgToModule(msg);
        }
        // Runs the work the module posted while initializing and handling msgs, so callers see its
        // settled state.
        idle();
        return proxy.getModule();
    }

    protected IModule.MessageListener recorder(Context context) {
        // Each message string is appended unchanged to messages.
        return new IModule.MessageListener(context) {
            public void handleMessage(String msg) {
                messages.add(msg);
            }
        };
    }

    protected static void idle() {
        // Runs only tasks already due on the paused main looper; delayed tasks stay queued because
        // the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        // Advances the looper clock by ms and runs every task that falls due on the way. Tests use
        // it to step over a module's delays, such as the pause before search suggestions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the main thread run until cond holds (downloads answer from other threads). */
    protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Up to 250 rounds with a 20 ms sleep each, about 5 seconds of real time, then the test
        // fails. Idling first in each round lets a result posted from another thread be handled
        // before cond is checked.
        for (int i = 0; i < 250; i++) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, ConnectivityManager reports that no network is connected
        // for the rest of the test.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Texts of the shown TextViews below root, in order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so a blank label does not shift positions in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Pre-order walk: a parent's text comes before its children's. The instanceof test ends
        // the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The views of that type below root, in order. */
    protected static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // Unlike texts, this ignores visibility, so hidden views are included.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The shown view of that type whose text is text. */
    protected static <T extends TextView> T find(View root, Class<T> type, String text) {
        // Text must match exactly. A hidden match is skipped, but its children are still searched,
        // and the first match in pre-order wins. It returns null when nothing matches, so a
        // chained performClick fails with NullPointerException.
        if (type.isInstance(root) && text.equals(((TextView) root).getText().toString()) && root.getVisibility() == View.VISIBLE) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted() {
        // Takes the next intent off the application's queue of started activities, so each call
        // returns the next one. It gives null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the plugin screen that the module asked the host for. */
    protected static PluginActivity openStartedPlugin() {
        return openPlugin(nextStarted());
    }

    protected static PluginActivity openPlugin(Intent intent) {
        // Fails with a clear message instead of letting buildActivity run with no intent.
        if (intent == null) {
            fail("no plugin started");
        }
        // The plugin activity is built from the intent the module started, so it reads the module
        // and message extras exactly as they were sent.
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The stand-in server's data. */
    protected static JSONObject serverData() throws Exception {
        // Re-read and parsed on every call, so a test can change the returned object (RingTest
        // removes resId) without affecting later reads.
        return new JSONObject(new String(Files.readAllBytes(NetworkManager.getDataFile().toPath()), StandardCharsets.UTF_8));
    }

    /** A resource of the stand-in server's data: entry index of catalog parent. */
    protected static JSONObject res(long parent, int index) throws Exception {
        // "children" maps a catalog parent id, as a string key, to its array of resources.
        // res(102, 0) is the first entry under "102". A missing parent or index throws
        // JSONException.
        JSONArray children = serverData().getJSONObject("children").getJSONArray(String.valueOf(parent));
        return children.getJSONObject(index);
    }

    /** The page of a tabbed module (OnlineMain, SearchMain) for the catalog titled title. */
    protected static ViewModuleProxy page(ViewModule main, String title) {
        // Searches every proxy below viewPager, each tagged with its catalog's ResBase. It returns
        // null when no page has that title, which lets a test show that a catalog is gone.
        for (ViewModuleProxy proxy : all(main.findViewById("viewPager"), ViewModuleProxy.class)) {
            if (title.equals(((ResBase) proxy.getTag()).resName)) {
                return proxy;
            }
        }
        return null;
    }

    protected static String with(JSONObject json, String key, Object value) throws Exception {
        // Copies json through its string form so the caller's object is left unchanged.
        // with(res(102, 0), "index", 7), for example, gives that song's JSON plus "index":7 as a
        // string.
        return new JSONObject(json.toString()).put(key, value).toString();
    }
}

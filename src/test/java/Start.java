/*
 * Starts the program under Robolectric in one of three ways, chosen by system properties, then
 * runs the main looper so asynchronous loads can finish. It then walks the window's decor view
 * depth first, printing each shown TextView's text or hint. It also draws that same view into a
 * bitmap saved as PNG. Nothing is asserted; the output is for a person to read.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.imusic.module.online_2.TestMain;
import com.telmerex.module.ModuleManager;
import com.telmerex.module.PluginActivity;
import com.telmerex.module.ViewModuleProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the module as its host would and shows the screen: prints the visible texts in order and
 * writes a PNG (start.png, default target/start.png). With -Dstart.plugin=ACTION it starts that
 * plugin with the params -Dstart.msg; with -Dstart.module=NAME it hosts that view module in a
 * ViewModuleProxy and sends it -Dstart.msg; else it starts TestMain.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Start {
    @Test
    public void start() throws Exception {
        String plugin = System.getProperty("start.plugin");
        String module = System.getProperty("start.module");
        String msg = System.getProperty("start.msg");
        Activity activity;
        if (plugin != null) {
            ModuleManager.startPlugin(RuntimeEnvironment.getApplication(), plugin, msg, null);
            // startPlugin only asks for an activity; the shadow application records the Intent,
            // and null here means nothing was started for that action.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) {
                System.out.println("no plugin for " + plugin);
                return;
            }
            // Building PluginActivity from the recorded Intent hands it the extras that
            // startPlugin put there.
            activity = Robolectric.buildActivity(PluginActivity.class, started).setup().get();
        } else if (module != null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            ViewModuleProxy proxy = ModuleManager.getViewModuleProxy(activity, module, "0");
            activity.setContentView(proxy);
            proxy.initViewModule(null, null, true);
            if (msg != null) {
                proxy.sendMsgToModule(msg);
            }
        } else {
            activity = Robolectric.buildActivity(TestMain.class).setup().get();
        }
        // Thirty rounds move the looper clock forward by 100 ms each, 3 s in all. The 20 ms real
        // sleeps, 0.6 s in total, give background threads time to post their results between
        // rounds.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("---- screen of " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, which under the hdpi qualifier counts
        // 1.5 pixels per dp.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to its hint in parentheses. A missing hint becomes the
            // string "(null)", which the next line drops, so empty fields without a hint print
            // nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            if (!"(null)".equals(shown)) {
                // Anonymous subclasses have an empty simple name, so the superclass name is
                // printed instead.
                Class<?> type = view.getClass().isAnonymousClass() ? view.getClass().getSuperclass() : view.getClass();
                System.out.println(type.getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

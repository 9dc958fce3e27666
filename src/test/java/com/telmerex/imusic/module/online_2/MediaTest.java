/*
 * Tests picture downloads, the rotating ad bar, web ads and voice search against a picture server
 * started on a free local port before each test. The server counts every request it answers in
 * served. Tests wait on that count, or on a downloaded bitmap's width of 30, before checking
 * views. Voice tests pick the recording through the voice.input property and read the search key
 * from the next started Intent.
 */
package com.telmerex.imusic.module.online_2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.telmerex.module.ModuleManager;
import com.telmerex.module.ViewModule;
import com.zenteza.crbtcool.module.PlayStateListener;
import com.zenteza.crbtcool.ui.ImusicApplication;
import com.zenteza.crbtcool.ui.WebFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MediaTest extends ModuleTestBase {
    private HttpServer server;
    /**
     * Incremented on the server's thread and read by the test thread while waiting, hence atomic.
     */
    private final AtomicInteger served = new AtomicInteger();

    /** A picture server on this machine: /pic*.png is a 30x20 picture, anything else is missing. */
    @Before
    public void startPictureServer() throws Exception {
        // The picture is encoded once; its 30 pixel width is how the tests tell a downloaded
        // picture from the default one.
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, read back by url(); a backlog of 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().startsWith("/pic");
            // A length of -1 sends the 404 with no body; a 200 declares the PNG's exact length.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png.toByteArray());
                }
            }
            exchange.close();
            // The count rises only after the exchange is closed, so a test waiting on it knows the
            // response has been sent.
            served.incrementAndGet();
        });
        server.start();
    }

    @After
    public void stopPictureServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static int width(Drawable drawable) {
        // Anything other than a BitmapDrawable gives -1, so a default picture that is not a bitmap
        // never counts as downloaded.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    @Test
    public void itemIconsReplaceTheDefaultPictureOnceDownloaded() throws Exception {
        String[] items = {"SingerItem", "BigIcon_Title_Desc_Item", "BigIcon_Title_Item", "SmallIcon_Title_Desc_Item", "RingBoxInfo"};
        for (int i = 0; i < items.length; i++) {
            // Each item module gets its own picture path, so each download is a separate request.
            // The wait ends when its icon shows the 30 pixel picture.
            ImageView icon = (ImageView) host(VIEW + items[i], with(res(103, 0), "resPic", url("/pic" + i + ".png"))).findViewById("imgIcon");
            waitFor(() -> width(icon.getDrawable()) == 30);
        }
        // The lump tile takes its data with _action setRes and shows the picture as the
        // ImageView's background rather than its drawable.
        JSONObject tile = new JSONObject(with(res(101, 0), "resPic", url("/pic-lump.png"))).put("_action", "setRes");
        ViewModule lump = host(VIEW + "BigIconColorLumpItem", tile.toString());
        ImageView picture = all(lump.getView(null), ImageView.class).get(0);
        waitFor(() -> width(picture.getBackground()) == 30);
    }

    @Test
    public void aFailedDownloadKeepsTheDefaultPicture() throws Exception {
        ImageView icon = (ImageView) host(VIEW + "SingerItem", with(res(104, 0), "resPic", url("/missing.png"))).findViewById("imgIcon");
        Drawable before = icon.getDrawable();
        // Wait for the single 404 answer, then give the failed load time to post anything it
        // would, before checking that the drawable is unchanged.
        waitFor(() -> served.get() == 1);
        Thread.sleep(100);
        idle();
        assertSame(before, icon.getDrawable());
    }

    /** The stand-in server's data with pictures on the local picture server for the ads. */
    private void serveAdPictures() throws Exception {
        JSONObject data = serverData();
        // Ad list 900 gets one picture path per ad. The changed data is written to a temp file
        // whose path becomes the server.data property.
        JSONArray ads = data.getJSONObject("ads").getJSONArray("900");
        for (int i = 0; i < ads.length(); i++) {
            ads.getJSONObject(i).put("resPic", url("/pic-ad" + i + ".png"));
        }
        File file = File.createTempFile("server", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("server.data", file.getPath());
    }

    @Test
    public void adBarShowsTheDownloadedAdsTurnsThemAndOpensThem() throws Exception {
        serveAdPictures();
        ViewModule adBar = host(VIEW + "AdBarHeader", "{\"action\":\"setAdId\",\"adId\":900}");
        Gallery gallery = all(adBar.getView(null), Gallery.class).get(0);
        // Three ads give three dots, and three downloads are awaited.
        assertEquals(3, CatalogTest.dots(adBar));
        waitFor(() -> served.get() == 3);
        int barWidth = adBar.getView(null).getWidth();
        // The selected item's picture is scaled to the bar's width, so matching widths show the
        // download has been applied.
        waitFor(() -> gallery.getChildCount() > 0 && width(((ImageView) ((ViewGroup) gallery.getSelectedView()).getChildAt(0)).getDrawable()) == barWidth);

        assertEquals(0, gallery.getSelectedItemPosition());
        // The bar moves one ad per 3000 ms of looper time. Paused for 6000 ms it stays on 1, and
        // after resume it moves on to 2.
        idleFor(3000);
        assertEquals(1, gallery.getSelectedItemPosition());
        adBar.sendMessageIn("{\"action\":\"activityOnPause\"}");
        idleFor(6000);
        assertEquals(1, gallery.getSelectedItemPosition());
        adBar.sendMessageIn("{\"action\":\"activityOnResume\"}");
        idleFor(3000);
        assertEquals(2, gallery.getSelectedItemPosition());

        // Item 0 opens a WebFragment activity; item 1 opens catalog 301 through a plugin Intent.
        gallery.performItemClick(gallery.getSelectedView(), 0, 0);
        assertEquals(WebFragment.class.getName(), nextStarted().getComponent().getClassName());
        gallery.performItemClick(gallery.getSelectedView(), 1, 1);
        assertEquals(301, new JSONObject(nextStarted().getStringExtra(ModuleManager.EXTRA_MSG)).getLong("resId"));

        ((android.app.Activity) gallery.getContext()).finish();
        // Once its activity finishes the bar stops turning: 6000 ms later it is still on 2.
        idleFor(6000);
        assertEquals(2, gallery.getSelectedItemPosition());
    }

    @Test
    public void adBarWithoutAnAdIdAsksForNothing() {
        // Without an adId the bar shows no dots and the gallery stays empty.
        ViewModule adBar = host(VIEW + "AdBarHeader", "{\"action\":\"setAdId\"}");
        idleFor(100);
        assertEquals(0, CatalogTest.dots(adBar));
        assertEquals(0, all(adBar.getView(null), Gallery.class).get(0).getCount());
    }

    @Test
    public void webAdLoadsItsUrlTellsWhenThePageIsDoneAndShowsTheDefaultPictureOnError() {
        ViewModule ad = host(VIEW + "AdHorizontalScroll", "{\"adUrl\":\"http://localhost:8080/ad.html\"}");
        WebView web = all(ad.getView(null), WebView.class).get(0);
        View hint = ((ViewGroup) ad.getView(null)).getChildAt(1);
        assertEquals("http://localhost:8080/ad.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, hint.getVisibility());
        // The WebViewClient is driven by hand. Page finished sends loadDataFinished to the
        // listener; an error hides the web view and shows the default picture at child 1.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost:8080/ad.html");
        idle();
        assertTrue(messages.contains("{\"action\":\"loadDataFinished\"}"));
        shadowOf(web).getWebViewClient().onReceivedError(web, null, null);
        idle();
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // A new adUrl loads the new page and shows the web view again in place of the picture.
        ad.sendMessageIn("{\"adUrl\":\"http://localhost:8080/ad2.html\"}");
        assertEquals("http://localhost:8080/ad2.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void webAdOfflineShowsTheDefaultPictureAndLoadsNothing() {
        goOffline();
        ViewModule ad = host(VIEW + "AdHorizontalScroll", "{\"adUrl\":\"http://localhost:8080/ad.html\"}");
        // Offline, no URL is ever loaded and the default picture is visible from the start.
        assertNull(shadowOf(all(ad.getView(null), WebView.class).get(0)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, ((ViewGroup) ad.getView(null)).getChildAt(1).getVisibility());
    }

    private static File recording(String content) throws Exception {
        // Writes a file whose text matches no known recording, so recognition fails.
        File file = File.createTempFile("voice", ".amr");
        file.deleteOnExit();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void voiceSearchPausesMusicAndSearchesTheRecognisedKey() throws Exception {
        // voice.input selects the recording both voice search modules receive.
        System.setProperty("voice.input", ModuleManager.stubFile("voice/zhangxueyou.amr").getPath());
        for (String module : new String[]{"search.VoiceSingerSearch", "search.VoiceHummingSearch"}) {
            com.telmerex.model.PlayModel song = new com.telmerex.model.PlayModel();
            song.resID = 1000;
            // A song is started first so the first click on the recorder can be seen pausing it.
            ImusicApplication.getInstence().getMainPlayer().playMusic(song);
            View recorder = host(VIEW + module).findViewById("voiceRecordContainerView");
            recorder.performClick();
            assertEquals(PlayStateListener.PAUSED, PlayStateListener.playState);
            // The second click ends the recording; after the idle the recognised key arrives in
            // the started search Intent's message.
            recorder.performClick();
            idle();
            JSONObject msg = new JSONObject(nextStarted().getStringExtra(ModuleManager.EXTRA_MSG));
            assertEquals("张学友", msg.getString("searchKey"));
        }
    }

    @Test
    public void anUnknownRecordingOrNoRecorderOnlyTellsTheUser() throws Exception {
        System.setProperty("voice.input", recording("some other voice").getPath());
        View recorder = host(VIEW + "search.VoiceSingerSearch").findViewById("voiceRecordContainerView");
        recorder.performClick();
        // Two clicks record and stop; the unmatched recording gives only a toast and starts
        // nothing.
        recorder.performClick();
        idle();
        assertEquals("不能识别的语音", lastToast());
        assertNull(nextStarted());
        // With voice.input cleared, the next click finds no recorder and shows that toast.
        System.clearProperty("voice.input");
        recorder.performClick();
        assertEquals("没有可用的录音设备", lastToast());
    }
}

// Replacement for the host app's downloader: fetches a url with java.net on a background thread
// into a cache file named from the url (reused when already there) and calls back on the main thread.
package com.telmerex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telmerex.net.NetworkManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDownloader {
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    public abstract static class DownFileListener {
        protected Context context;

        public DownFileListener(Context context) {
            this.context = context;
        }

        /** Return true to stop the download. */
        protected abstract boolean onProgress(String url, long totalSize, long currentSize);

        protected abstract void onFinished(String url, String savePath);

        protected abstract void onError(String url, String savePath);
    }

    public static void asyncDownWithExtraCache(Context context, final String url, final DownFileListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        File dir = new File(context.getCacheDir(), "http");
        final File file;
        try {
            file = new File(dir, NetworkManager.sha256(url.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        executor.execute(new Runnable() {
            public void run() {
                boolean ok = file.exists() || download(url, file, listener);
                final String path = file.getAbsolutePath();
                main.post(new Runnable() {
                    public void run() {
                        if (ok) {
                            listener.onFinished(url, path);
                        } else {
                            listener.onError(url, path);
                        }
                    }
                });
            }
        });
    }

    private static boolean download(String url, File file, DownFileListener listener) {
        File part = new File(file.getPath() + ".part");
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return false;
            }
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); java.io.OutputStream out = Files.newOutputStream(part.toPath())) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener.onProgress(url, total, done)) {
                        return false;
                    }
                }
            } finally {
                connection.disconnect();
            }
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            part.delete();
            return false;
        }
    }
}

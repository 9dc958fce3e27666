// Stand-in for the host app's utilities: drops a repeat of the same event (a double tap) within 500 ms.
package com.telmerex.imusic.util;

import android.content.Context;
import android.os.SystemClock;

public class EventHelper {
    public static final long REPEAT_MS = 500;
    private static String lastEvent;
    private static long lastTime;

    public static synchronized boolean isRubbish(Context context, String event) {
        long now = SystemClock.uptimeMillis();
        boolean repeat = event != null && event.equals(lastEvent) && now - lastTime < REPEAT_MS;
        lastEvent = event;
        lastTime = now;
        return repeat;
    }
}

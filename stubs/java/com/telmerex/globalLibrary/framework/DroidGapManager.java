// Stand-in for the host app's framework: keeps the web views that each activity shows.
package com.telmerex.globalLibrary.framework;

import android.app.Activity;

import com.telmerex.globalLibrary.view.webview.DroidGap;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class DroidGapManager {
    private static final WeakHashMap<Activity, List<DroidGap>> views = new WeakHashMap<Activity, List<DroidGap>>();

    public static void addDroidGap(Activity activity, DroidGap droidGap) {
        List<DroidGap> list = views.get(activity);
        if (list == null) {
            list = new ArrayList<DroidGap>();
            views.put(activity, list);
        }
        list.add(droidGap);
    }
}

// Replacement for the app's network layer and music server: answers each command from a JSON data
// file (the "server.data" setting, by default stubs/server.json), on the main thread after
// connector returns.
package com.telmerex.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.module.ModuleManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetAdvertiseList;
import com.telmerex.net.imusic.CmdGetCatalog;
import com.telmerex.net.imusic.CmdGetSearchKeys;
import com.telmerex.net.imusic.CmdHotWordQuery;
import com.telmerex.net.imusic.CmdSearch;
import com.telmerex.net.imusic.CmdUserAuthorize;
import com.telmerex.net.imusic.CmdVoiceSearch;
import com.telmerex.net.imusic.element.Advertise;
import com.telmerex.net.imusic.element.Catalog;
import com.telmerex.net.imusic.element.ResBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Supplier;

public class NetworkManager {
    private static final NetworkManager instance = new NetworkManager();

    public static NetworkManager getInstance() {
        return instance;
    }

    public static File getDataFile() {
        String path = System.getProperty("server.data");
        return path != null ? new File(path) : ModuleManager.stubFile("server.json");
    }

    public void connector(final Context context, final ICommand cmd, final QuietHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                answer(context, cmd, handler);
            }
        });
    }

    private void answer(Context context, ICommand cmd, QuietHandler handler) {
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            if (handler != null) {
                handler.notConnected(cmd);
            }
            return;
        }
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(getDataFile().toPath()), StandardCharsets.UTF_8));
            fill(data, cmd);
        } catch (Exception e) {
            if (handler != null) {
                handler.failed(cmd, "-1", String.valueOf(e));
            }
            return;
        }
        if (handler != null) {
            handler.answered(cmd);
        }
    }

    private void fill(JSONObject data, ICommand cmd) throws Exception {
        if (cmd instanceof CmdGetCatalog) {
            CmdGetCatalog c = (CmdGetCatalog) cmd;
            List<ResBase> all = ResBase.getResListFormJSONArray(data.getJSONObject("children").optJSONArray(String.valueOf(c.request.resId)));
            c.response.totalRows = all.size();
            c.response.resList = page(all, c.request.pageNum, c.request.maxRows);
            c.response.resCode = "0";
        } else if (cmd instanceof CmdSearch) {
            CmdSearch c = (CmdSearch) cmd;
            List<ResBase> found = search(data.getJSONObject("children"), c.request.searchKey);
            c.response.totalRows = found.size();
            c.response.resList = page(found, c.request.pageNum, c.request.maxRows);
            c.response.resCode = "0";
        } else if (cmd instanceof CmdHotWordQuery) {
            CmdHotWordQuery c = (CmdHotWordQuery) cmd;
            List<String> words = new ArrayList<String>();
            for (String word : strings(data.getJSONArray("hotWords"))) {
                if (word.startsWith(c.request.keyword) && (c.request.maxRows <= 0 || words.size() < c.request.maxRows)) {
                    words.add(word);
                }
            }
            c.response.result = words;
            c.response.resCode = "0";
        } else if (cmd instanceof CmdGetSearchKeys) {
            CmdGetSearchKeys c = (CmdGetSearchKeys) cmd;
            c.response.searchKindList = strings(data.getJSONArray("searchKeys"));
            c.response.resCode = "0";
        } else if (cmd instanceof CmdGetAdvertiseList) {
            CmdGetAdvertiseList c = (CmdGetAdvertiseList) cmd;
            c.response.result = elements(data.getJSONObject("ads").optJSONArray(String.valueOf(c.request.catalogId)), Advertise::new);
            c.response.resCode = "0";
        } else if (cmd instanceof CmdUserAuthorize) {
            CmdUserAuthorize c = (CmdUserAuthorize) cmd;
            c.response.topCatalogs = elements(data.getJSONArray("topCatalogs"), Catalog::new);
            c.response.resCode = "0";
        } else if (cmd instanceof CmdVoiceSearch) {
            CmdVoiceSearch c = (CmdVoiceSearch) cmd;
            String digest = sha256(Files.readAllBytes(c.request.voiceData.toPath()));
            c.response.searchKey = data.getJSONObject("voice").optString(digest, null);
            c.response.resCode = "0";
        } else {
            throw new IllegalArgumentException("unknown command " + cmd);
        }
    }

    /** Songs (resType 5 and 6) of every catalog whose name or singer holds the key, each once. */
    private List<ResBase> search(JSONObject children, String key) {
        List<ResBase> found = new ArrayList<ResBase>();
        Set<Long> seen = new HashSet<Long>();
        String needle = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
        for (Iterator<String> it = children.keys(); it.hasNext(); ) {
            for (ResBase res : ResBase.getResListFormJSONArray(children.optJSONArray(it.next()))) {
                boolean song = res.resType == 5 || res.resType == 6;
                boolean match = contains(res.resName, needle) || contains(res.singer, needle);
                if (song && match && !needle.isEmpty() && seen.add(res.resId)) {
                    found.add(res);
                }
            }
        }
        return found;
    }

    private static boolean contains(String text, String needle) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(needle);
    }

    /** Page pageNum (from 0) of maxRows rows; maxRows 0 gives all. */
    private static <T> List<T> page(List<T> all, int pageNum, int maxRows) {
        if (maxRows <= 0) {
            return all;
        }
        int from = Math.min(all.size(), Math.max(0, pageNum) * maxRows);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + maxRows)));
    }

    /** Each entry read as the given kind; a null array gives an empty list. */
    private static <T extends ResBase> List<T> elements(JSONArray array, Supplier<T> kind) throws JSONException {
        List<T> list = new ArrayList<T>();
        for (int i = 0; array != null && i < array.length(); i++) {
            T element = kind.get();
            element.fromJSON(array.getJSONObject(i));
            list.add(element);
        }
        return list;
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

// Stand-in for the host app's JSON helpers: reads that give the default for a missing key or a null object.
package com.telmerex.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    public static String getString(JSONObject json, String key, String def) {
        return json == null || json.isNull(key) ? def : json.optString(key, def);
    }

    public static int getInt(JSONObject json, String key, int def) {
        return json == null ? def : json.optInt(key, def);
    }

    public static long getLong(JSONObject json, String key, long def) {
        return json == null ? def : json.optLong(key, def);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        return json == null ? def : json.optBoolean(key, def);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    /** The parsed text, or null when it is not a JSON object. */
    public static JSONObject getJSONObject(String text) {
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}

// Stand-in for the host app's server elements: a resource as the music server sends it.
package com.telmerex.net.imusic.element;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ResBase {
    public Long resId = 0L;
    public String resName;
    public int resType;
    public String moduleKey;
    public String moduleVersion;
    public String resPic;
    public String resDesc;
    public String singer;
    public String price;
    public int songNum = -1;
    public int visitCount;
    public int childrenType;
    public String colorRingId;

    public JSONObject toJSON(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("resId", resId);
            json.put("resType", resType);
            json.putOpt("resName", resName);
            json.putOpt("moduleKey", moduleKey);
            json.putOpt("moduleVersion", moduleVersion);
            json.putOpt("resPic", resPic);
            json.putOpt("resDesc", resDesc);
            json.putOpt("singer", singer);
            json.putOpt("price", price);
            if (songNum >= 0) {
                json.put("songNum", songNum);
            }
            json.put("visitCount", visitCount);
            json.put("childrenType", childrenType);
            json.putOpt("colorRingId", colorRingId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public void fromJSON(JSONObject json) {
        resId = json.optLong("resId", 0);
        resName = text(json, "resName");
        resType = json.optInt("resType", 0);
        moduleKey = text(json, "moduleKey");
        moduleVersion = json.isNull("moduleVersion") ? "0" : json.optString("moduleVersion");
        resPic = text(json, "resPic");
        resDesc = text(json, "resDesc");
        singer = text(json, "singer");
        price = text(json, "price");
        songNum = json.optInt("songNum", -1);
        visitCount = json.optInt("visitCount", 0);
        childrenType = json.optInt("childrenType", 0);
        colorRingId = text(json, "colorRingId");
    }

    static String text(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    /** Each entry as the kind its resType names; a null array gives an empty list. */
    public static List<ResBase> getResListFormJSONArray(JSONArray array) {
        List<ResBase> list = new ArrayList<ResBase>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                list.add(fromTypedJSON(json));
            }
        }
        return list;
    }

    private static ResBase fromTypedJSON(JSONObject json) {
        ResBase res;
        switch (json.optInt("resType", 0)) {
            case 4:
                res = new ColorRing();
                break;
            case 5:
            case 6:
                res = new Ring();
                break;
            case 33:
                res = new RingBox();
                break;
            case 10:
            case 32:
            case 70:
                res = new Catalog();
                break;
            default:
                res = new ResBase();
        }
        res.fromJSON(json);
        return res;
    }
}

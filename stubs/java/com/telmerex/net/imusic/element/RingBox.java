// Stand-in for the host app's server elements: a ring box, a monthly set of colour rings.
package com.telmerex.net.imusic.element;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RingBox extends ResBase {
    public List<ColorRing> colorRingList = new ArrayList<ColorRing>();

    @Override
    public JSONObject toJSON(JSONObject json) {
        json = super.toJSON(json);
        JSONArray rings = new JSONArray();
        for (ColorRing ring : colorRingList) {
            rings.put(ring.toJSON(null));
        }
        try {
            json.put("colorRingList", rings);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public void fromJSON(JSONObject json) {
        super.fromJSON(json);
        colorRingList = new ArrayList<ColorRing>();
        JSONArray rings = json.optJSONArray("colorRingList");
        for (int i = 0; rings != null && i < rings.length(); i++) {
            ColorRing ring = new ColorRing();
            ring.fromJSON(rings.optJSONObject(i));
            colorRingList.add(ring);
        }
    }
}

// Stand-in for the host app's server elements: a resource that carries a flag of what it allows (songs and colour rings).
package com.telmerex.net.imusic.element;

import org.json.JSONException;
import org.json.JSONObject;

abstract class FlaggedRes extends ResBase {
    public Flag flag = new Flag();

    @Override
    public JSONObject toJSON(JSONObject json) {
        json = super.toJSON(json);
        try {
            json.put("flag", flag.toJSON());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public void fromJSON(JSONObject json) {
        super.fromJSON(json);
        flag = new Flag();
        JSONObject jsonFlag = json.optJSONObject("flag");
        if (jsonFlag != null) {
            flag.fromJSON(jsonFlag);
        }
    }
}

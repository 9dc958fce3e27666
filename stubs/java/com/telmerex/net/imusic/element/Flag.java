// Stand-in for the host app's server elements: what a song allows (1 = allowed).
package com.telmerex.net.imusic.element;

import org.json.JSONException;
import org.json.JSONObject;

public class Flag {
    public int listenFlag;
    public int crListenFlag;
    public int zlListenFlag;
    public int downFlag;

    public JSONObject toJSON() {
        try {
            return new JSONObject().put("listenFlag", listenFlag).put("crListenFlag", crListenFlag)
                    .put("zlListenFlag", zlListenFlag).put("downFlag", downFlag);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void fromJSON(JSONObject json) {
        listenFlag = json.optInt("listenFlag", 0);
        crListenFlag = json.optInt("crListenFlag", 0);
        zlListenFlag = json.optInt("zlListenFlag", 0);
        downFlag = json.optInt("downFlag", 0);
    }
}

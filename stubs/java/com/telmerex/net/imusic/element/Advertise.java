// Stand-in for the host app's server elements: an ad; entry 1 opens href, others show param.
package com.telmerex.net.imusic.element;

import org.json.JSONObject;

public class Advertise extends ResBase {
    public int entry;
    public String href;
    public String param;

    @Override
    public void fromJSON(JSONObject json) {
        super.fromJSON(json);
        entry = json.optInt("entry", 0);
        href = text(json, "href");
        Object value = json.opt("param");
        param = value == null || value == JSONObject.NULL ? null : value.toString();
    }
}

// Stand-in for the host app's server elements: a catalog, which may name an ad for its list.
package com.telmerex.net.imusic.element;

import org.json.JSONException;
import org.json.JSONObject;

public class Catalog extends ResBase {
    public Long parentCatalogId = 0L;
    public String adModuleName;
    public String adModuleVersion;
    public String adUrl;

    @Override
    public JSONObject toJSON(JSONObject json) {
        json = super.toJSON(json);
        try {
            json.put("parentCatalogId", parentCatalogId);
            json.putOpt("adModuleName", adModuleName);
            json.putOpt("adModuleVersion", adModuleVersion);
            json.putOpt("adUrl", adUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public void fromJSON(JSONObject json) {
        super.fromJSON(json);
        parentCatalogId = json.optLong("parentCatalogId", 0);
        adModuleName = text(json, "adModuleName");
        adModuleVersion = text(json, "adModuleVersion");
        adUrl = text(json, "adUrl");
    }
}

/*
 * Shows a ring box as an info block above a list with a header, each one a child view module,
 * stacked vertically. A "setRingBox" message is forwarded unchanged to both children, and other
 * actions are ignored.
 */
package com.telmerex.imusic.module.online_2.view;

import android.view.View;
import android.widget.LinearLayout;

import com.telmerex.module.ViewModule;
import com.telmerex.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RingBoxDetail extends ViewModule {
    /**
     * Keeps the last message received, whatever its action.
     */
    private JSONObject jsonData;
    ViewModule ringboxInfo;
    ListWithHeader listWithHeader;

    @Override
    protected View getView() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ringboxInfo = new RingBoxInfo();
        View info = ringboxInfo.getViewAndNotifyEvents(context);
        linearLayout.addView(info);
        listWithHeader = new ListWithHeader();
        View list = listWithHeader.getViewAndNotifyEvents(context);
        linearLayout.addView(list);
        return linearLayout;
    }

    @Override
    public JSONObject onMessageIn(JSONObject msg) throws JSONException {
        jsonData = msg;
        String action = JSONUtil.getString(msg, "action", null);
        if("setRingBox".equals(action)){
            // The info block is sent the message first, then the list, and both receive the same
            // JSON as a string.
            ringboxInfo.sendMessageIn(msg.toString());
            listWithHeader.sendMessageIn(msg.toString());
        }
        return null;
    }

    @Override
    public String getName() {
        return "com.telmerex.imusic.module.online_2.view.RingBoxDetail";
    }

    @Override
    public String getVersion() {
        return "0";
    }

    public void onLoadViewFinished() {

    }
}

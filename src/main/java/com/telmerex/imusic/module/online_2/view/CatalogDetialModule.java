/*
 * Stacks a catalog header row (BigIcon_Title_Desc_Purchase) above a ListWithHeader list and
 * forwards "setCatalog" messages to both as JSON strings. The header gets the catalog data only
 * when childrenType is 5 and is hidden otherwise, while the list always receives it. After the
 * views load, the header is made non-clickable through a "setClickable" message.
 */
package com.telmerex.imusic.module.online_2.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telmerex.module.IViewModule;
import com.telmerex.module.ViewModule;
import com.telmerex.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogDetialModule extends ViewModule {
    private ListView ringList;
    private IViewModule catalogItem;
    private IViewModule ringListModule;
    
    protected View getView() {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        
        catalogItem = new BigIcon_Title_Desc_Purchase();
        contentView.addView(catalogItem.getViewAndNotifyEvents(context));
        
        ringListModule = new ListWithHeader();
        View ringListView = ringListModule.getViewAndNotifyEvents(context);
        contentView.addView(ringListView);
        // Set after addView, so the list's params exist; filling the parent lets the list take the
        // height left below the header.
        ringListView.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
        ringListView.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;

        return contentView;
    }

    /**
     * 广播信息
     */
    @Override
    public JSONObject onMessageIn(JSONObject jsonObj)
            throws JSONException {
        // 获得信息的类别
        String action = JSONUtil.getString(jsonObj, "action", "");
        if (action.equals("test")) {

        } else if ("setCatalog".equals(action)) {
            int childrenType = JSONUtil.getInt(jsonObj, "childrenType", 0);
            // childrenType defaults to 0, so a missing value hides the header; for example, 5
            // sends the data to the header, and 3 hides it, leaving its earlier contents
            // unchanged.
            if(childrenType != 5) {
                catalogItem.getView(context).setVisibility(View.GONE);
            } else {
                catalogItem.sendMessageIn(jsonObj.toString());
            }
            // The list gets every "setCatalog" message whatever the childrenType.
            ringListModule.sendMessageIn(jsonObj.toString());
        }

        JSONObject jsonResult = new JSONObject();
        jsonResult.put("return", true);
        return jsonResult;
    }

    /**
     * Sends {"action":"setClickable","value":false} to the header, which turns off its row click
     * listener.
     */
    public void onLoadViewFinished() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("action", "setClickable");
            jsonObject.put("value", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        catalogItem.sendMessageIn(jsonObject.toString());
    }


    public String getName() {
        return "com.telmerex.imusic.module.online_2.view.CatalogDetialModule";
    }

    public String getVersion() {
        return "0";
    }

}

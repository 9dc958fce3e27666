/*
 * Stacks an ad banner above a catalog grid in one vertically scrolling column and passes each
 * incoming message to both. Before the first message reaches the banner, the banner is told its ad
 * id from the "onlineAdCatalog" network setting, or 0 if unset. Later messages skip that step.
 */
package com.telmerex.imusic.module.online_2.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.net.NetConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GridViewLumpItemWithAdHeader extends ViewModule {
    private AdBarHeader adBarHeader;
    private GridViewLumpItem gridViewLumpItem;
    protected View getView() {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setSelected(true);
        LinearLayout container = new LinearLayout(context);
        // The child must be added before its size is set below. Its layout params are null until
        // then, and the ScrollView supplies FrameLayout params.
        scrollView.addView(container);
        container.setOrientation(LinearLayout.VERTICAL);
        container.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        container.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;

        adBarHeader = new AdBarHeader();
        View vAdBar = adBarHeader.getViewAndNotifyEvents(context);
        container.addView(vAdBar);
        vAdBar.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The banner is fixed at 110dp high with 4dp left, right and top margins. The grid below
        // wraps its content, and its own measuring makes that its full height.
        vAdBar.getLayoutParams().height = ViewHelper.dip2px(context, 110);
        ((LinearLayout.LayoutParams)vAdBar.getLayoutParams()).leftMargin = ViewHelper.dip2px(context, 4);
        ((LinearLayout.LayoutParams)vAdBar.getLayoutParams()).rightMargin = ViewHelper.dip2px(context, 4);
        ((LinearLayout.LayoutParams)vAdBar.getLayoutParams()).topMargin = ViewHelper.dip2px(context, 4);

        gridViewLumpItem = new GridViewLumpItem();
        View vGridView = gridViewLumpItem.getViewAndNotifyEvents(context);
        container.addView(vGridView);
        vGridView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        vGridView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        ((LinearLayout.LayoutParams)vGridView.getLayoutParams()).weight = 1;

        return scrollView;
    }

    @Override public JSONObject onMessageIn(JSONObject jsonObject) throws JSONException {
        // The same message string goes to the grid first and then to the banner, so a setCatalog
        // message loads the grid and is also seen by the banner.
        String strMsg = jsonObject.toString();
        if(gridViewLumpItem!=null){
            gridViewLumpItem.sendMessageIn(strMsg);
        }
        if(adBarHeader!=null){
            // The flag makes the setAdId message go out only once, ahead of the first forwarded
            // message. A failure while building it is printed, and the message is still forwarded.
            if(hasInitAdHeader == false) {
                hasInitAdHeader = true;
                try {
                    JSONObject jsonAd = new JSONObject();
                    jsonAd.put("action", "setAdId");
                    jsonAd.put("adId", NetConfig.getIntConfig("onlineAdCatalog",0));
                    adBarHeader.sendMessageIn(jsonAd.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            adBarHeader.sendMessageIn(strMsg);
        }
        // The reply is always null.
        return null;
    }

    /**
     * Set by the first message that finds the banner created, and never reset.
     */
    boolean hasInitAdHeader = false;
    public void onLoadViewFinished() {
    }

    @Override
    public String getName() {
        return "com.telmerex.imusic.module.online_2.view.GridViewLumpItemWithAdHeader";
    }
    @Override public String getVersion() { return "0"; }
}

/*
 * Shows a scrollable page with an ad bar on top and a grid of colored tiles below it, filled from
 * a catalog fetched over the network. A "setCatalog" message starts the catalog request and
 * forwards the message to the ad bar. When the reply holds resources, they go into mData and
 * refreshUi rebuilds the tiles. Tile modules report clicks to the shared itemMsgListener, which
 * for ring resources hands every listenable ring in mData to the main player. onLoadViewFinished
 * creates that listener before its first refreshUi, so the tiles built there get it attached.
 */
package com.telmerex.imusic.module.online_2.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.telmerex.imusic.net.handler.CacheHandler;
import com.telmerex.model.PlayModel;
import com.telmerex.module.IModule;
import com.telmerex.module.JSONUtil;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.imusic.CmdGetCatalog;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.util.imusic.DataConverter;
import com.zenteza.crbtcool.ui.ImusicApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LumpItemsWithAdHeader extends ViewModule {
    /**
     * Holds the tile rows; refreshUi empties and refills it on each rebuild, while the ad bar
     * above it stays.
     */
    LinearLayout areaList;
    /**
     * Makes sure the ad id message goes to the ad bar only on the first "setCatalog", even when
     * the catalog is set again.
     */
    boolean hasInitAdHeader = false;
    private AdBarHeader adBarHeader;

    private IModule.MessageListener itemMsgListener;

    /**
     * Resources from the last non-empty catalog reply; while it is null, refreshUi draws blank
     * placeholder tiles.
     */
    private List<ResBase> mData;

    @Override
    protected View getView() {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setSelected(true);
        LinearLayout container = new LinearLayout(context);
        scrollView.addView(container);
        container.setOrientation(LinearLayout.VERTICAL);
        // These layout params are the ones addView assigned, so the size settings must come after
        // the view is added; the same holds for the ad bar and the list below.
        container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;


        // 添加广告条头部
        adBarHeader  = new AdBarHeader();
        View vAdBar = adBarHeader.getViewAndNotifyEvents(context);
        container.addView(vAdBar);
        vAdBar.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The ad bar has a fixed height of 110 dip, with 4 dip side and top margins.
        vAdBar.getLayoutParams().height = ViewHelper.dip2px(context, 110);
        ((LinearLayout.LayoutParams)vAdBar.getLayoutParams()).leftMargin = ViewHelper.dip2px(context, 4);
        ((LinearLayout.LayoutParams)vAdBar.getLayoutParams()).rightMargin = ViewHelper.dip2px(context, 4);
        ((LinearLayout.LayoutParams)vAdBar.getLayoutParams()).topMargin = ViewHelper.dip2px(context, 4);

        areaList = new LinearLayout(context);
        container.addView(areaList);
        areaList.setOrientation(LinearLayout.VERTICAL);
        areaList.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        return scrollView;
    }

    @Override
    public JSONObject onMessageIn(JSONObject msg) throws JSONException {
        String action = JSONUtil.getString(msg, "action", null);
        if("setCatalog".equals(action)){
            /** 获取数据... */
            long resId = JSONUtil.getLong(msg, "resId", 0L);
            int resType = JSONUtil.getInt(msg, "resType", 0);
            final CmdGetCatalog cmdGetCatalog = new CmdGetCatalog();
            cmdGetCatalog.request.resId = resId;
            cmdGetCatalog.request.resType = resType;
            // pageNum and maxRows are both sent as 0, and the reply's resList is stored in mData
            // as it comes.
            cmdGetCatalog.request.pageNum = 0;
            cmdGetCatalog.request.maxRows = 0;
            NetworkManager.getInstance().connector(context, cmdGetCatalog, new CacheHandler(context) {
                @Override
                protected void networkEnd(Object cmdObj) {
                    super.networkEnd(cmdObj);
                    // An empty or missing list leaves the previous mData and tiles untouched.
                    if( cmdGetCatalog.response.resList != null && cmdGetCatalog.response.resList.size() > 0){
                        mData = cmdGetCatalog.response.resList;
                        refreshUi();
                    }
                }
            });
            if(adBarHeader!=null){
                if(!hasInitAdHeader){
                    hasInitAdHeader = true;
                    try {
                        JSONObject jsonAd = new JSONObject();
                        jsonAd.put("action", "setAdId");
                        // The ad id comes from the "onlineAdCatalog" config value, or 0 when it is
                        // not set.
                        jsonAd.put("adId", NetConfig.getIntConfig("onlineAdCatalog", 0));
                        adBarHeader.sendMessageIn(jsonAd.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                String strMsg = msg.toString();
                // The setCatalog message itself is forwarded after the ad id, so the ad bar
                // receives the id first.
                adBarHeader.sendMessageIn(strMsg);
            }
        }
        else{
            // Every other action goes straight to the ad bar.
            adBarHeader.sendMessageIn(msg.toString());
        }
        return null;
    }

    /**
     * Rebuilds all tile rows from mData using a seven-step cycle held in cycleIndex. Indices 0 to
     * 5 fill three rows of two half-width tiles, and index 6 fills one full-width row, after which
     * the cycle restarts at 0. For 9 resources the rows are (0,1), (2,3), (4,5), (6 wide), then
     * (0,1) again for items 7 and 8. Each tile gets its resource JSON plus "_action" and "_index",
     * and the left tile also gets "_isBigLump".
     */
    private void refreshUi() {
        areaList.removeAllViews();

        int cycleIndex = 0;   // 0 - 6 循环的下标，6 为整行大块
        int count = 0;
        if(mData == null){
            // With no data yet, six blank tiles are drawn, which is exactly three rows of two.
            count = 6;
        }else{
            count = mData.size();
        }
        for (int i = 0; i < count; ){
            boolean isBigLump = false;
            if(cycleIndex == 6){
                isBigLump = true;
            }
            int dip4 = ViewHelper.dip2px(context, 4);
            final LinearLayout areaLine = new LinearLayout(context);
            areaList.addView(areaLine);
            areaLine.setOrientation(LinearLayout.HORIZONTAL);

            ViewModule leftItemModule = new BigIconColorLumpItem();
            View leftItemView = leftItemModule.getViewAndNotifyEvents(context);
            areaLine.addView(leftItemView);
            leftItemModule.addMessageListener(itemMsgListener);
            ((LinearLayout.LayoutParams)leftItemView.getLayoutParams()).weight = 1;
            JSONObject jsonRes;
            if (mData != null && mData.size() > i) {
                jsonRes = mData.get(i).toJSON(null);
            } else {
                jsonRes = new JSONObject();
            }
            try {
                jsonRes.put("_action", "setRes");
                jsonRes.put("_index", cycleIndex);
                jsonRes.put("_isBigLump", isBigLump);
                // "_isBlank" is added only when there is no data at all, not for a padding tile
                // after real items.
                if(mData == null || mData.size() == 0){
                    jsonRes.put("_isBlank", true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            leftItemModule.sendMessageIn(jsonRes.toString());
            // i advances once per tile built, so a pair row consumes two resources.
            i++;
            // In pair rows the left tile has no right margin, because the right tile's own left
            // margin spaces the pair; the full-width tile gets margins on both sides.
            if(!isBigLump) {
                cycleIndex += 1;
                ((LinearLayout.LayoutParams) leftItemView.getLayoutParams()).setMargins(
                        dip4, dip4,
                        0, 0);
            }
            else{
                ((LinearLayout.LayoutParams) leftItemView.getLayoutParams()).setMargins(
                        dip4, dip4,
                        dip4, 0);
                cycleIndex = 0;
            }

            // A pair row is always finished with a right tile, even when i has already reached
            // count.
            if(!isBigLump) {
                ViewModule rightItemModule = new BigIconColorLumpItem();
                View rightItemView = rightItemModule.getViewAndNotifyEvents(context);
                areaLine.addView(rightItemView);
                rightItemModule.addMessageListener(itemMsgListener);
                ((LinearLayout.LayoutParams) rightItemView.getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams) rightItemView.getLayoutParams()).setMargins(
                        dip4, dip4,
                        dip4, 0);
                if (mData != null && mData.size() > i) {
                    jsonRes = mData.get(i).toJSON(null);
                } else {
                    jsonRes = new JSONObject();
                }
                try {
                    jsonRes.put("_action", "setRes");
                    jsonRes.put("_index", cycleIndex);
                    if(mData == null || mData.size() == 0){
                        jsonRes.put("_isBlank", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rightItemModule.sendMessageIn(jsonRes.toString());
                i ++;
                // Each pair row moves cycleIndex by two, so after three pair rows it reaches 6 and
                // the next row is a big lump.
                cycleIndex += 1;
            }
        }
    }

    @Override
    public String getName() {
        return "com.telmerex.imusic.module.online_2.view.LumpItemsWithAdHeader";
    }

    @Override
    public String getVersion() {
        return "0";
    }

    public void onLoadViewFinished() {
        // Tile clicks arrive here as JSON. Only "onPlayClick" with resType 5 starts playback, and
        // it builds the Ring from that same message.
        itemMsgListener = new IModule.MessageListener(context) {
            @Override
            public void handleMessage(String json) {
                try {
                    JSONObject jsonMsg = new JSONObject(json);
                    String action = JSONUtil.getString(jsonMsg, "_action", null);
                    if("onPlayClick".equals(action)){
                        int index = JSONUtil.getInt(jsonMsg, "_index", 0);
                        int resType = JSONUtil.getInt(jsonMsg, "resType", 0);
                        if(resType == 5){
                            Ring onClickRing = new Ring();
                            onClickRing.fromJSON(jsonMsg);
                            playCurrentList(onClickRing);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        refreshUi();
    }

    /**
     * Plays the ring list shown on the page, with the clicked ring as the current track. If the
     * clicked ring's listen flag is not 1, only a notice is shown. Otherwise every Ring in mData
     * whose listen flag is 1 becomes a PlayModel in list order, and the one whose resId matches
     * the clicked ring is marked playing. For example, with rings A (flag 1), B (flag 0) and C
     * (flag 1) and a click on C, the queue is A, C, with C playing.
     */
    private void playCurrentList(Ring curRes) {
        int listenFlag = curRes.flag.listenFlag;
        if (listenFlag != 1) {
            //不能试听时提示
            Toast.makeText(context, Language_switch.getString(8),200).show();
        } else {
            List<PlayModel> playModels = new ArrayList<PlayModel>();
            if (mData != null&& mData.size() > 0) {
                for (ResBase aRes : mData) { // 获取所有彩铃
                    // Resources in mData that are not rings are skipped.
                    if (aRes instanceof Ring) {
                        Ring r = (Ring) aRes;
                        if (r.flag.listenFlag == 1) {// 试听标志值为1 表示可播放
                            PlayModel playModel = DataConverter.RingToPlayModule(r, 0, false);
                            if (r.resId.longValue() == curRes.resId.longValue()) {
                                playModel.isPlaying = true; // 当前播放
                            }
                            playModels.add(playModel);
                        }
                    }
                }
            }
            // Nothing is sent to the player when no ring in mData is listenable.
            if (playModels.size() > 0) {
                // 添加播放队列
                ImusicApplication.getInstence().getMainPlayer().playMusic(playModels);
            }
        }
    }
}

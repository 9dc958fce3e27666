/*
 * Shows a catalog as a two-column grid of BigIconColorLumpItem cells and plays rings tapped in it.
 * A "setCatalog" message fetches the catalog over the network. When the request ends, it replaces
 * mData and refreshes the grid; until then the grid shows eight blank cells. Each cell module gets
 * its resource and position in a "setRes" message and reports taps back through itemMsgListener
 * with that position. The position picks the item from mData, and playback starts with every
 * playable ring in the grid.
 */
package com.telmerex.imusic.module.online_2.view;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.telmerex.imusic.net.handler.CacheHandler;
import com.telmerex.model.PlayModel;
import com.telmerex.module.IModule;
import com.telmerex.module.JSONUtil;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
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

public class GridViewLumpItem extends ViewModule {
    private GridView mGridView;
    private List<ResBase> mData;
    private MyAdapter mAdapter;

    private IModule.MessageListener itemMsgListener;

    protected View getView() {
        mGridView = new GridView(context){
            @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The grid measures at its full content height instead of scrolling itself, so it
                // can sit inside a ScrollView. The size is shifted right by two because a
                // MeasureSpec keeps its mode in the top two bits.
                int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, expandSpec);
            }
        };
        mAdapter = new MyAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setNumColumns(2);
        mGridView.setVerticalSpacing(ViewHelper.dip2px(context, 4));
        mGridView.setHorizontalSpacing(ViewHelper.dip2px(context, 4));
        int padding = ViewHelper.dip2px(context, 4);
        mGridView.setPadding(padding, padding, padding, padding);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setGravity(Gravity.CENTER);
        return mGridView;
    }

    @Override public JSONObject onMessageIn(JSONObject jsonObject) throws JSONException {
        // The action is read from "action" first, and from "_action" only when the first is
        // missing or empty.
        String action = JSONUtil.getString(jsonObject, "action", null);
        if(TextUtils.isEmpty(action)){
            action = JSONUtil.getString(jsonObject, "_action", null);
        }
        if("setCatalog".equals(action)){
            long resId = JSONUtil.getLong(jsonObject, "resId", 0);
            int resType = JSONUtil.getInt(jsonObject, "resType", 0);
            final CmdGetCatalog cmdGetCatalog = new CmdGetCatalog();
            cmdGetCatalog.request.resId = resId;
            cmdGetCatalog.request.resType = resType;
            // The request asks for page 0 with maxRows 0, and the grid never asks for further
            // pages.
            cmdGetCatalog.request.pageNum = 0;
            cmdGetCatalog.request.maxRows = 0;
            NetworkManager.getInstance().connector(context, cmdGetCatalog, new CacheHandler(context) {
                @Override protected void networkEnd(Object cmdObj) {
                    super.networkEnd(cmdObj);
                    // The list is replaced whole. The adapter refresh is skipped when the grid
                    // view has not been built yet.
                    mData = cmdGetCatalog.response.resList;
                    if(mAdapter!=null){
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        // Every message gets a null reply, whether it was handled or not.
        return null;
    }

    public void onLoadViewFinished() {
        // Cells register this listener when they are first created, so it has to exist before the
        // grid builds its first cell.
        itemMsgListener = new IModule.MessageListener(context) {
            public void handleMessage(String message) {
                try {
                    JSONObject jsonMsg = new JSONObject(message);
                    String action = JSONUtil.getString(jsonMsg, "_action", null);
                    if("onPlayClick".equals(action)){
                        int index = JSONUtil.getInt(jsonMsg, "_index", 0);
                        // _index is the grid position sent to the cell in setRes, so it maps
                        // straight into mData. Taps out of range are dropped, which includes taps
                        // on blank cells while mData is empty.
                        if (mData != null && index >= 0 && index < mData.size()) {
                            ResBase onClickRes = mData.get(index);
                            // Only type 5 items start playback, and only if they are Ring objects.
                            // Other types are ignored without a message.
                            if(onClickRes.resType == 5){
                                if(onClickRes instanceof Ring){
                                    playCurrentList((Ring)onClickRes);
                                }else {
                                    Log.e("imusic", "Can't deal the onItemClick message,the type is error");
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void playCurrentList(Ring curRes){
        int listenFlag = curRes.flag.listenFlag;
        // An unplayable ring gets only a toast, and current playback is left as it is.
        if (listenFlag!=1){	//无法播放，则提示
            Toast.makeText(context, Language_switch.getString(8)
                    , 200).show();
        }else {
            List<PlayModel> playModels = new ArrayList<PlayModel>();
            if (mData != null && mData.size() > 0) {
                // The play list holds every listenable Ring in grid order, with the tapped one
                // marked as playing by matching resId. For example, given A (flag 1), B (flag 0)
                // and C (flag 1) and a tap on C, the list is A, C with C playing.
                for (ResBase aRes : mData) {
                    if (aRes instanceof Ring) {
                        Ring r = (Ring) aRes;
                        if (r.flag.listenFlag == 1) {
                            PlayModel playModel = DataConverter.RingToPlayModule(r, 0, false);
                            if (r.resId.longValue() == curRes.resId.longValue()) {
                                playModel.isPlaying = true;
                            }
                            playModels.add(playModel);
                        }
                    }
                }
            }
            if(playModels.size()>0){
                ImusicApplication.getInstence().getMainPlayer().playMusic(playModels);
            }
        }
    }

    @Override
    public String getName() {
        return "com.telmerex.imusic.module.online_2.view.GridViewLumpItem";
    }
    @Override
    public String getVersion() {
        return "0";
    }

    private class MyAdapter extends BaseAdapter {
        @Override public int getCount() {
            // With no data yet, eight placeholder cells are shown, and getItem returns null for
            // each.
            return mData!=null && mData.size()>0?mData.size():8;
        }

        @Override public ResBase getItem(int position) {
            return mData!=null && position<mData.size()?mData.get(position):null;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            Log.d("//", "//// lump getview:"+position);
            ViewModule viewModule;
            if(convertView == null){
                viewModule = new BigIconColorLumpItem();
                convertView = viewModule.getViewAndNotifyEvents(context);
                // The listener is attached only when a cell is created, and recycled cells keep
                // it.
                viewModule.addMessageListener(itemMsgListener);
                convertView.setPadding(0, 0, 0, 0);
                convertView.setTag(viewModule);
            }else {
                viewModule = (ViewModule) convertView.getTag();
            }
            if(viewModule!=null){
                JSONObject jsonRes;
                if(getItem(position) != null) {
                    jsonRes = getItem(position).toJSON(null);
                } else {
                    jsonRes = new JSONObject();
                }

                try {
                    jsonRes.put("_action", "setRes");
                    jsonRes.put("_index", position);
                    // A blank cell gets only _action, _index and _isBlank, since there is no
                    // resource to serialize.
                    if(mData == null || mData.size() == 0) {
                        jsonRes.put("_isBlank", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                viewModule.sendMessageIn(jsonRes.toString());
            }
            return convertView;
        }
    }
}

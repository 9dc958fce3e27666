/*
 * Shows a catalog's child resources in an auto-fit grid, with one BigIcon_Title_Item module per
 * cell. onLoadViewFinished creates an empty list and the adapter. A "setCatalog" message then
 * stores the catalog keys and starts a CatalogPaginator filling a new list, and its listener
 * reports status through sendMsgHasGetModuleData and refreshes the adapter. Page callbacks rely on
 * mAdapter already existing, so onLoadViewFinished must run before a page finishes loading. Item
 * clicks forward a "clicked" action to the cell module stored in the tapped view's tag.
 */
package com.telmerex.imusic.module.online_2.view;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.telmerex.module.IViewModule;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.util.JSONUtil;
import com.telmerex.view.paginatorListView.CatalogPaginator;
import com.telmerex.view.paginatorListView.Paginator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogGridView extends ViewModule {

    private GridView gridView;
    private long resId;
    private int resType;
    private GridAdapter mAdapter;
    private CatalogPaginator catalogPaginator;
    private List<ResBase> resList;
    private JSONObject jsonCatalog;
    private String resName;

    protected View getView() {
        enableNoNetworkHintView();

        gridView = new GridView(context);
        gridView.setBackgroundColor(Color.TRANSPARENT);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setVerticalSpacing(ViewHelper.dip2px(context, 0));
        gridView.setHorizontalSpacing(ViewHelper.dip2px(context, 0));
        final int padding = ViewHelper.dip2px(context, 10);
        gridView.setPadding(padding, 0, padding, padding);
        // AUTO_FIT divides the width into 93 dp columns and STRETCH_COLUMN_WIDTH widens them to
        // fill it; for example, 360 dp minus 20 dp of padding leaves 340 dp, which gives 3 columns
        // of about 113 dp with zero spacing.
        gridView.setColumnWidth(ViewHelper.dip2px(context, 93));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setGravity(Gravity.CENTER);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stores each cell's module in its tag; the instanceof check skips
                // views without one, and the cell answers "clicked" by opening its resource.
                if (view.getTag() instanceof ViewModule) {
                    ViewModule vm = (ViewModule) view.getTag();
                    final JSONObject jsonResult = new JSONObject();
                    try {
                        jsonResult.put("action", "clicked");
                        vm.onMessageIn(jsonResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return gridView;
    }

    public JSONObject onMessageIn(JSONObject jsonObj) throws JSONException {
        // 获得信息的类别
        String action = JSONUtil.getString(jsonObj, "action", "");
        if ("setCatalog".equals(action)) {
            // getLong and getInt throw JSONException when resId or resType is missing, and that
            // exception propagates out of onMessageIn.
            resId = jsonObj.getLong("resId");
            resType = jsonObj.getInt("resType");
            resName = JSONUtil.getString(jsonObj, "resName", "");
            initPaginator();
        }
        // Returns null for every action, unlike the other modules, which reply {"return": true}.
        return null;
    }

    public void initPaginator() {
        Log.d("//", "initPaginator.. resId:" + resId + " resType:" + resType);
        // A resId of 0 or less starts no load, so the grid stays empty.
        if(resId > 0) {
            // A fresh list each time; the adapter reads the resList field on every call, so it
            // sees this list without being recreated.
            resList = new ArrayList<ResBase>();
            catalogPaginator = new CatalogPaginator(context, resList, resId, resType, 200);
            catalogPaginator.addOnLoadPageListener(new Paginator.OnLoadPageListener() {
                public void loadOnPageFinished(Object cmdObj) {
                    // Reports 1 after each loaded page; 2 is sent only on an error while nothing
                    // has loaded, so items from earlier pages stay on screen.
                    sendMsgHasGetModuleData(1);
                    mAdapter.notifyDataSetChanged();
                }

                public void loadOnPageError(Object cmdObj) {
                    if (resList == null || resList.size() == 0) {
                        sendMsgHasGetModuleData(2);
                    }
                }
            });
            catalogPaginator.request(0);
        }
    }

    public void onLoadViewFinished() {
        Log.d("//", "initPaginator...");
        // Runs before any catalog arrives and gives the adapter an empty list, so getCount returns
        // 0 instead of failing on null.
        resList = new ArrayList<ResBase>();
        mAdapter = new GridAdapter();
        gridView.setAdapter(mAdapter);
    }

    public String getName() {
        return "com.telmerex.imusic.module.online_2.view.CatalogGridView";
    }

    public String getVersion() {
        return "0";
    }

    public class GridAdapter extends BaseAdapter {
        public int getCount() {
            return resList.size();
        }

        @Override
        public ResBase getItem(int position) {
            return resList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d("//", "//// CatalogGridView getView i:" + position);
            //如果convertView为null说明当前view是新创建的需要做初始化，如果convertView不为null说明当前的view就是需要的view。
            IViewModule viewModule;
            if (convertView == null) {
                viewModule = new BigIcon_Title_Item();
                convertView = viewModule.getViewAndNotifyEvents(context);
                convertView.setTag(viewModule);
            } else {
                viewModule = (IViewModule) convertView.getTag();
            }


            if (viewModule != null) {
                ResBase resBase = getItem(position);
                // Data is resent only when the cell's tag is a different ResBase object (a
                // reference comparison), so a recycled cell already showing this item is not
                // reloaded, while a new module's null tag always gets data.
                if (viewModule.getModuleTag() == null || viewModule.getModuleTag() != resBase) {
                    viewModule.setModuleTag(resBase);
                    // 更新数据
                    viewModule.sendMessageIn(resBase.toJSON(null).toString());
                }
            }

            return convertView;
        }
    }
}

/*
 * Shows a paged list of catalog resources and passes row clicks to each row's own module. A
 * message with resId and resType stores them and builds a CatalogPaginator, unless its action is
 * "test". The paginator fills the shared resList page by page, and after each page the adapter is
 * refreshed so MAdapter draws the new rows. Each row is a SingerItem or RingItem module, kept as
 * the row view's tag. It gets its resource as JSON each time it is bound, and an
 * "action":"clicked" message when its row is tapped.
 */
package com.telmerex.imusic.module.online_2.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.telmerex.imusic.module.online_2.color.Colors;
import com.telmerex.module.IViewModule;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.util.JSONUtil;
import com.telmerex.view.paginatorListView.CatalogPaginator;
import com.telmerex.view.paginatorListView.PageListView;
import com.telmerex.view.paginatorListView.Paginator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogListWithIndex extends ViewModule{
    private PageListView listView;
    private MAdapter mAdapter;
    public long resId;
    public String resName;
    public int resType;
    private List<ResBase> resList = new ArrayList<ResBase>();
    private CatalogPaginator catalogPaginator;

    protected View getView() {
        enableNoNetworkHintView();
        listView = new PageListView(context);
        id2view.put("lstColumn", listView);
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setDivider(new ColorDrawable(Colors.ListViewDividerColor));
        listView.setDividerHeight(ViewHelper.dip2px(context, 1));
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows built by MAdapter carry a module tag. The click becomes an
                // {"action":"clicked"} message to that row module, and any failure there is only
                // printed.
                if(view.getTag() instanceof ViewModule) {
                    ViewModule vm = (ViewModule) view.getTag();
                    JSONObject jsonResult = new JSONObject();
                    try {
                        jsonResult.put("action", "clicked");
                        vm.onMessageIn(jsonResult);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        return listView;
    }

    /**
     * This must run before any page load finishes, because the page listener calls
     * notifyDataSetChanged on mAdapter.
     */
    public void onLoadViewFinished() {
        mAdapter = new MAdapter();
        listView.setAdapter(mAdapter);
    }

    @Override public JSONObject onMessageIn(JSONObject msg) throws JSONException {
        Log.d("//", "////////////// RingList receive msg:"+msg);
        JSONObject jsonResult = new JSONObject();
        // A "test" action only gets the reply. Any other message must hold resId and resType, or
        // getLong or getInt throws JSONException out of this method. resName defaults to empty.
        if(!JSONUtil.getString(msg, "action", "").equals("test")) {
            resId = msg.getLong("resId");
            resType = msg.getInt("resType");
            resName = JSONUtil.getString(msg, "resName", "");
            initPaginator();
        }
        jsonResult.put("return", true);
        return jsonResult;
    }

    public void initPaginator(){
        Log.d("//", "initPaginator resId:"+resId+" resType:"+resType);
        // A resId of zero or less loads nothing and leaves any earlier paginator in place. Each
        // valid call makes a new paginator over the same resList.
        if(resId>0) {
            catalogPaginator = new CatalogPaginator(context, resList, resId, resType, 20);
            //一页加载完成后的一些处理操作
            catalogPaginator.addOnLoadPageListener(new Paginator.OnLoadPageListener() {
                public void loadOnPageFinished(Object cmdObj) {
                    // A finished page reports 1 through sendMsgHasGetModuleData and then refreshes
                    // the list. An error reports 2 and does not refresh.
                    sendMsgHasGetModuleData(1);
                    mAdapter.notifyDataSetChanged();
                }

                public void loadOnPageError(Object cmdObj) {
                    sendMsgHasGetModuleData(2);
                }
            });
            listView.setPaginator(catalogPaginator);
        }
    }

    @Override
    public String getName() {
        return "com.telmerex.imusic.module.online_2.view.CatalogListWithIndex";
    }
    @Override
    public String getVersion() {
        return "0";
    }

    public class MAdapter extends BaseAdapter{
        @Override public int getCount() {
            return resList.size();
        }
        /**
         * Positions index straight into resList, which the paginator fills, and getItemId is the
         * position itself.
         */
        @Override public ResBase getItem(int i) {
            return resList.get(i);
        }
        @Override public long getItemId(int i) {
            return i;
        }
        @Override public View getView(int i, View view, ViewGroup viewGroup) {
            IViewModule viewModule = null;
            ResBase res = getItem(i);
            int resType = res.resType;
            // The row module is chosen only when a view is first created: type 54 gets SingerItem,
            // types 5 and 6 and any other type get RingItem.
            if(view == null) {
                if(resType == 54){
                    viewModule = new SingerItem();
                }else if(resType == 6 || resType == 5){
                    viewModule = new RingItem();
                }else {
                    viewModule = new RingItem();
                }
                // The tag lets later recycled rows and the click listener find this module again.
                view = viewModule.getViewAndNotifyEvents(context);
                view.setTag(viewModule);
            }else {
                if(view.getTag() instanceof IViewModule){
                    viewModule = (IViewModule) view.getTag();
                }
            }
            // A recycled view without a module tag is returned unchanged, with no data sent to it.
            if(viewModule!=null){
                try {
                    JSONObject jsonRes = getItem(i).toJSON(null);
                    // index is one-based for display: position 0 sends index 1.
                    jsonRes.put("index", i + 1);
                    viewModule.sendMessageIn(jsonRes.toString());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            return view;
        }
    }
}

/*
 * Hosts the online music area as a tabbed pager, with one tab and one page for each catalog in
 * resources. Catalogs come either from a "setData" message or from the application's catalog list,
 * which getModuleData reads. When that list is empty, a user authorization request is sent and the
 * catalogs are read again once it ends. Each time the list changes, pageList is cleared and
 * notifyRootCatalogChanged refreshes the adapter and moves to the configured default tab. Pages
 * are module proxies created by MyAdapter and initialized only when their tab is selected or when
 * they are the default page; other messages are forwarded to every page in pageList.
 */
package com.telmerex.imusic.module.online_2.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.net.UserAuthorizeService;
import com.telmerex.module.ModuleManager;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.module.ViewModuleProxy;
import com.telmerex.module.db.entity.ModuleEntity;
import com.telmerex.net.ICommand;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdUserAuthorize;
import com.telmerex.net.imusic.element.Catalog;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.util.JSONUtil;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TitleProvider;
import com.zenteza.crbtcool.ui.ImusicApplication;
import com.zenteza.crbtcool.ui.skin.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMain extends ViewModule {
    /**
     * The catalogs shown as tabs, in tab order, from which MyAdapter reads its count, titles and
     * page resources. ViewPager expects notifyDataSetChanged after its count changes, and
     * notifyRootCatalogChanged makes that call.
     */
    public List<ResBase> resources = new ArrayList<ResBase>();

    private ViewPager viewPager;
    private MyAdapter pageAdapter;

    /**
     * Page proxies keyed by position, filled as MyAdapter instantiates pages; used for lazy
     * initialization on selection and for forwarding messages.
     */
    private Map<Integer, ViewModuleProxy> pageList = new HashMap<Integer, ViewModuleProxy>();
    private OnlineMainTabPageIndicator tabIndicator;

    /**
     * Tab index selected after each catalog change, read from the "tabIndex" config.
     */
    int defaultIndex = 0;//默认选择的位置

    private UserAuthorizeService userAuthorizeService;

    @Override
    protected View getView() {
        Log.d("//", "//// getView name:"+getName()+" version:"+getVersion());
        enableNoNetworkHintView();
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.TRANSPARENT);

        tabIndicator = new OnlineMainTabPageIndicator(context);
        id2view.put("tabIndecator", tabIndicator);
        contentView.addView(tabIndicator);

        ImageView imageView=new ImageView(context);
        imageView.setImageDrawable(this.getResManager().getDrawable("imusic__1/sub_title_split.png"));
        contentView.addView(imageView);

        viewPager = new ViewPager(context);
        id2view.put("viewPager", viewPager);
        contentView.addView(viewPager);
        pageAdapter = new MyAdapter(context);
        viewPager.setAdapter(pageAdapter);
        // The adapter is set on the pager before the indicator is attached, because the indicator
        // reads the pager's adapter for its tabs.
        tabIndicator.setViewPager(viewPager);

        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("//", "//////// onPageSelected:"+position);
                // A page module is initialized the first time its tab is selected; the containsKey
                // and instanceof checks only rule out a missing or null entry.
                if (pageList.containsKey(position) && pageList.get(position) instanceof ViewModuleProxy) {
                    ViewModuleProxy viewProxy = pageList.get(position);
                    Log.d("//", "//////// viewProxy.isInitialized():"+viewProxy.isInitialized());
                    if (!viewProxy.isInitialized()) {
                        viewProxy.initViewModule(null, null, true);
                    }
                }
                // Redraws the tabs so that the selected state follows the new page.
                tabIndicator.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("//", "//////// onMoreBtnClickListener:"+v);
            }
        });
        tabIndicator.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("//", "//////// onFocusChange:"+v);
            }
        });

        return contentView;
    }

    @Override
    public String getName() {
        return "com.telmerex.imusic.module.online_2.view.OnlineMain";
    }

    @Override
    public String getVersion() {
        return "0";
    }

    @Override
    public JSONObject onMessageIn(JSONObject msg) {
        // A missing action becomes an empty string, so such messages fall through to the page
        // forwarding branch.
        String action = JSONUtil.getString(msg, "action", "");
        if(action.equals("getModuleData")) {
            // Status 0 is sent before loading; 1 follows once catalogs are in place, and 2 follows
            // when the authorization request fails.
            sendMsgHasGetModuleData(0);
            Log.d("imusicv5", "get ModuleData");
            getModuleData();
        }
        else if(action.equals("setData")){
            JSONArray jsonCatalogs = JSONUtil.getJSONArray(msg, "data");
            if(jsonCatalogs != null) {
                // The catalog array replaces resources entirely, and pageList is cleared so that
                // forwarding only reaches pages built for the new list.
                List<ResBase> dataRes = ResBase.getResListFormJSONArray(jsonCatalogs);
                resources.clear();
                for(ResBase resBase : dataRes){
                    resources.add(resBase);
                }
                pageList.clear();
                sendMsgHasGetModuleData(1);
                notifyRootCatalogChanged();
            }
        }
        else{
            // 其他自定义事件交给Page处理
            for(Integer position : pageList.keySet()){
                ViewModuleProxy proxy = pageList.get(position);
                if(proxy != null){
                    proxy.sendMsgToModule(msg.toString());
                }
            }
        }
        return null;
    }

    @Override
    public void onLoadViewFinished() {

    }

    public void notifyRootCatalogChanged() {

        // The default tab is read again on each change, and is 0 when unset.
        defaultIndex = NetConfig.getIntConfig("tabIndex", 0);
        // The adapter is refreshed before the indicator, so the indicator rebuilds its tabs from
        // the updated count and titles.
        pageAdapter.notifyDataSetChanged();
        tabIndicator.notifyDataSetChanged();
        viewPager.setCurrentItem(defaultIndex);
        tabIndicator.setCurrentItem(defaultIndex);
    }

    // 顶部导航
    public class OnlineMainTabPageIndicator extends TabPageIndicator{

        public OnlineMainTabPageIndicator(Context context) {
            super(context);
        }

        public OnlineMainTabPageIndicator(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public TabView createTabView(String text, int index) {
            // The first tab gets the left background, the last tab gets the right one, and middle
            // tabs also use the left one. With a single tab, the index 0 test wins, so that tab
            // gets the left background.
            final TabView tabView = new TabView(getContext(), null);
            int padding = ViewHelper.dip2px(context, 2);
            tabView.setPadding(0, 0, padding, 0);
            tabView.setGravity(Gravity.CENTER);
            if(index == 0){
                SkinManager.getInstance().setStyle(tabView, "ONLINE_SECOND_LEFT__BG");
            }
            else if (index == resources.size() - 1){
                SkinManager.getInstance().setStyle(tabView, "ONLINE_SECOND_RIGHT__BG");
            }
            else {
                SkinManager.getInstance().setStyle(tabView, "ONLINE_SECOND_LEFT__BG");
            }

            TextView textView = new TextView(getContext());
            textView.setId(android.R.id.text1);
            textView.setTextSize(15);
            textView.setText(text);
            textView.setGravity(Gravity.CENTER);
            tabView.addView(textView);
            textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            SkinManager.getInstance().setStyle(textView, "MENU_SECOND_LEFT__TXT");
            tabView.init(this, text, index);
            return tabView;
        }
    }

    /**
     * Serves one proxy page per entry in resources. A page is kept across catalog changes as long
     * as the same resource stays at the same position.
     */
    private class MyAdapter extends PagerAdapter implements TitleProvider{

        public Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return resources.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are the proxy views themselves, so comparing by identity is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // An existing page is found among the pager's children by the tag set below, which is
            // its ResBase; findViewWithTag matches with equals. A reused page skips module
            // creation and the setCatalog message.
            ViewModuleProxy viewProxy = (ViewModuleProxy) container.findViewWithTag(resources.get(position));
            ResBase res = resources.get(position);
            if(viewProxy == null){
                // Module choice: the resource's own moduleKey and version if set, otherwise the
                // default module registered for its resType, otherwise a fixed fallback module
                // with version "0".
                if(!TextUtils.isEmpty(res.moduleKey)){
                    viewProxy = ModuleManager.getViewModuleProxy(context, res.moduleKey, res.moduleVersion);
                }
                else{
                    ModuleEntity moduleEntity = ModuleManager.getResDefaultModule(context, res.resType, true);
                    if(moduleEntity != null){
                        // 通过ResType获取默认Module
                        viewProxy = ModuleManager.getViewModuleProxy(context, moduleEntity.name, moduleEntity.version);
                    }
                    else{
                        viewProxy = ModuleManager.getViewModuleProxy(context, "310d42f8-b6f3-4857-b59d-4146672c0ab0", "0");
                    }
                }
                container.addView(viewProxy);
                // The tag ties the page to its resource, so destroyItem and the lookup above can
                // recognize it.
                viewProxy.setTag(res);
                try {
                    JSONObject msg = res.toJSON(null);
                    msg.put("action", "setCatalog");
                    // The new page gets the catalog JSON with action "setCatalog" before it is
                    // initialized.
                    viewProxy.sendMsgToModule(msg.toString());
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // The default page is initialized without waiting for a tab selection. post runs
                // the selection and initialization from the view's message queue, after this call
                // returns.
                if(position == defaultIndex && !viewProxy.isInitialized()) {
                    final ViewModuleProxy finalViewProxy = viewProxy;
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(defaultIndex);
                            tabIndicator.setCurrentItem(defaultIndex);
                            finalViewProxy.initViewModule(null, null, true);
                        }
                    });
                }
            }
            // 将Module放入List. A reused page goes in too, because pageList is cleared with each
            // new catalog list.
            pageList.put(position, viewProxy);
            return viewProxy;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is placed again when the catalogs change: destroyItem keeps the page of a
            // resource that stays at its position, and instantiateItem takes it back.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(object instanceof View){
                // A page view is removed only when the resource now at this position is a
                // different object from its tag, or the list no longer reaches this position.
                if(position >= resources.size() || ((View)object).getTag() != resources.get(position))
                    container.removeView((View) object);
            }
        }

        @Override
        public String getTitle(int position) {
            // Tab titles are the catalogs' resName values.
            return resources.get(position).resName;
        }
    }

    /**
     * Reloads catalogs from the application list and shows them. If any are found, the user is
     * marked authenticated and status 1 is sent. Otherwise an authorization request is made: its
     * failure callbacks send 2, and its success stores the user data, sends 1 and repeats the same
     * catalog load.
     */
    private void getModuleData(){
        if(resources != null)resources.clear();

        List<ResBase> temp = getOnlineCatalogs("在线音乐");
        if(temp != null && temp.size() > 0){
            for(ResBase rb : temp){
                resources.add(rb);
            }
        }

        // Cleared before the refresh, so messages are not forwarded to proxies from the old list.
        pageList.clear();
        if(resources != null){
            notifyRootCatalogChanged();
        }

        if(resources != null && resources.size() >0){
            //已经获取
            NetConfig.setConfig("isAuthenticated", true, false);
            sendMsgHasGetModuleData(1);
        }
        else {
            // 发送认证请求
            userAuthorizeService=new UserAuthorizeService();
            CmdUserAuthorize cmdUserAuthorize=userAuthorizeService.getCmdUserAuthorise(context);
            NetworkManager.getInstance().connector(context, cmdUserAuthorize, new QuietHandler(context) {
                @Override
                protected boolean networkNotConnectivity(ICommand cmdObj) {
                    Log.d("NetworkHandler", "//// user authorize failed,");
                    super.networkNotConnectivity(cmdObj);
                    sendMsgHasGetModuleData(2);
                    return false;
                }

                @Override
                protected void networkError(Object cmdObj, String resCode, String resInfo) {
                    super.networkError(cmdObj, resCode, resInfo);
                    sendMsgHasGetModuleData(2);
                }

                protected void networkEnd(Object cmdObj) {
                    Log.d("imusicv5", "network end");
                    // Marked as authorized before the reply is parsed.
                    NetConfig.setConfig("isAuthenticated", true, false);//用户已经授权

                    // parser user information
                    userAuthorizeService.parserCmdUserAuthorize(context,(CmdUserAuthorize) cmdObj);
                    // 更新数据
                    sendMsgHasGetModuleData(1);
                    if(resources != null)resources.clear();

                    // Same catalog reload as above, run after the user data has been parsed.
                    List<ResBase> temp = getOnlineCatalogs("在线音乐");
                    if(temp != null && temp.size() > 0){
                        for(ResBase rb : temp){
                            resources.add(rb);
                        }
                    }

                    pageList.clear();
                    if(resources != null){
                        notifyRootCatalogChanged();
                    }
                }

                @Override
                public void onError(Object cmdObj) {
                    super.onError(cmdObj);
                    sendMsgHasGetModuleData(2);
                }
            });

        }
    }

    /**
     * 按名称查找顶级目录，返回其下的子目录列表
     */
    private List<ResBase> getOnlineCatalogs(String catalogName) {
        // Returns null when the application context is not an ImusicApplication, when the catalog
        // list is null or empty, or when no catalog has the name. Children are matched by
        // parentCatalogId in list order. Example: with catalog 10 carrying the name, 11 and 12
        // under 10, and 13 under 5, the result is [11, 12].
        List<ResBase> onlineCatalogs = null;
        if(context.getApplicationContext() instanceof ImusicApplication){
            ImusicApplication imusicApplication = (ImusicApplication) context.getApplicationContext();
            List<Catalog> allCatalogs = imusicApplication.topCatalogs;
            Log.d("imusicv5", "in OnlineMain,catalogs:"+allCatalogs);
            if(allCatalogs == null || allCatalogs.size() <= 0){
                return onlineCatalogs;
            }
            // Stays 0 when no name matches, and the id > 0 test below turns that into a null
            // result.
            Long onlineCatalogId = 0L;
            for(Catalog catalog : allCatalogs){
                if(catalog.resName.equals(catalogName)){
                    onlineCatalogId = catalog.resId;
                    break;
                }
            }
            if(onlineCatalogId > 0){
                onlineCatalogs = new ArrayList<ResBase>();
                for(Catalog catalog : allCatalogs){
                    if(catalog.parentCatalogId.longValue() == onlineCatalogId.longValue()){
                        onlineCatalogs.add(catalog);
                    }
                }
            }
        }
        return onlineCatalogs;
    }
}

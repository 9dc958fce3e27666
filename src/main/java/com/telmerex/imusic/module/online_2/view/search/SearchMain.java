/*
 * Builds a search screen with three parts: a text field with delayed keyword suggestions in a
 * popup, a button that opens a result plugin, and a tab strip over a ViewPager. The pager has one
 * module page per catalog in resources. onMessageIn fills resources in one of two ways:
 * "getModuleData" runs a user authorize request and collects the child catalogs of one named top
 * catalog, while "setData" reads them from a JSON array. Both paths then clear pageList and call
 * notifyRootCatalogChanged, which rebuilds every page and tab and jumps to the saved tab index.
 * Pages start lazily: each gets a setCatalog message when created, but initViewModule runs only
 * for the default tab or a tab the user selects. The text watcher, the suggestion handler, the
 * popup and the list rows share isShowPop and isManuallySetSearchTxt.
 */
package com.telmerex.imusic.module.online_2.view.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.module.online_2.color.ColorStates;
import com.telmerex.imusic.module.online_2.view.Language_switch;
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
import com.telmerex.net.imusic.CmdHotWordQuery;
import com.telmerex.net.imusic.CmdUserAuthorize;
import com.telmerex.net.imusic.element.Catalog;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.util.JSONUtil;
import com.telmerex.util.NetUnits;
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

/**
 * The content is built in getView, so getView must run before notifyRootCatalogChanged, because
 * that method uses pageAdapter, tabIndicator and viewPager.
 */
public class SearchMain extends ViewModule {
    private AutoCompleteTextView edtSearch;
    private SearchMainTabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private MyAdapter pageAdapter;

    /**
     * Created once, on the first non-empty suggestion result, and reused afterwards; its width is
     * fixed at the field's width at that moment.
     */
    private PopupWindow popSearchCommend;
    private SearchAdaptor searchAdapter;
    /**
     * Backs SearchAdaptor. It is cleared and refilled only when a suggestion reply is non-empty
     * and still matches the typed text.
     */
    private List<String> commendItems = new ArrayList<String>();
    /**
     * True while the popup is on screen, so that showAsDropDown runs only once per opening. It is
     * reset on dismiss, on empty text, on a touch past the list and on a suggestion click.
     */
    private boolean isShowPop;
    /**
     * One-shot flag. A suggestion click sets it just before setText, and the afterTextChanged that
     * follows consumes it, so the chosen word does not start a new suggestion query.
     */
    private boolean isManuallySetSearchTxt=false;
    private ListView searchCommendView = null;
    /**
     * Created lazily in refreshCommendItems; message what 0 is the single pending delayed query.
     */
    private Handler hdlSearchAutoComplete = null;
    private UserAuthorizeService userAuthorizeService;
    /**
     * Tab shown first. It is read from the "searchTabIndex" config, default 0, each time the
     * catalogs change.
     */
    int defaultIndex = 0;

    /**
     * One catalog per pager page and per tab. The code here only clears and refills this list and
     * never replaces it, so the adapter and the indicator always read the same instance.
     */
    public List<ResBase> resources = new ArrayList<ResBase>();

    /**
     * Maps a page position to the proxy created for it. It is cleared whenever resources is
     * replaced, because old positions would then point to pages of other catalogs.
     */
    private Map<Integer, View> pageList = new HashMap<Integer, View>();

    /**
     * Stacks the search row, the tab strip, a split image and the pager vertically. At this point
     * resources may still be empty, so the pager starts with zero pages until
     * notifyRootCatalogChanged runs.
     */
    protected View getView() {
        enableNoNetworkHintView();
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);
        SkinManager.getInstance().setStyle(contentView, "MAIN_BG");
        View inputSearch = getInputSearch();
        contentView.addView(inputSearch);

        tabIndicator = new SearchMainTabPageIndicator(context);
        // Registered under the key exactly as spelled here, so any lookup must use the same
        // spelling.
        id2view.put("tabIndecator", tabIndicator);
        contentView.addView(tabIndicator);

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(getResManager().getDrawable("imusic__1/sub_title_split.png"));
        contentView.addView(imageView);

        viewPager = new ViewPager(context);
        id2view.put("viewPager", viewPager);
        contentView.addView(viewPager);

        // The adapter is attached before tabIndicator.setViewPager, because the indicator reads
        // its tabs and titles from the pager's adapter.
        pageAdapter = new MyAdapter(context);
        viewPager.setAdapter(pageAdapter);
        tabIndicator.setViewPager(viewPager);
        // Both start at 0; the saved index is applied later, in notifyRootCatalogChanged.
        viewPager.setCurrentItem(0);
        tabIndicator.setCurrentItem(0);
        // The listener is set on the indicator, which receives the pager's page events through
        // setViewPager.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Starts the selected page's module the first time its tab is chosen. Positions not
            // yet in pageList are skipped, and the indicator is refreshed either way so that its
            // tabs redraw.
            public void onPageSelected(int position) {
                Log.d("//", "//////// onPageSelected:" + position);
                if (pageList.containsKey(position)) {
                    if (pageList.get(position) instanceof ViewModuleProxy) {
                        ViewModuleProxy viewProxy = (ViewModuleProxy) pageList.get(position);
                        if (!viewProxy.isInitialized())
                            viewProxy.initViewModule(null, null, true);
                    }
                }
                tabIndicator.notifyDataSetChanged();
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        tabIndicator.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("//", "//////// onClickListener:" + v);
            }
        });
        tabIndicator.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("//", "//////// onFocusChange:" + v);
            }
        });

        return contentView;
    }

    /**
     * Lays out a horizontal row holding the weighted text field and the search button, with
     * padding of 10 dp on the top, left and right and 5 dp at the bottom.
     */
    private View getInputSearch() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);

        // This subclass hides the soft keyboard once the focused field has been moved off screen
        // horizontally. isFocused arms the check, and the check disarms itself after it hides the
        // keyboard.
        edtSearch = new AutoCompleteTextView(context){
            private int screenWidth=0;
            private boolean isFocused;
            public boolean onPreDraw() {
                if(isFocused){
                    // 输入框移出屏幕时隐藏软键盘
                    int[] location = new int[2];
                    getLocationOnScreen(location);
                    // The screen width is fetched once and cached; the cast needs context to be an
                    // Activity.
                    if(screenWidth==0){
                        DisplayMetrics metrics = new DisplayMetrics();
                        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        screenWidth = metrics.widthPixels;
                    }
                    // Example: with screenWidth 720, a left edge at -720 or at 800 hides the
                    // keyboard, while a left edge at 0 to 720 leaves it open.
                    if(location[0]>screenWidth || location[0]<0){
                        InputMethodManager  inputMethodManager  =(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        isFocused=false;
                    }
                }
                return super.onPreDraw();
            }
            @Override
            protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
                super.onFocusChanged(focused, direction, previouslyFocusedRect);
                if(focused)
                    isFocused=true;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // onFocusChanged fires only on a change, so a touch re-arms the check when the
                // field already holds focus.
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    isFocused=true;
                return super.onTouchEvent(event);
            }
        };
        edtSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty. It closes the list, drops a query still
                // waiting and resets isShowPop, so the next real input can show it again.
                if(!TextUtils.isEmpty(s.toString().trim())){
                    refreshCommendItems();
                }else{
                    if(popSearchCommend!=null &&  popSearchCommend.isShowing()){
                        popSearchCommend.dismiss();
                    }
                    if(hdlSearchAutoComplete!=null){
                        hdlSearchAutoComplete.removeMessages(0);
                    }
                    isShowPop=false;
                }
                // Logs the raw text, whitespace included.
                if (s.length() > 0) {
                    Log.d("//", "//// search editable:" + s.toString());
                }
            }
        });
        registryView("txtSearch", edtSearch);
        // Caps input at 20 characters, which also bounds the keyword sent in each suggestion
        // query.
        edtSearch.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        edtSearch.setHint(Language_switch.getString(2));
        edtSearch.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        edtSearch.setBackgroundDrawable(getResManager().getDrawable("imusic__1/search.9.png"));
        // Both children are FILL_PARENT wide with weights 1 and 7, so the negative leftover space
        // is split by weight. For a row W wide, the field gets W - W/8 = 7W/8 and the button gets
        // W/8.
        LinearLayout.LayoutParams layoutParame = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ViewHelper.dip2px(
                context, 35), 1);
        edtSearch.setPadding(ViewHelper.dip2px(context, 10), 0, 0, 0);
        edtSearch.setLayoutParams(layoutParame);
        edtSearch.setTextSize(16);
        edtSearch.setFocusable(true);
        edtSearch.setFocusableInTouchMode(true);
        edtSearch.setTextColor(Color.BLACK);

        view.addView(edtSearch);

        view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        ImageView btnSearch = new ImageView(context);
        btnSearch.setBackgroundDrawable(getResManager().getDrawable("imusic__1/search_btn_bg.png"));
        btnSearch.setImageDrawable(getResManager().getDrawable("imusic__1/search_btn.png"));
        LinearLayout.LayoutParams layoutParame1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ViewHelper.dip2px(
                context, 35), 7);
        btnSearch.setLayoutParams(layoutParame1);
        int btnSearchPadding = ViewHelper.dip2px(context, 5);
        btnSearch.setPadding(btnSearchPadding, btnSearchPadding, btnSearchPadding, btnSearchPadding);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search starts only when the network check returns true. The text is passed
                // untrimmed, and startSearch rejects only an empty string.
                if (NetUnits.checkNetworkState(context, 2))
                    startSearch(edtSearch.getText() + "");
            }
        });
        view.addView(btnSearch);
        view.setPadding(ViewHelper.dip2px(context, 10), ViewHelper.dip2px(context, 10), ViewHelper.dip2px(context, 10), ViewHelper
                .dip2px(context, 5));
        return view;
    }

    /**
     * Debounces suggestion queries. Each call drops the pending message and posts a new one 700 ms
     * later, so only a pause in typing sends a query. Example: "ab" typed at 0 ms and "abc" at 300
     * ms give a single query at 1000 ms.
     */
    private void refreshCommendItems() {
        if(hdlSearchAutoComplete==null){
            // The Handler binds to the looper of the thread that creates it; that is the UI thread
            // here, since the text watcher creates it.
            hdlSearchAutoComplete=new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    final CmdHotWordQuery cmdHotWordQuery=new CmdHotWordQuery();
                    // The keyword is read when the message fires, not when it was scheduled, so it
                    // is the latest trimmed text, and at most 5 rows are requested.
                    cmdHotWordQuery.request.keyword=edtSearch.getText().toString().trim();
                    cmdHotWordQuery.request.maxRows=5;
                    NetworkManager.getInstance().connector(context, cmdHotWordQuery, new QuietHandler(context) {
                        @Override
                        protected void networkEnd(Object cmd) {
                            // Drops replies that are out of date. Example: a reply for "ab" is
                            // applied while the field reads "abc", but dropped if the user has cut
                            // the text back to "a". A null or empty result leaves the list and the
                            // popup as they were.
                            if(edtSearch.getText().toString().trim().startsWith(cmdHotWordQuery.request.keyword)){
                                if(cmdHotWordQuery.response.result != null && cmdHotWordQuery.response.result.size() > 0) {
                                    commendItems.clear();
                                    for (String resultString : cmdHotWordQuery.response.result) {
                                        commendItems.add(resultString);
                                    }
                                    // The adapter and the popup are built only once; later results
                                    // just refill commendItems.
                                    if(searchAdapter == null) {
                                        searchAdapter = new SearchAdaptor();
                                    }
                                    if(popSearchCommend == null) {
                                        searchCommendView = getSearchCommendView();
                                        searchCommendView.setAdapter(searchAdapter);

                                        popSearchCommend = new PopupWindow(searchCommendView, edtSearch.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                                        // INPUT_METHOD_NEEDED keeps the soft keyboard usable while
                                        // the list covers part of the screen.
                                        popSearchCommend.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                                        popSearchCommend.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                        popSearchCommend.setTouchable(true);
                                        popSearchCommend.setOutsideTouchable(true);
                                        // A background drawable is set so that the outside-touch
                                        // and back-key dismissal take effect.
                                        popSearchCommend.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

                                        popSearchCommend.setTouchInterceptor(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(View v, MotionEvent event) {
                                                int[] location = new int[2];
                                                v.getLocationOnScreen(location);
                                                // Touches past the right or bottom bound computed
                                                // here, on the screen, close the list. Returning
                                                // false lets the popup still handle the event.
                                                if (event.getRawX() > (location[0] + v.getWidth()) || event.getRawY() > (location[1] + v.getHeight())) {
                                                    if (popSearchCommend != null && popSearchCommend.isShowing())
                                                        popSearchCommend.dismiss();
                                                    isShowPop = false;
                                                }
                                                return false;
                                            }
                                        });
                                        // The popup also closes itself on the back key or a touch
                                        // outside, and the next result must show it again.
                                        popSearchCommend.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                isShowPop = false;
                                            }
                                        });
                                    }
                                    searchAdapter.notifyDataSetChanged();

                                    // The popup opens 20 px to the right, directly below the
                                    // field, only when it is not already open; otherwise the
                                    // notify above refreshes the rows in place.
                                    if (!isShowPop) {
                                        searchAdapter.notifyDataSetChanged();
                                        popSearchCommend.showAsDropDown(edtSearch, 20, 0);
                                        isShowPop = true;
                                    }
                                }
                            }
                        }
                    });
                }
            };
        }
        // Any pending query is dropped even on the manual path, so a query scheduled before a
        // suggestion click never fires.
        hdlSearchAutoComplete.removeMessages(0);

        // 手动设置搜索文字时不触发联想查询
        if(isManuallySetSearchTxt){
            isManuallySetSearchTxt=false;
        }else{
            hdlSearchAutoComplete.sendEmptyMessageDelayed(0,700);
        }
    }

    /**
     * The list draws no dividers, because each row adds its own styled separator view.
     */
    private ListView getSearchCommendView() {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        return listView;
    }

    /**
     * Empty input shows a toast and stops. Otherwise the plugin is started by class name with
     * params such as {"title":…, "msg":{"action":"search","searchType":0,"searchKey":"love"}},
     * where msg is nested as an object.
     */
    private void startSearch(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            Toast.makeText(context, Language_switch.getString(3), Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonParams = new JSONObject();
            JSONObject jsonMsg = new JSONObject();
            try {
                jsonParams.put("title", Language_switch.getString(4));
                jsonMsg.put("action", "search");
                jsonMsg.put("searchType", 0);
                jsonMsg.put("searchKey", searchKey);
                jsonParams.put("msg", jsonMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("//", "//// search startSearch msg:" + jsonMsg.toString());
            ModuleManager
                    .startPlugin(context, "com.telmerex.imusic.module.online_2.plugin.search.SearchResultPlugin", jsonParams.toString(), null);
        }
    }

    /**
     * Rebuilds all pages and tabs, then selects the saved index. getItemPosition returns
     * POSITION_NONE, so every page passes through destroyItem and instantiateItem again. ViewPager
     * clamps an index past the last page.
     */
    public void notifyRootCatalogChanged() {
        defaultIndex = NetConfig.getIntConfig("searchTabIndex",0);
        pageAdapter.notifyDataSetChanged();
        tabIndicator.notifyDataSetChanged();
        viewPager.setCurrentItem(defaultIndex);
        tabIndicator.setCurrentItem(defaultIndex);
    }

    /**
     * Works in two passes over the application's topCatalogs. The first finds the first catalog
     * whose resName equals the given name and takes its resId; the second collects every catalog
     * whose parentCatalogId has that value. Example: a match with resId 12 returns every catalog
     * whose parent is 12.
     */
    private List<ResBase> getOnlineCatalogs(String catalogName) {

        List<ResBase> onlineCatalogs = null;
        if (context.getApplicationContext() instanceof ImusicApplication) {
            ImusicApplication imusicApplication = (ImusicApplication) context.getApplicationContext();
            List<Catalog> allCatalogs = imusicApplication.topCatalogs;

            if (allCatalogs != null && allCatalogs.size() > 0) {
                Long onlineCatalogId = 0l;
                for (Catalog catalog : allCatalogs) {
                    if (catalog.resName.equals(catalogName)) {
                        onlineCatalogId = catalog.resId;
                        break;
                    }
                }
                // Null is returned when the context is not an ImusicApplication, when the list is
                // null or empty, or when no name matches so the id stays 0; a match with no
                // children gives an empty list.
                if (onlineCatalogId > 0) {
                    onlineCatalogs = new ArrayList<ResBase>();
                    for (Catalog catalog : allCatalogs) {
                        // longValue compares the values of the two Long objects rather than their
                        // references.
                        if (catalog.parentCatalogId.longValue() == onlineCatalogId.longValue()) {
                            onlineCatalogs.add(catalog);
                        }
                    }
                }
            }
        }
        return onlineCatalogs;
    }

    /**
     * Sends a user authorize request. On success it records isAuthenticated, parses the reply,
     * sends status 1 and rebuilds resources from the children of the catalog named by
     * Language_switch.getString(38). No connectivity, a network error and onError each send status
     * 2 and leave resources unchanged.
     */
    private void getModuleData() {
        userAuthorizeService = new UserAuthorizeService();
        CmdUserAuthorize cmdUserAuthorize = userAuthorizeService.getCmdUserAuthorise(context);
        NetworkManager.getInstance().connector(context, cmdUserAuthorize, new QuietHandler(context) {
            @Override
            protected boolean networkNotConnectivity(ICommand cmd) {
                Log.d("NetworkHandler", "//// user authorize failed,");
                super.networkNotConnectivity(cmd);
                sendMsgHasGetModuleData(2);
                return false;
            }

            @Override
            protected void networkError(Object cmd, String resStatus, String notice) {
                super.networkError(cmd, resStatus, notice);
                sendMsgHasGetModuleData(2);
            }

            @Override
            protected void networkEnd(Object cmd) {
                NetConfig.setConfig("isAuthenticated", true, false);
                CmdUserAuthorize c = (CmdUserAuthorize) cmd;
                userAuthorizeService.parserCmdUserAuthorize(context, c);
                // Status 1 is sent before resources is rebuilt and before the pages refresh.
                sendMsgHasGetModuleData(1);
                if (resources != null) {
                    resources.clear();
                }

                List<ResBase> temp = getOnlineCatalogs(Language_switch.getString(38));
                if (temp != null && temp.size() > 0) {
                    for (ResBase rb : temp) {
                        resources.add(rb);
                    }
                }
                // Positions in pageList refer to the old catalogs, so they are dropped before the
                // pages are rebuilt.
                pageList.clear();
                if (resources != null) {
                    notifyRootCatalogChanged();
                }
            }

            @Override
            public void onError(Object cmd) {
                super.onError(cmd);
                sendMsgHasGetModuleData(2);
            }

        });
    }

    @Override
    public void onLoadViewFinished() {
    }

    @Override
    public String getName() {
        return "com.telmerex.imusic.module.online_2.view.search.SearchMain";
    }

    @Override
    public String getVersion() {
        return "0";
    }

    /**
     * "getModuleData" sends status 0 and then starts the asynchronous request. "setData" replaces
     * resources at once from the "data" array and does nothing when that array is missing. Other
     * actions are ignored, and null is always returned.
     */
    @Override
    public JSONObject onMessageIn(JSONObject msg) {
        String action = JSONUtil.getString(msg, "action", "");
        if (action.equals("getModuleData")) {
            sendMsgHasGetModuleData(0);
            getModuleData();
        } else if (action.equals("setData")) {
            JSONArray jsonCatalogs = JSONUtil.getJSONArray(msg, "data");
            if (jsonCatalogs != null) {
                List<ResBase> dataRes = ResBase.getResListFormJSONArray(jsonCatalogs);
                if (resources != null) {
                    resources.clear();
                }
                for (ResBase resBase : dataRes) {
                    resources.add(resBase);
                }
                pageList.clear();
                sendMsgHasGetModuleData(1);
                notifyRootCatalogChanged();
            }
        }
        return null;
    }

    /**
     * Serves one page and one tab title per entry of resources, reading the outer list at each
     * call.
     */
    private class MyAdapter extends PagerAdapter implements TitleProvider {
        public Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return resources == null ? 0 : resources.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // An existing child tagged with this resource is reused. Only a new proxy gets the
            // module lookup and the setCatalog message; either goes into pageList.
            ViewModuleProxy viewProxy = (ViewModuleProxy) container.findViewWithTag(resources.get(position));
            ResBase res = resources.get(position);
            if (viewProxy == null) {
                if (!TextUtils.isEmpty(res.moduleKey)) {
                    // The module is picked in this order: the catalog's own moduleKey and version,
                    // then the default module for its resType, then a fixed module key with
                    // version "0".
                    viewProxy = ModuleManager.getViewModuleProxy(context, res.moduleKey, res.moduleVersion);
                } else {
                    ModuleEntity moduleEntity = ModuleManager.getResDefaultModule(context, res.resType, true);
                    if (moduleEntity != null) {
                        viewProxy = ModuleManager.getViewModuleProxy(context, moduleEntity.name, moduleEntity.version);
                    } else {
                        viewProxy = ModuleManager.getViewModuleProxy(context, "310d42f8-b6f3-4857-b59d-4146672c0ab0", "0");
                    }
                }
                container.addView(viewProxy);
                viewProxy.setTag(res);
                // The catalog's own JSON plus action "setCatalog" tells the new module which
                // catalog to show; a JSONException only prints a trace, and the page stays added.
                try {
                    JSONObject msg = res.toJSON(null);
                    msg.put("action", "setCatalog");
                    viewProxy.sendMsgToModule(msg.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (position == defaultIndex && !viewProxy.isInitialized()) { // 初次进入时获取viewPager的位置来判定先初始化哪个tab
                    final ViewModuleProxy finalViewProxy = viewProxy;
                    // Posting defers the work until the pager has finished adding pages; the
                    // runnable then re-selects defaultIndex and starts that one module, while
                    // other pages wait for onPageSelected.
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
            pageList.put(position, viewProxy);
            return viewProxy;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is placed again when the catalogs change, through destroyItem and
            // instantiateItem.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The tag is compared by reference. A page whose tag is still the ResBase at this
            // position stays in the container, and instantiateItem finds it again with
            // findViewWithTag. A position past the new list always goes.
            if (object instanceof View && (position >= resources.size() || ((View) object).getTag() != resources.get(position))) {
                container.removeView((View) object);
            }
        }

        @Override
        public String getTitle(int position) {
            // position must be below resources.size().
            String name = resources.get(position).resName;
            Log.d("imusicv5","resName:"+name);
            return name;
        }

    }

    public class PageInfo {
        public String name;
        public String moduleName;
        public String moduleVersion;
    }

    /**
     * Only tab creation is overridden here, so that each tab gets a background for its position.
     */
    public class SearchMainTabPageIndicator extends TabPageIndicator {

        public SearchMainTabPageIndicator(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SearchMainTabPageIndicator(Context context) {
            super(context);
        }

        public TabPageIndicator.TabView createTabView(String text, final int i) {
            TabPageIndicator.TabView tabView = new TabPageIndicator.TabView(getContext(), null);

            tabView.setPadding(0, 0, 0, 0);
            tabView.setGravity(Gravity.CENTER);
            // Example with three catalogs: tab 0 is styled left, tab 2 right and tab 1 center.
            // With one catalog the i == 0 branch wins, so its only tab is styled left.
            if (i == 0) {
                SkinManager.getInstance().setStyle(tabView, "MENU_SECOND_LEFT__BG");
            } else if (i == resources.size() - 1) {
                SkinManager.getInstance().setStyle(tabView, "MENU_SECOND_RIGHT__BG");
            } else {
                SkinManager.getInstance().setStyle(tabView, "MENU_SECOND_CENTER__BG");
            }

            TextView textView = new TextView(getContext());
            textView.setId(android.R.id.text1);
            textView.setTextColor(ColorStates.mainTitleTextBg());
            textView.setTextSize(15);
            textView.setText(text);
            textView.setGravity(Gravity.CENTER);
            tabView.addView(textView);
            // Layout params exist only after addView, which assigns defaults, so width and height
            // are set after the text view is added.
            textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

            SkinManager.getInstance().setStyle(textView, "MENU_SECOND_CENTER__TXT");
            tabView.init(this, text, i);
            return tabView;
        }

    }

    /**
     * Builds the suggestion rows from commendItems, keeping each row's text view in a Holder tag.
     */
    private class SearchAdaptor extends BaseAdapter {
        @Override
        public int getCount() {
            return commendItems.size();
        }

        @Override
        public String getItem(int position) {
            return commendItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String name = getItem(position);
            Holder h;
            // A new row is a vertical container with the text and a separator view. Reused rows
            // only rebind their text and click listener.
            if (convertView == null) {
                LinearLayout container = new LinearLayout(context);
                SkinManager.getInstance().setStyle(container, "LIST_ITEM");
                container.setOrientation(LinearLayout.VERTICAL);
                TextView txtItem = new TextView(context);
                txtItem.setClickable(false);
                txtItem.setFocusable(false);
                container.addView(txtItem);
                SkinManager.getInstance().setStyle(txtItem, "TEXT_2");
                int padding= ViewHelper.dip2px(context, 10);
                txtItem.setPadding(padding, padding, padding, padding);

                View separator=new View(context);
                container.addView(separator);
                SkinManager.getInstance().setStyle(separator, "LIST_ITEM_SEPARATOR");

                convertView=container;
                h=new Holder();
                h.tv=txtItem;
                convertView.setTag(h);
            }else
                h=(Holder)convertView.getTag();
            if (h != null) {
                convertView.setId(position);
                h.setId(position);
                h.tv.setText(name);
                // The listener is replaced on each bind so that it captures this row's word. On a
                // click it sets the word through the one-shot flag, moves the cursor to the end,
                // closes the list and starts the search.
                h.tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isManuallySetSearchTxt=true;
                        edtSearch.setText(name);
                        edtSearch.setSelection(edtSearch.getText().length());
                        // popSearchCommend is not null here, because this adapter is attached only
                        // to the list inside that popup.
                        if(popSearchCommend.isShowing()){
                            popSearchCommend.dismiss();
                        }
                        isShowPop=false;
                        startSearch(name);
                    }
                });
            }
            return convertView;
        }

        /**
         * Holds a row's text view; setId forwards the row position to it.
         */
        class Holder{
            TextView tv;
            void setId(int id){
                tv.setId(id);
            }
        }
    }

}

/*
 * Shows a paged list of catalog resources below a stack of optional header rows: a play-all
 * button, catalog info, and a web-ad module. A "setCatalog" message to onMessageIn sets up a
 * CatalogPaginator over the shared resList and adds the play-all header and, when configured, the
 * ad header. A "setRingBox" message adds color rings straight into resList. MAdapter puts the
 * visible headers in mHeaderList first and the resources after them. The scroll listener pins
 * copies of clip headers into a strip that lies over the list. getView must run before any
 * "setCatalog" message, because initPaginator and addHeader use the listView and clipHeadersView
 * that it creates.
 */
package com.telmerex.imusic.module.online_2.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telmerex.model.PlayModel;
import com.telmerex.module.IModule;
import com.telmerex.module.IViewModule;
import com.telmerex.module.ModuleManager;
import com.telmerex.module.ResManager;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.module.ViewModuleProxy;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.RingBox;
import com.telmerex.util.JSONUtil;
import com.telmerex.util.URLUtils;
import com.telmerex.util.imusic.DataConverter;
import com.telmerex.view.paginatorListView.CatalogPaginator;
import com.telmerex.view.paginatorListView.PageListView;
import com.telmerex.view.paginatorListView.Paginator;
import com.zenteza.crbtcool.ui.ImusicApplication;
import com.zenteza.crbtcool.ui.player.subPlayer.SubPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListWithHeader extends ViewModule {

    /**
     * Catalog id, name and type, taken from the last "setCatalog" message; initPaginator only
     * builds a paginator when resId is positive.
     */
    public long resId;
    public String resName;
    public int resType;
    private JSONObject mJsonCatalog;
    /**
     * Last "setCatalog" or "setRingBox" message, whichever came later; item clicks read the
     * catalog type, the ring box and the player labels from it.
     */
    private JSONObject mJsonData;
    private PageListView listView;
    private MAdapter mAdapter;
    private CatalogPaginator catalogPaginator;
    private ViewModuleProxy adViewProxy;
    private String strAdUrl;
    private String strAdModuleName;
    private String strAdModuleVersion;
    /**
     * Root view returned by getView: a FrameLayout with the list at the bottom and the
     * pinned-header strip stacked above it.
     */
    FrameLayout cttView;

    public static final String HEADER_PLAY_ALL = "play_all";
    public static final String HEADER_CATALOG_INFO = "catalog_info";
    public static final String HEADER_WEB_AD = "web_ad";
    private HeaderPlayAll headerPlayAll = null;
    private HeaderCatalogInfo headerCatalogInfo = null;
    private LinearLayout clipHeadersView;

    /**
     * Pins and unpins the copies of clip headers as the list scrolls, so a header that has
     * scrolled away stays reachable at the top.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // index counts only visible headers, matching the adapter positions those headers
            // hold; hidden headers take no row and are skipped.
            int index = 0;
            for (HeaderBase headerBase : mHeaderList) {
                if (headerBase.visible) {
                    if (headerBase.isClip) {
                        // Worked case: a clip header at visible index 1 gets pinned once
                        // firstVisibleItem reaches 1 and unpinned when the list scrolls back to 0.
                        if (index <= firstVisibleItem) {
                            // isShowOnClipBoard records the current state, so setVisibility runs
                            // only when the state flips and not on every scroll callback.
                            if (!headerBase.isShowOnClipBoard) {
                                headerBase.isShowOnClipBoard = true;
                                headerBase.getClippedHeaderView(context).setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (headerBase.isShowOnClipBoard) {
                                headerBase.isShowOnClipBoard = false;
                                headerBase.getClippedHeaderView(context).setVisibility(View.GONE);
                            }
                        }
                    }

                    index++;
                }
            }
        }
    };
    /**
     * Listener passed to every row module built by MAdapter; created in onLoadViewFinished just
     * before the adapter exists.
     */
    private IModule.MessageListener itemListener = null;
    private boolean isShowAdHeader = true;
    private boolean isShowCatalogHeader = false;

    @Override
    public String getName() {
        return "com.telmerex.imusic.module.online_2.view.ListWithHeader";
    }

    @Override
    public String getVersion() {
        return "0";
    }

    /**
     * A header keeps two lazily built copies of its content: one used as a list row and one shown
     * in the pinned strip. Size and background are stored, so a copy built later gets the same
     * values as one built earlier.
     */
    public static abstract class HeaderBase {
        public String headerName;
        public JSONObject jsonData;
        /**
         * Only visible headers are counted by getHeaderCount and get a list position, so toggling
         * this shifts the position of every row after the header.
         */
        public boolean visible;
        public Object tag;
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public Drawable background;
        /**
         * Marks a header that gets a pinned copy in the strip; addHeader creates that copy when
         * the header is added.
         */
        public boolean isClip;
        /**
         * True while the pinned copy is shown; set only by the scroll listener.
         */
        public boolean isShowOnClipBoard;
        /** The list's adapter, told when the header shows or hides itself. Set by addHeader. */
        BaseAdapter listAdapter;
        private View mHeaderView;
        private View mClippedHeaderView;

        /**
         * The name is the key for getHeader, removeHeader and addHeader's replacement step, so an
         * empty name is rejected with a NullPointerException.
         */
        public HeaderBase(String headerName, JSONObject jsonData) {
            super();
            if (TextUtils.isEmpty(headerName)) {
                throw new NullPointerException();
            }

            this.headerName = headerName;
            this.jsonData = jsonData;
            this.visible = true;
            isClip = false;
        }

        /**
         * Updates whichever copies already exist. The list-row copy gets AbsListView.LayoutParams
         * because ListView rows need that type; the pinned copy sits in a LinearLayout and gets
         * plain ViewGroup.LayoutParams.
         */
        public void setSize(int w, int h) {
            this.width = w;
            this.height = h;
            if (mHeaderView != null) {
                if (mHeaderView.getLayoutParams() != null) {
                    mHeaderView.getLayoutParams().width = w;
                    mHeaderView.getLayoutParams().height = h;
                } else {
                    mHeaderView.setLayoutParams(new AbsListView.LayoutParams(w, h));
                }
            }
            if (mClippedHeaderView != null) {
                if (mClippedHeaderView.getLayoutParams() != null) {
                    mClippedHeaderView.getLayoutParams().width = w;
                    mClippedHeaderView.getLayoutParams().height = h;
                } else {
                    mClippedHeaderView.setLayoutParams(new ViewGroup.LayoutParams(w, h));
                }
            }
        }

        /**
         * Stored as well as applied, so a copy built later by getHeadView or getClippedHeaderView
         * receives it too.
         */
        public void setBackground(Drawable background) {
            this.background = background;
            if (mHeaderView != null) {
                mHeaderView.setBackgroundDrawable(background);
            }
            if (mClippedHeaderView != null) {
                mClippedHeaderView.setBackgroundDrawable(background);
            }
        }

        public abstract View getContentView(Context context);

        /**
         * The first call builds the copy through getContentView, then applies the stored size and
         * background; later calls return the same view. Each copy is a separate getContentView
         * result, never the list-row view.
         */
        public View getClippedHeaderView(Context context) {
            if (mClippedHeaderView == null) {
                mClippedHeaderView = getContentView(context);
                setSize(width, height);
                setBackground(background);
            }
            return mClippedHeaderView;
        }

        /**
         * Same lazy building as getClippedHeaderView, but for the copy that MAdapter returns as a
         * header row.
         */
        public View getHeadView(Context context) {
            if (mHeaderView == null) {
                mHeaderView = getContentView(context);
                setSize(width, height);
                setBackground(background);
            }

            return mHeaderView;
        }
    }

    /**
     * Header whose content is another view module, loaded by name and version through
     * ModuleManager.
     */
    public static class ViewModuleHeader extends HeaderBase {
        public String moduleVersion;
        private String moduleName;
        public ViewModuleProxy viewProxy = null;
        private ResManager resManager;
        /**
         * Messages sent before the module proxy exists; getContentView replays them in order.
         */
        private List<String> cacheMsgs;

        public ViewModuleHeader(String headerName, String loadModuleName, String loadModuleVer, JSONObject jsonData, ResManager resManager) {
            super(headerName, jsonData);
            moduleName = loadModuleName;
            moduleVersion = loadModuleVer;
            this.resManager = resManager;

            if (TextUtils.isEmpty(loadModuleName)) {
                throw new NullPointerException("param is null");
            }
        }

        /**
         * Before getContentView has built the proxy, the message is queued in cacheMsgs; after
         * that it goes straight to the module.
         */
        public void sendMsgToViewModule(String msg) {
            if (viewProxy == null) {
                if (cacheMsgs == null) {
                    cacheMsgs = new ArrayList<String>();
                }
                cacheMsgs.add(msg);
            } else {
                viewProxy.sendMsgToModule(msg);
            }
        }

        @Override
        public View getContentView(Context context) {
            // A proxy is built on each call, and later messages go to whichever proxy was built
            // last.
            viewProxy = ModuleManager.getViewModuleProxy(context, moduleName, moduleVersion);
            if (cacheMsgs == null) {
                cacheMsgs = new ArrayList<String>();
            }

            // Queued messages are replayed first, then jsonData is sent last; jsonData must be
            // non-null here, since it is used without a check.
            for (String msg : cacheMsgs) {
                viewProxy.sendMsgToModule(msg);
            }
            cacheMsgs.clear();
            viewProxy.sendMsgToModule(jsonData.toString());
            // The module reports "showAdModule" or "hideAdModule" to make this header appear or
            // disappear; any other action is ignored.
            viewProxy.setModuleMsgListener(new IModule.MessageListener(context) {
                @Override
                public void handleMessage(String str) {
                    JSONObject jsonMsg = null;
                    try {
                        jsonMsg = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String action = JSONUtil.getString(jsonMsg, "action", null);
                    // Toggling visible changes getHeaderCount and so shifts every adapter position
                    // after this header, so the list is told.
                    if (TextUtils.equals("showAdModule", action)) {
                        ViewModuleHeader.this.visible = true;
                        listAdapter.notifyDataSetChanged();
                    } else if (TextUtils.equals("hideAdModule", action)) {
                        ViewModuleHeader.this.visible = false;
                        listAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Initialised only after the queued messages, the data and the listener are in place,
            // so the module gets all of them before it starts.
            viewProxy.initViewModule(null, null, false);
            return viewProxy;
        }
    }
    /**
     * Inner, not static, because it builds its item with the enclosing module's context rather
     * than the one passed in.
     */
    public class HeaderCatalogInfo extends HeaderBase {

        public HeaderCatalogInfo(String headerName, JSONObject jsonData) {
            super(headerName, jsonData);
        }

        @Override
        public View getContentView(Context context) {
            // The catalog JSON is sent into the item only after its view exists, and only when
            // jsonData is present.
            ViewModule catalogModule = new BigIcon_Title_Desc_Item();
            View view = catalogModule.getViewAndNotifyEvents(ListWithHeader.this.context);

            if (jsonData != null) {
                catalogModule.sendMessageIn(jsonData.toString());
            }
            return view;
        }
    }
    /**
     * Play-all header; its constructor sets isClip, so addHeader also gives it a pinned copy in
     * the strip.
     */
    public class HeaderPlayAll extends HeaderBase {
        public HeaderPlayAll(String headerName, JSONObject jsonData) {
            super(headerName, jsonData);
            isClip = true;
        }

        /**
         * Each call builds a new layout and button, so the list row and the pinned copy each have
         * their own button, and both call playAllMusic.
         */
        @Override
        public View getContentView(Context context) {
            LinearLayout headerPlayAll = new LinearLayout(context);
            Button btnPlayAll = new Button(ListWithHeader.this.context);
            btnPlayAll.setText(Language_switch.getString(18));
            headerPlayAll.addView(btnPlayAll);
            btnPlayAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAllMusic();
                }
            });
            return headerPlayAll;
        }
    }

    /**
     * Row adapter: positions 0 to getHeaderCount()-1 are the visible headers in mHeaderList order,
     * and the rest are resList entries in order.
     */
    public class MAdapter extends BaseAdapter {
        private View adViewPlaceHolder = new View(context);

        public MAdapter() {
            adViewPlaceHolder.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewHelper.dip2px(context, 133)));
        }

        @Override
        public int getCount() {
            // For example, 2 visible headers and 20 resources give 22 rows.
            int count = resList.size();
            return count + getHeaderCount();
        }

        @Override
        public ResBase getItem(int position) {
            ResBase resBase = null;
            // Header positions return null; with 2 visible headers, position 2 maps to resList
            // index 0 and position 22 to null.
            if (position >= getHeaderCount()) {
                int index = position - getHeaderCount();
                if (index < resList.size()) {
                    resBase = resList.get(index);
                }
            }

            return resBase;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Decides whether a recycled row's module can show res. It is reused when its name and
         * version match res.moduleKey and res.moduleVersion, or when its class is the one getView
         * would create for res.resType. Resource types outside the listed ones always get a new
         * module.
         */
        private boolean isCreateNewView(ResBase res, ViewModule vm) {
            boolean isNeedCreateNew = true;
            if (vm == null) {
                isNeedCreateNew = true;
            } else if (!TextUtils.isEmpty(res.moduleKey) && res.moduleKey.equals(vm.getName()) && res.moduleVersion.equals(vm.getVersion())) {
                // When moduleKey is set and matches, res.moduleVersion must be non-null, since
                // equals is called on it.
                isNeedCreateNew = false;
            } else {
                // These type groups mirror those in getView: 32, 10, 70 and 33 use
                // BigIcon_Title_Desc_Item; 4, 5 and 6 use RingItem; 54 uses SingerItem.
                int thisResType = res.resType;
                if (thisResType == 32 || thisResType == 10 || thisResType == 70 || thisResType == 33) {
                    if (vm.getClass().toString().equals(BigIcon_Title_Desc_Item.class.toString())) {
                        isNeedCreateNew = false;
                    }
                } else if (thisResType == 5 || thisResType == 6 || thisResType == 4) {
                    if (vm.getClass().toString().equals(RingItem.class.toString())) {
                        isNeedCreateNew = false;
                    }
                } else if (thisResType == 54) {
                    if (vm.getClass().toString().equals(SingerItem.class.toString())) {
                        isNeedCreateNew = false;
                    }
                }
            }

            Log.d("//", "///////////////// Module list isNeedCreateNew:" + isNeedCreateNew);
            return isNeedCreateNew;
        }

        /**
         * Header rows return the header's own cached view and ignore convertView. Resource rows
         * reuse convertView when isCreateNewView allows it; otherwise they build a new item module
         * and store it as the row's tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IViewModule viewModule = null;

            Log.d("//", "/////////////// position:" + position + " adViewProxy:" + adViewProxy);
            View header = getHeaderView(position);

            Log.d("//", "/////////////// position:" + position + " header:" + header);
            // A non-null header view means this position falls inside the header range.
            if (header != null) {
                return header;
            }

            // Reached only for positions at or past getHeaderCount(); a null here means the
            // position is past the end of resList.
            ResBase res = getItem(position);

            if (res == null) {
                return convertView;
            }

            // The tag cast holds only for views this method produced, since it sets every row
            // module as the tag.
            if (convertView == null || isCreateNewView(res, (ViewModule) convertView.getTag())) {
                int thisResType = res.resType;
                if (thisResType == 32 || thisResType == 10 || thisResType == 70 || thisResType == 33) {
                    viewModule = new BigIcon_Title_Desc_Item();
                } else if (thisResType == 5 || thisResType == 6 || thisResType == 4) {
                    viewModule = new RingItem();
                } else if (thisResType == 54) {
                    viewModule = new SingerItem();
                } else {
                    viewModule = new RingItem();
                }
                viewModule.addMessageListener(itemListener);
                convertView = viewModule.getViewAndNotifyEvents(context);
                convertView.setTag(viewModule);

            } else {
                // On reuse, the module comes from the tag that was set when the row was created.
                if (convertView.getTag() instanceof IViewModule) {
                    viewModule = (IViewModule) convertView.getTag();
                }
            }

            if (viewModule != null) {

                try {
                    JSONObject jsonRes = res.toJSON(null);
                    // "index" is the 1-based position within resList: with 2 visible headers, list
                    // position 2 sends index 1.
                    jsonRes.put("index", position - getHeaderCount() + 1);
                    viewModule.sendMessageIn(jsonRes.toString());//如果不需要配置其他消息，则只传资源
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            return convertView;

        }

    }

    /**
     * Builds the list and the pinned strip. The list's secondary scroll listener drives the
     * pinning, and a tap is passed on to the row's module as a "clicked" message.
     */
    @Override
    protected View getView() {
        Log.d("//", "//// getView name:" + getName() + " version:" + getVersion());
        this.enableNoNetworkHintView();

        // Registered in id2view under "lstColumn".
        listView = new PageListView(this.context);
        id2view.put("lstColumn", listView);
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setDivider(null);
        listView.setOnSecondScrollListener(scrollListener);
        // The pinned-header strip lies over the top of the list.
        cttView = new FrameLayout(context);
        cttView.addView(listView);
        clipHeadersView = new LinearLayout(context);
        clipHeadersView.setOrientation(LinearLayout.VERTICAL);
        cttView.addView(clipHeadersView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("imusicv5", "instanceof ViewModule:" + (view.getTag() instanceof ViewModule));
                // Only rows tagged with a ViewModule, which MAdapter sets on resource rows,
                // receive the click message; failures are only printed.
                if (view.getTag() instanceof ViewModule) {
                    ViewModule vm = (ViewModule) view.getTag();

                    JSONObject jsonResult = new JSONObject();
                    try {
                        jsonResult.put("action", "clicked");
                        vm.onMessageIn(jsonResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return cttView;
    }

    /**
     * Builds itemListener before the adapter, so every row module that MAdapter's getView creates
     * registers a non-null listener.
     */
    @Override
    public void onLoadViewFinished() {
        //adapter单击事件的监听器声明
        itemListener = new IModule.MessageListener(context) {

            // Handles "onItemClick" messages from row modules, chooses how to play the clicked
            // resource based on its type and the catalog type, and ignores any other action.
            @Override
            public void handleMessage(String msg) {
                Log.d("//","//// itemListener msg:"+msg);

                JSONObject jsonMsg = JSONUtil.getJSONObject(msg);
                String action = JSONUtil.getString(jsonMsg, "action", null);
                if ("onItemClick".equals(action)) {
                    int position = JSONUtil.getInt(jsonMsg, "position", -1);
                    // The position received is 1-based, like the "index" MAdapter sends, so
                    // subtracting one gives the resList index; a missing position gives -1, then
                    // -2, and falls to the error log.
                    position--;
                    if (position >= 0 && position < resList.size()) {
                        // Catalog type from the last message stored in mJsonData; -1 if it has
                        // none.
                        int mCatalogType = JSONUtil.getInt(mJsonData,"resType",-1);
                        ResBase onClickRes = resList.get(position);
                        Log.d("//","//// itemListener onClickRes:"+onClickRes.toJSON(null).toString());
                        // Type 4 plays on SubPlayer. In a type-33 catalog, every color ring in the
                        // stored ring box is queued and the clicked one is marked by resId; in any
                        // other catalog only the clicked ring is played.
                        if (onClickRes.resType == 4) {//onClick的是彩铃
                            if (!(onClickRes instanceof ColorRing)) {
                                Log.e("imusic", "Can't deal the onItemClick message,the type is error");
                            } else {
                                ColorRing onClickedColorRing = (ColorRing) onClickRes;
                                List<PlayModel> playModels = new ArrayList<PlayModel>();
                                if(mCatalogType == 33){//彩铃盒
                                    RingBox ringBox = new RingBox();
                                    ringBox.fromJSON(mJsonData);
                                    if (ringBox.colorRingList != null && ringBox.colorRingList.size() > 0) {
                                        for (ColorRing colorRing : ringBox.colorRingList) {
                                            PlayModel playModel = DataConverter.colorRingToPlayModule(colorRing, 2,false);
                                            // resId values are compared as longs, because
                                            // comparing the boxed values with == would compare
                                            // object identity.
                                            if (colorRing.resId.longValue() == onClickedColorRing.resId.longValue())
                                                playModel.isPlaying = true;
                                            playModels.add(playModel);
                                        }
                                    }
                                }else {//其它情况
                                    PlayModel playModel = DataConverter.colorRingToPlayModule(onClickedColorRing, 2,true);
                                    playModels.add(playModel);
                                }
                                //用subplayer播放
                                if(playModels.size() > 0){
                                    // The player is labelled from the catalog message (resName,
                                    // resId, resType, colorRingId), not from the clicked ring.
                                    SubPlayer.playRingBox(context, playModels, JSONUtil.getString(ListWithHeader.this.mJsonData, "resName", ""), JSONUtil.getLong(ListWithHeader.this.mJsonData, "resId", 0), JSONUtil.getInt(ListWithHeader.this.mJsonData, "resType", 0), JSONUtil.getString(ListWithHeader.this.mJsonData, "colorRingId", ""),true);
                                }
                            }
                        } else if (((mCatalogType == 32 || mCatalogType == 70 || mCatalogType == 10 || mCatalogType == 54)
                                && (onClickRes.resType == 6 || onClickRes.resType == 5))) {
                            // Types 5 and 6 in catalog types 32, 70, 10 or 54 play the whole list
                            // starting from the clicked ring. Example: catalog 54 with item type 6
                            // goes here, while catalog 33 with item type 5 falls to the next
                            // branch.
                            if (!(onClickRes instanceof Ring)) {
                                Log.e("imusic", "Can't deal the onItemClick message,the type is error");
                            } else {
                                Ring curRes = (Ring) onClickRes;
                                playCurrentList(curRes);
                            }
                        } else if (onClickRes.resType == 5) {
                            // Type 5 in any other catalog plays only the clicked ring; other types
                            // are ignored.
                            if (!(onClickRes instanceof Ring)) {
                                Log.e("imusic", "Can't deal the onItemClick message,the type is error");
                            } else {
                                playCurRes(onClickRes);
                            }
                        }

                    } else {
                        Log.e("imusic", "Can't deal the onItemClick message,the positon is out of reslist");
                    }
                }

            }

        };
        //初始化适配器
        mAdapter = new MAdapter();
        // Once the adapter is attached, rows start being requested from MAdapter.getView.
        this.listView.setAdapter(mAdapter);
    }

    /**
     * Returns after a toast unless the clicked ring has listenFlag 1. Otherwise it queues every
     * listenable Ring in resList and marks the clicked one. Example: resList [A flag 1, B flag 0,
     * C flag 1] and a click on C queues [A, C] with C marked playing.
     */
    private void playCurrentList(Ring curRes) {
        //判断该资源是否可以被播放
        int listenFlag = curRes.flag.listenFlag;
        if (listenFlag != 1) {
            Toast.makeText(context, Language_switch.getString(8), Toast.LENGTH_SHORT).show();
            return;
        }
        List<PlayModel> playModels = new ArrayList<PlayModel>();
        if (resList != null && resList.size() > 0) {
            for (ResBase aRes : resList) {
                if (aRes instanceof Ring) {
                    Ring r = (Ring) aRes;
                    if (r.flag.listenFlag == 1) {
                        PlayModel playModel = DataConverter.RingToPlayModule(r, 0x00, false);
                        if (r.resId.longValue() == curRes.resId.longValue()) {
                            playModel.isPlaying = true;
                        }
                        playModels.add(playModel);
                    }
                }
            }
        }
        if (playModels.size() > 0) {
            ImusicApplication.getInstence().getMainPlayer().playMusic(playModels);
        }
    }

    private void playCurRes(ResBase curRes) {
        //判断该资源是否可以被播放
        Ring ring = (Ring) curRes;
        // The caller has already checked instanceof Ring, so the cast above holds; the listenFlag
        // check matches playCurrentList.
        int listenFlag = ring.flag.listenFlag;
        if (listenFlag != 1) {
            Toast.makeText(context, Language_switch.getString(8), Toast.LENGTH_SHORT).show();
            return;
        }

        PlayModel playModel = DataConverter.RingToPlayModule(ring, 0x00, true);
        if (playModel != null) {
            ImusicApplication.getInstence().getMainPlayer().playMusic(playModel);
        }
    }

    /**
     * Always answers {"return": true}, including for "test" and for unknown actions, which do
     * nothing.
     */
    @Override
    public JSONObject onMessageIn(JSONObject msg) throws JSONException {
        Log.d("//", "////////////// RingList receive msg:" + msg);
        JSONObject jsonResult = new JSONObject();
        String action = JSONUtil.getString(msg, "action", "");
        if (action.equals("test")) {

        } else if (action.equals("setCatalog")) {
            // Both fields hold the same message; mJsonData is later replaced by a "setRingBox"
            // message.
            mJsonData = msg;
            mJsonCatalog = msg;
            // getLong and getInt throw JSONException when resId or resType is missing, so the
            // paginator and headers are not set up and the exception propagates to the caller.
            resId = msg.getLong("resId");
            resType = msg.getInt("resType");
            resName=JSONUtil.getString(msg, "resName", "");
            //初始化分页器
            initPaginator();

            // A missing ad name, version or url becomes "", so the check below loads the ad header
            // when either a name or a url is given.
            strAdModuleName = JSONUtil.getString(msg, "adModuleName", "");
            strAdModuleVersion = JSONUtil.getString(msg, "adModuleVersion", "");
            strAdUrl = JSONUtil.getString(msg, "adUrl", "");
            // Added before the ad header, so the play-all header takes the first header row.
            addHeader(new HeaderPlayAll(HEADER_PLAY_ALL, msg));
            if (isShowAdHeader && !(TextUtils.isEmpty(strAdModuleName) && TextUtils.isEmpty(strAdUrl))) {
                loadAdModule(strAdModuleName, strAdModuleVersion, strAdUrl);
            }

        } else if (action.equalsIgnoreCase("setRingBox")) {
            // Matched case-insensitively, unlike the other actions. Each color ring is appended,
            // so repeated messages add to the rings already in resList.
            mJsonData = msg;
            RingBox ringBox = new RingBox();
            ringBox.fromJSON(msg);
            if(ringBox.colorRingList!= null && ringBox.colorRingList.size() > 0){
                for (ColorRing colorRing:ringBox.colorRingList) {
                    resList.add(colorRing);
                }
            }

        }
        jsonResult.put("return", true);
        return jsonResult;
    }

    /**
     * Headers in row order; each header name appears at most once because addHeader replaces an
     * existing header with the same name.
     */
    private List<HeaderBase> mHeaderList = new ArrayList<HeaderBase>();

    /**
     * This same list object is passed to CatalogPaginator in initPaginator, and the adapter reads
     * it directly.
     */
    private List<ResBase> resList = new ArrayList<ResBase>();

    /**
     * Replaces any existing web-ad header with a ViewModuleHeader that loads the named module and
     * gives it the ad url as its data.
     */
    public void loadAdModule(String adName, String adModuleVersion, String adUrl) {

        String moduleName = adName;
        String moduleVersion = adModuleVersion;
        // Without a module name, both the name and the version fall back to AdHorizontalScroll
        // version "0", and the version that was passed in is dropped.
        if (TextUtils.isEmpty(moduleName)) {
            moduleName = "com.telmerex.imusic.module.online_2.view.AdHorizontalScroll";
            moduleVersion = "0";
        }

        JSONObject msg = new JSONObject();
        try {
            // With no ad url given, the app's web ad page is used.
            msg.put("adUrl", TextUtils.isEmpty(adUrl) ? URLUtils.geturl(context, 5) : adUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(getHeader(HEADER_WEB_AD) !=null){
            removeHeader(HEADER_WEB_AD);
        }
        // The ad header is appended after the existing headers and is not a clip header, so it has
        // no pinned copy.
        HeaderBase adHeader = new ViewModuleHeader(HEADER_WEB_AD, moduleName, moduleVersion, msg, getResManager());
        addHeader(adHeader);
    }

    /**
     * Queues every Ring in resList, with no listenFlag check, and marks the first as playing; with
     * no rings it only shows a toast.
     */
    public void playAllMusic() {
        List<PlayModel> playModels = new ArrayList<PlayModel>();
        for(ResBase resBase : resList){
            if(resBase instanceof Ring){
                Ring ring = (Ring) resBase;
                PlayModel playModel = DataConverter.RingToPlayModule(ring, 0x00, false);
                playModels.add(playModel);
            }
        }
        if(playModels.size()==0){
            Toast.makeText(context, Language_switch.getString(19), 500).show();
        }else {
            playModels.get(0).isPlaying = true;
            ImusicApplication.getInstence().getMainPlayer().playMusic(playModels);
        }
    }
    public void initPaginator(){
        Log.d("//","initPaginator resId:"+resId+" resType:"+resType);
        // With no positive resId, no paginator is set up, and the list shows only what is added
        // through "setRingBox".
        if(resId >0){
            catalogPaginator = new CatalogPaginator(context, resList, resId, resType,20);
            // After each page load, the data state is reported as 1 and the rows are refreshed. A
            // load error reports 2 only when nothing has loaded yet, so a failure on a later page
            // keeps the rows already shown.
            catalogPaginator.addOnLoadPageListener(new Paginator.OnLoadPageListener() {
                @Override
                public void loadOnPageFinished(Object cmdObj) {
                    sendMsgHasGetModuleData(1);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void loadOnPageError(Object cmdObj) {
                    if (resList.size() == 0) {
                        sendMsgHasGetModuleData(2);
                    }
                }
            });
            listView.setPaginator(catalogPaginator);
        }
    }

    /**
     * Counts visible headers, which is the row offset MAdapter uses between list positions and
     * resList indexes.
     */
    public int getHeaderCount() {
        int headCount = 0;
        for (HeaderBase headerBase : mHeaderList) {
            if (headerBase.visible)
                headCount++;

        }
        return headCount;
    }
    /**
     * Counts clip headers whose pinned copy is currently shown in the strip.
     */
    public int getClippedHeaderCount() {
        int clippedCount = 0;
        for (HeaderBase headerBase : mHeaderList) {
            if (headerBase.isClip && headerBase.isShowOnClipBoard)
                clippedCount++;

        }
        return clippedCount;
    }
    /**
     * Returns the first header with this exact name; an empty name or no match gives null.
     */
    public HeaderBase getHeader(String headerName) {
        if (!TextUtils.isEmpty(headerName)) {
            for (HeaderBase headerBase : mHeaderList) {
                if (headerBase.headerName.equals(headerName))
                    return headerBase;
            }
        }
        return null;
    }

    /**
     * Returning right after the removal ends the for-each loop before it can advance over the
     * changed list, which would otherwise throw ConcurrentModificationException.
     */
    public boolean removeHeader(String headerName) {
        if (!TextUtils.isEmpty(headerName)) {
            for (HeaderBase headerBase : mHeaderList) {
                if (headerBase.headerName.equals(headerName)) {
                    mHeaderList.remove(headerBase);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Maps a list position to a visible header's row view, returning null once position is past
     * the visible headers. Example: [play_all visible, web_ad hidden] gives play_all's view at 0
     * and null at 1.
     */
    public View getHeaderView(int position) {
        View view = null;
        if (position >= 0 && position < mHeaderList.size()) {
            int index = 0;
            for (HeaderBase headerBase : mHeaderList) {
                if (headerBase.visible) {
                    if (index == position)
                        return headerBase.getHeadView(context);
                    index++;
                }
            }
        }


        return view;
    }

    /**
     * The same as getHeaderView, but it counts only clip headers whose pinned copy is currently
     * shown.
     */
    public View getClippedHeaderView(int position) {
        View view = null;
        if (position >= 0 && position < mHeaderList.size()) {
            int index = 0;
            for (HeaderBase headerBase : mHeaderList) {
                if (headerBase.isClip && headerBase.isShowOnClipBoard) {
                    if (index == position)
                        return headerBase.getClippedHeaderView(context);
                    index++;
                }
            }
        }


        return view;
    }

    /**
     * Ignores null. For a clip header, its pinned copy is built now, hidden until the scroll
     * listener shows it, given a half-transparent white background and added to the strip. A
     * header with the same name is then removed, and the new one is appended as the last header.
     */
    public void addHeader(HeaderBase header) {

        if (header != null) {
            if (header.isClip) {
                View clipView = header.getClippedHeaderView(context);
                clipView.setVisibility(View.GONE);
                // Set after getClippedHeaderView has applied the stored background, so this color
                // replaces it on the pinned copy only.
                clipView.setBackgroundColor(Color.argb(128, 255, 255, 255));
                clipHeadersView.addView(clipView);
            }
            HeaderBase headerBase = getHeader(header.headerName);
            if (headerBase != null) {
                removeHeader(header.headerName);
            }
            // Takes mAdapter as it is at this moment; the header uses it when its module shows or
            // hides it.
            header.listAdapter = mAdapter;
            mHeaderList.add(header);
        }
    }

    /**
     * An unknown name is ignored; any change alters getHeaderCount and so the positions of every
     * row after this header.
     */
    public void setHeaderVisible(String headName, boolean visible) {
        HeaderBase headerBase = getHeader(headName);
        if (headerBase != null) {
            headerBase.visible = visible;
        }
    }


}

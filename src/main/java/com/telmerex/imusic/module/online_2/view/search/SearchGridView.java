/*
 * Builds a search screen: a keyword field with a clear control and a search button above a grid of
 * search tags, plus a drop-down of suggested words. getView lays out the widgets and wires their
 * listeners; onLoadViewFinished must then run to create the tag list and its adapter and to fetch
 * the tags with CmdGetSearchKeys. Typing schedules a CmdHotWordQuery after a 700 ms pause, and its
 * results fill commendItems, which SearchAdaptor shows in a PopupWindow built on first use and
 * tracked by isShowPop. A tag tap, a suggestion tap or the search button all end in startSearch,
 * which packs the keyword into JSON and starts the search result plugin.
 */
package com.telmerex.imusic.module.online_2.view.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.module.online_2.drawable.SearchBtnBg;
import com.telmerex.imusic.module.online_2.view.Language_switch;
import com.telmerex.module.IViewModule;
import com.telmerex.module.ModuleManager;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetSearchKeys;
import com.telmerex.net.imusic.CmdHotWordQuery;
import com.telmerex.util.NetUnits;
import com.telmerex.view.paginatorListView.CatalogPaginator;
import com.zenteza.crbtcool.ui.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGridView extends ViewModule {

    /**
     * Tag strings shown by the grid. It stays null until onLoadViewFinished creates it, so
     * GridAdapter must not be attached earlier; tags are only ever appended to it.
     */
    private List<String> resList;
    private GridAdapter mAdapter;  // 搜索标签
    private GridView gridView;

    private Button btnSearch;
    private View btnClean;

    /**
     * Suggestion drop-down, built with the first non-empty hot word response and reused
     * afterwards; it is null until then, which is why each dismiss site checks it first.
     */
    private PopupWindow popSearchCommend;
    /**
     * True while the popup is shown; it stops a second showAsDropDown call and is cleared on every
     * dismissal path, including the dismiss listener.
     */
    private boolean isShowPop;
    private long resType;
    private long resId;
    private String resName;
    private CatalogPaginator catalogPaginator;
    private JSONObject jsonCatalog;

    /**
     * Keyword field; it is also registered under the name "txtSearch", and the search button reads
     * it back through findViewById with that name.
     */
    private AutoCompleteTextView txtSearch;


    /**
     * 标签列表项
     */
    public class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resList.size();
        }

        @Override
        public String getItem(int position) {
            return resList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row is a CommendSearchItem module whose view is built once and whose module is kept
         * in the view's tag for reuse. A recycled row is sent the title message again only when
         * its module tag is not the same String object as the item, since the check compares
         * references.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IViewModule viewModule;
            if (convertView == null) {
                viewModule = new CommendSearchItem();
                convertView = viewModule.getViewAndNotifyEvents(context);
                convertView.setTag(viewModule);
            } else {
                viewModule = (IViewModule) convertView.getTag();
            }

            String item = getItem(position);
            if (viewModule != null && viewModule.getModuleTag() != item) {
                // Message shape: {"title":"<item>"}, the item quoted as a JSON string.
                String msg = "{\"title\":" + JSONObject.quote(item) + "}";
                viewModule.setModuleTag(item);
                viewModule.sendMessageIn(msg);
            }
            return convertView;
        }
    }

    /**
     * Clearing the text fires afterTextChanged with an empty string, which dismisses the popup,
     * cancels any pending query and hides btnClean.
     */
    private View.OnClickListener areaCleanOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            txtSearch.setText("");
        }
    };

    /**
     * Builds the widget tree and returns its root. Each child is added before its getLayoutParams
     * is cast, because addView gives it default params of the parent's type; those params are then
     * edited before the first layout pass.
     */
    @Override
    protected View getView() {
        LinearLayout cttView = new LinearLayout(context);
        cttView.setOrientation(LinearLayout.VERTICAL);
        // input area & clean area
        LinearLayout areaSearch = new LinearLayout(context);
        cttView.addView(areaSearch);
        areaSearch.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) areaSearch.getLayoutParams();
        linearParams.width = LayoutParams.MATCH_PARENT;
        int margin = ViewHelper.dip2px(context, 10);
        linearParams.leftMargin = margin;
        linearParams.topMargin = margin;
        linearParams.rightMargin = margin;

        RelativeLayout areaSearchContent = new RelativeLayout(context);
        areaSearchContent.setGravity(Gravity.CENTER);
        areaSearch.addView(areaSearchContent);
        LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) areaSearchContent.getLayoutParams();
        linearParams1.height = ViewHelper.dip2px(context, 40);
        // Weight 1 lets the field area take the whole row width left after the 33 dp search button
        // and this 4 dp right margin.
        linearParams1.weight = 1;
        linearParams1.rightMargin = ViewHelper.dip2px(context, 4);

        // text view
        txtSearch = new AutoCompleteTextView(context) {
            // Set on touch-down or when focus is gained; losing focus does not clear it, only the
            // off-screen check in onPreDraw does.
            private boolean isFocused;
            // Cached screen width in pixels; 0 means it has not been read yet.
            private int screenWidth = 0;

            // Runs before each draw. While the field is marked focused, it reads the field's
            // screen position and, when the left edge lies past either side of the screen, hides
            // the soft keyboard and clears the flag so the check stops. The context must be an
            // Activity, as it is cast to one to read the display metrics.
            @Override
            public boolean onPreDraw() {
                if (isFocused) {
                    int[] loc = new int[2];
                    this.getLocationOnScreen(loc);
                    if (screenWidth == 0) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        screenWidth = metrics.widthPixels;
                    }

                    // On a 1080 px wide screen a left edge at x = -20 or x = 1100 hides the
                    // keyboard, while any x from 0 to 1080 keeps it.
                    if (loc[0] > screenWidth || loc[0] < 0) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        isFocused = false;
                    }
                }
                return super.onPreDraw();
            }

            @Override
            protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
                super.onFocusChanged(focused, direction, previouslyFocusedRect);
                if (focused)
                    isFocused = focused;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isFocused = true;
                }
                return super.onTouchEvent(event);
            }
        };

        // 保存控件引用
        this.registryView("txtSearch", txtSearch);
        Log.d("//", "//// search txtSearch:" + txtSearch.getEditableText().toString());

        areaSearchContent.addView(txtSearch);
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) txtSearch.getLayoutParams();
        relativeParams.width = LayoutParams.MATCH_PARENT;
        // The 33 dp field sits inside the 40 dp area and is centered by that area's gravity.
        relativeParams.height = ViewHelper.dip2px(context, 33);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        txtSearch.setTextSize(15);
        int leftPadding = ViewHelper.dip2px(context, 4);
        int topPadding = ViewHelper.dip2px(context, 2);
        txtSearch.setPadding(leftPadding, topPadding, leftPadding, topPadding);

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is only whitespace closes the popup and drops a query still waiting,
                // but because its length is above zero the clean button still appears.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    refreshCommendItems();
                } else {
                    if (popSearchCommend != null && popSearchCommend.isShowing()) {
                        popSearchCommend.dismiss();
                    }
                    // The handler is created on first use by refreshCommendItems, so it can still
                    // be null when the first edit empties the field.
                    if (hdlSearchAutoComplete != null) {
                        hdlSearchAutoComplete.removeMessages(0);
                    }
                    isShowPop = false;
                }

                // The 12 dp size is set again each time the icon is shown; the visibility change
                // requests the layout that applies it.
                if (s.length() > 0) {
                    btnClean.setVisibility(View.VISIBLE);
                    btnClean.getLayoutParams().width = ViewHelper.dip2px(context, 12);
                    btnClean.getLayoutParams().height = ViewHelper.dip2px(context, 12);
                    Log.d("//", "//// search editable:" + s.toString());
                } else {
                    btnClean.setVisibility(View.GONE);
                }
            }
        });
        // 失去焦点,去掉下拉提示
        txtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Any focus change, gained or lost, closes the suggestions; the next edit or click
            // asks for them again.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (popSearchCommend != null && popSearchCommend.isShowing()) {
                    popSearchCommend.dismiss();
                }
                isShowPop = false;
            }
        });

        // 点击刷新下拉提示
        txtSearch.setOnClickListener(new View.OnClickListener() {
            // Tapping the field restarts the 700 ms wait, so suggestions come back after they were
            // closed.
            @Override
            public void onClick(View v) {
                refreshCommendItems();
            }
        });

        // 搜索内容框样式设置
        txtSearch.setBackgroundDrawable(getResManager().getDrawable("imusic__1/search_txt_key.png"));
        txtSearch.setHint(Language_switch.getString(2));
        // Input is capped at 20 characters, which also caps the keyword the search button and the
        // hot word query read from the field.
        txtSearch.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        SkinManager.getInstance().setStyle(txtSearch, "INPUT_TEXT");

        // clean Area
        LinearLayout areaClean = new LinearLayout(context);
        areaSearchContent.addView(areaClean);
        RelativeLayout.LayoutParams relativeParams1 = (RelativeLayout.LayoutParams) areaClean.getLayoutParams();
        relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        areaClean.setGravity(Gravity.RIGHT);
        // The 80 dp by 40 dp clickable area at the right end of the field, overlapping its text,
        // gives the 12 dp clean icon a much larger touch target.
        relativeParams1.width = ViewHelper.dip2px(context, 80);
        relativeParams1.height = ViewHelper.dip2px(context, 40);
        areaClean.setClickable(true);
        areaClean.setOnClickListener(areaCleanOnClick);

        btnClean = new View(context);
        areaClean.addView(btnClean);
        LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) btnClean.getLayoutParams();
        linearParams2.width = ViewHelper.dip2px(context, 12);
        linearParams2.height = ViewHelper.dip2px(context, 12);
        linearParams2.rightMargin = ViewHelper.dip2px(context, 8);
        linearParams2.topMargin = ViewHelper.dip2px(context, 10);
        // 默认不显示清除按钮
        btnClean.setVisibility(View.GONE);
        btnClean.setBackgroundDrawable(getResManager().getDrawable("imusic__1/search_clean_bg.png"));

        // search btn
        btnSearch = new Button(context);
        areaSearch.addView(btnSearch);
        LinearLayout.LayoutParams linearParams3 = (LinearLayout.LayoutParams) btnSearch.getLayoutParams();
        linearParams3.width = ViewHelper.dip2px(context, 33);
        linearParams3.height = ViewHelper.dip2px(context, 33);

        // 点击搜索按钮后发出搜索消息
        btnSearch.setBackgroundDrawable(new SearchBtnBg(getResManager()));
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches only when NetUnits.checkNetworkState passes for this context; the text
                // is passed on as typed, untrimmed.
                if (NetUnits.checkNetworkState(context, 2)) {
                    TextView txtSearch = (TextView) findViewById("txtSearch");
                    String strKey = txtSearch.getText().toString();
                    startSearch(strKey);
                }
            }
        });

        // 搜索标签
        gridView = new GridView(context);
        cttView.addView(gridView);
        gridView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        gridView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        gridView.setBackgroundColor(Color.WHITE);// 设置默认的颜色为白色;
        // AUTO_FIT with a 140 dp column width and STRETCH_COLUMN_WIDTH fits as many columns as
        // possible and widens them to fill. A grid 360 dp wide has 336 dp inside its 12 dp
        // padding; two columns need 290 dp with the 10 dp gap, while three would need 430, so two
        // columns of 163 dp each are used.
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setVerticalSpacing(ViewHelper.dip2px(context, 15));
        gridView.setHorizontalSpacing(ViewHelper.dip2px(context, 10));
        int padding = ViewHelper.dip2px(context, 12);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setColumnWidth(ViewHelper.dip2px(context, 140));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setGravity(Gravity.CENTER);
        return cttView;
    }

    /**
     * Set just before a suggestion is written into the field, so the text change this causes does
     * not schedule another query; refreshCommendItems clears it.
     */
    private boolean isManuallySetSearchTxt = false;
    /**
     * The popup's list view, created once together with the popup.
     */
    private ListView searchCommendView = null;
    /**
     * Debounce handler, created on first use. Message 0 is the only message it receives and stands
     * for one pending hot word query.
     */
    private Handler hdlSearchAutoComplete = null;

    /**
     * 下拉框推荐热词刷新，输入停顿后再查询
     */
    private void refreshCommendItems() {
        // The handler is built without a looper argument, so it binds to the calling thread's
        // looper; every caller here is a view callback.
        if (hdlSearchAutoComplete == null) {
            hdlSearchAutoComplete = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    final CmdHotWordQuery cmdHotWordQuery = new CmdHotWordQuery();
                    // The keyword is read when the message fires, not when it was posted, and
                    // trimmed; at most 5 hot words are requested.
                    cmdHotWordQuery.request.keyword = txtSearch.getText().toString().trim();
                    cmdHotWordQuery.request.maxRows = 5;
                    NetworkManager.getInstance().connector(context, cmdHotWordQuery, new QuietHandler(context) {
                        @Override
                        protected void networkEnd(Object cmdObj) {
                            // Results are kept only while the current text still starts with the
                            // queried keyword: after a query for "ja", the text "jay" shows them,
                            // while "j" or an emptied field drops them.
                            if (txtSearch.getText().toString().trim().startsWith(cmdHotWordQuery.request.keyword)) {
                                if (cmdHotWordQuery.response.result != null && cmdHotWordQuery.response.result.size() > 0) {
                                    // The list is replaced as a whole, and left as it was when the
                                    // response list is null or empty.
                                    commendItems.clear();
                                    for (String item : cmdHotWordQuery.response.result) {
                                        commendItems.add(item);
                                    }
                                    if (searchAdapter == null) {
                                        searchAdapter = new SearchAdaptor();
                                    }
                                    // 使用PopupWindow用于搜索联想
                                    if (popSearchCommend == null) {
                                        searchCommendView = getSearchCommendView();
                                        searchCommendView.setAdapter(searchAdapter);
                                        // The popup width is the field's width when the first
                                        // result arrives and stays fixed after that.
                                        popSearchCommend = new PopupWindow(searchCommendView, txtSearch.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
                                        popSearchCommend.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                                        popSearchCommend.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                        popSearchCommend.setTouchable(true);
                                        popSearchCommend.setOutsideTouchable(true);
                                        // With a background drawable set, the outside-touch
                                        // setting takes effect, so touches outside the popup
                                        // dismiss it.
                                        popSearchCommend.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                                        /**
                                         *  外围点击popupwindow消失
                                         */
                                        popSearchCommend.setTouchInterceptor(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(View v, MotionEvent event) {
                                                int[] loc = new int[2];
                                                v.getLocationOnScreen(loc);
                                                if (event.getRawX() > (v.getWidth() + loc[0]) || event.getRawY() > (v.getHeight() + loc[1])) {
                                                    if (popSearchCommend != null && popSearchCommend.isShowing()) {
                                                        popSearchCommend.dismiss();
                                                    }
                                                    isShowPop = false;
                                                    return false;
                                                }
                                                return false;
                                            }
                                        });
                                        // Closing itself on the back key or a touch outside, the
                                        // popup must show again with the next result.
                                        popSearchCommend.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                isShowPop = false;
                                            }
                                        });
                                    }
                                    // Data already on screen is refreshed in place; showAsDropDown
                                    // runs only when isShowPop says the popup is hidden, and
                                    // anchors it under the field.
                                    searchAdapter.notifyDataSetChanged();
                                    if (!isShowPop) {
                                        searchAdapter.notifyDataSetChanged();
                                        popSearchCommend.showAsDropDown(txtSearch);
                                        isShowPop = true;
                                    }
                                }
                            }
                        }
                    });
                }
            };
        }

        // Each call cancels the pending query and posts a new one 700 ms later, so only a pause in
        // typing sends a request: edits at 0 ms and 300 ms give one query at 1000 ms for the later
        // text.
        hdlSearchAutoComplete.removeMessages(0);
        // A text change caused by a suggestion tap consumes the flag here and schedules nothing.
        if (isManuallySetSearchTxt) {
            isManuallySetSearchTxt = false;
            return;
        }
        hdlSearchAutoComplete.sendEmptyMessageDelayed(0, 700);
    }

    /**
     * 保存热词的数组
     */
    private List<String> commendItems = new ArrayList<String>();

    /**
     * Plain white list with no dividers; row separators come from the skinned views built in
     * SearchAdaptor.
     */
    private ListView getSearchCommendView() {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        return listView;
    }

    /**
     * An empty key shows a toast and stops. Otherwise the plugin gets the string {"title":
     * localized title, "msg": {"action": "search", "searchType": 0, "searchKey": key}}. A
     * JSONException is only printed, and the plugin is still started with whatever had been put.
     */
    private void startSearch(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            Toast.makeText(context, Language_switch.getString(3), Toast.LENGTH_SHORT).show();
            return;
        }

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
        ModuleManager.startPlugin(context, "com.telmerex.imusic.module.online_2.plugin.search.SearchResultPlugin", jsonParams.toString(), null);
    }

    /**
     * Incoming messages are ignored and null is returned for each.
     */
    @Override
    public JSONObject onMessageIn(JSONObject obj) throws JSONException {
        return null;
    }

    /**
     * Must run after getView, which created gridView. The list is created before the adapter is
     * attached, so getCount never sees null; when the response arrives, its tags are appended and
     * the grid refreshed, and a null or empty list leaves the grid empty.
     */
    @Override
    public void onLoadViewFinished() {
        Log.d("//", "//// onLoadViewFinished.");
        resList = new ArrayList<String>();
        mAdapter = new GridAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(gridViewOnItemClick);

        final CmdGetSearchKeys cmdGetSearchKeys = new CmdGetSearchKeys();
        NetworkManager.getInstance().connector(context, cmdGetSearchKeys, new QuietHandler(context) {
            @Override
            protected void networkEnd(Object cmdObj) {
                if (cmdGetSearchKeys.response.searchKindList != null && cmdGetSearchKeys.response.searchKindList.size() > 0) {
                    for (String item : cmdGetSearchKeys.response.searchKindList) {
                        resList.add(item);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public String getName() {
        // The module name is this class's fully qualified name.
        return "com.telmerex.imusic.module.online_2.view.search.SearchGridView";
    }

    @Override
    public String getVersion() {
        return "0";
    }

    /** 标签点击事件 */
    private AdapterView.OnItemClickListener gridViewOnItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Searches the tapped tag directly and skips empty strings; the field text is left
            // unchanged.
            final String selectItem = resList.get(position);
            if (!TextUtils.isEmpty(selectItem)) {
                startSearch(selectItem);
            }
        }
    };

    /**
     * 搜索联想子项适配器，刷新数据
     */
    private SearchAdaptor searchAdapter;

    /**
     * popupWindow 联想列表适配器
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

        /**
         * Each row is a skinned vertical layout holding the text and a separator, and its holder
         * keeps the TextView. On every bind, the row and TextView ids become the position, and a
         * new click listener captures this row's word, so a recycled row never searches an older
         * word.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String name = getItem(position);
            Holder holder;
            if (convertView == null) {
                LinearLayout listItem = new LinearLayout(context);
                SkinManager.getInstance().setStyle(listItem, "LIST_ITEM");
                listItem.setOrientation(LinearLayout.VERTICAL);
                TextView txtItem = new TextView(context);
                txtItem.setClickable(false);
                txtItem.setFocusable(false);
                listItem.addView(txtItem);
                SkinManager.getInstance().setStyle(txtItem, "TEXT_2");
                int padding = ViewHelper.dip2px(context, 10);
                txtItem.setPadding(padding, padding, padding, padding);

                View separator = new View(context);
                listItem.addView(separator);
                SkinManager.getInstance().setStyle(separator, "LIST_ITEM_SEPARATOR");

                holder = new Holder();
                holder.tv = txtItem;
                convertView = listItem;
                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }

            if (holder != null) {
                convertView.setId(position);
                holder.setId(position);
                holder.tv.setText(name);
                // Setting a click listener makes the TextView clickable again despite the earlier
                // setClickable(false), so taps are handled by this listener rather than by the
                // list.
                holder.tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag must be set before setText, whose afterTextChanged would
                        // otherwise schedule a new query for the chosen word.
                        isManuallySetSearchTxt = true;
                        txtSearch.setText(name);
                        txtSearch.setSelection(txtSearch.getText().length());
                        if (popSearchCommend.isShowing()) {
                            popSearchCommend.dismiss();
                        }
                        isShowPop = false;
                        startSearch(name);
                    }
                });
            }
            return convertView;
        }

        /**
         * Holds the row's TextView; setId forwards the id to it.
         */
        class Holder {
            TextView tv;
            void setId(int i) {
                tv.setId(i);
            }
        }
    }
}

/*
 * Builds a list row with a large icon, a title, a description, an optional ring-box badge and an
 * optional price row with a buy button, and fills it from JSON messages. onMessageIn handles the
 * "clicked" and "setClickable" actions and stores resource fields from any other message. Once the
 * view exists, updateUI copies those fields into the widgets, and onLoadViewFinished does the same
 * for data that arrived before the view was built. The icon downloads asynchronously, and the
 * ImageView's tag holds the expected URL so the download listener shows only a bitmap that still
 * matches it.
 */
package com.telmerex.imusic.module.online_2.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.service.ResManager;
import com.telmerex.imusic.util.EventHelper;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.util.HttpDownloader;
import com.telmerex.util.JSONUtil;
import com.telmerex.util.NetUnits;
import com.telmerex.util.ServiceManager;
import com.zenteza.crbtcool.ui.skin.SkinManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BigIcon_Title_Desc_Purchase extends ViewModule {
    private ImageView imgIcon;
    ImageView imgRingBoxIcon;
    LinearLayout llPurchase;
    TextView txtPurchaseInfo;
    /**
     * The last data message, kept whole so that clicks can pass it to ResManager.showResource; it
     * stays null until a data message arrives, and onLoadViewFinished uses that to skip updateUI.
     */
    private JSONObject jsonData = null;
    private String strTitle = "";
    private String strDesc = "";
    private boolean isRingbox = false;
    private String strIconUrl = "";
    private String strIconUrlOld = "";
    private LinearLayout mContentView;
    private TextView txtTitle;
    private TextView txtDesc;
    private View separator;
    /**
     * Read both when the view is built and on "setClickable" messages, so a value that arrives
     * before getView still takes effect.
     */
    private boolean isClickable = true;
    private long resId;
    private int resType;
    /**
     * Null when the message has no "price"; a null or empty price hides the purchase row.
     */
    private String price;

    /**
     * Each child is added to its parent before its layout params are read and cast, because a
     * freshly constructed view has no layout params until addView gives it the parent's
     * LinearLayout.LayoutParams.
     */
    protected View getView() {
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout areaContent = new LinearLayout(context);
        mContentView.addView(areaContent);
        areaContent.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
        areaContent.setOrientation(LinearLayout.HORIZONTAL);

        // setOnClickListener also makes the root clickable, so the check below must come after it
        // to turn clicks off again when "setClickable" false arrived first.
        mContentView.setOnClickListener(onClickListener);
        if (!isClickable) {
            mContentView.setClickable(false);
        }

        imgIcon = new ImageView(context);
        areaContent.addView(imgIcon);
        id2view.put("imgIcon", imgIcon);
        LinearLayout.LayoutParams lpImgIcon = (LinearLayout.LayoutParams) imgIcon.getLayoutParams();
        // 8 dp converted to pixels and reused for the icon's four margins and the info column's
        // top, left and right margins.
        int margin = ViewHelper.dip2px(context, 8);
        lpImgIcon.setMargins(margin, margin, margin, margin);
        lpImgIcon.width = ViewHelper.dip2px(context, 93);
        lpImgIcon.height = ViewHelper.dip2px(context, 93);

        LinearLayout infoArea = new LinearLayout(context);
        areaContent.addView(infoArea);
        infoArea.setOrientation(LinearLayout.VERTICAL);
        infoArea.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
        ViewHelper.setMargin(infoArea, margin, margin, margin, 0);

        LinearLayout areaTitle = new LinearLayout(context);
        infoArea.addView(areaTitle);

        // 标题
        areaTitle.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
        txtTitle = new TextView(context);
        areaTitle.addView(txtTitle);
        id2view.put("txtTitle", txtTitle);
        txtTitle.setText(Language_switch.getString(12));
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) txtTitle.getLayoutParams();
        // Weight 1 lets the title take all width the ring-box badge leaves, pushing the badge to
        // the right end of the title row.
        linearParams.weight = 1;

        // ringbox图标
        imgRingBoxIcon = new ImageView(context);
        areaTitle.addView(imgRingBoxIcon);

        // 描述
        txtDesc = new TextView(context);
        infoArea.addView(txtDesc);
        LinearLayout.LayoutParams lpdesc = (LinearLayout.LayoutParams) txtDesc.getLayoutParams();
        lpdesc.weight = 1;
        id2view.put("txtDesc", txtDesc);
        txtDesc.setText(Language_switch.getString(13));

        // 价格
        llPurchase = new LinearLayout(context);
        infoArea.addView(llPurchase);
        llPurchase.setOrientation(LinearLayout.HORIZONTAL);
        llPurchase.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
        llPurchase.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ((LinearLayout.LayoutParams) llPurchase.getLayoutParams()).topMargin = ViewHelper.dip2px(context, 4);

        // With weight 1, the price text fills the row and keeps the fixed 80 x 26 dp button at the
        // right edge.
        txtPurchaseInfo = new TextView(context);
        llPurchase.addView(txtPurchaseInfo);
        ((LinearLayout.LayoutParams) txtPurchaseInfo.getLayoutParams()).weight = 1.0f;
        SkinManager.getInstance().setStyle(txtPurchaseInfo, "TEXT_NOTIFICATION");

        // 购买按钮
        Button btnPurchase = new Button(context);
        llPurchase.addView(btnPurchase);
        btnPurchase.setText(Language_switch.getString(15));
        btnPurchase.setOnClickListener(purchaseOnClick);
        // Zero padding lets the button label fit inside the 26 dp height.
        btnPurchase.setPadding(0, 0, 0, 0);
        btnPurchase.getLayoutParams().width = ViewHelper.dip2px(context, 80);
        btnPurchase.getLayoutParams().height = ViewHelper.dip2px(context, 26);
        SkinManager.getInstance().setStyle(btnPurchase, "BUTTON_EMBED");

        separator = new View(context);
        mContentView.addView(separator);
        separator.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
        separator.getLayoutParams().height = ViewHelper.dip2px(context, 1);

        // Called only after all four views it styles exist, since the fields are still null before
        // this point.
        onSkinChanged();
        return mContentView;
    }

    @Override
    public void onSkinChanged() {
        // Restyles only these four views; the price text and the buy button keep the styles set
        // once in getView.
        SkinManager.getInstance().setStyle(mContentView, "LIST_ITEM");
        SkinManager.getInstance().setStyle(txtTitle, "LIST_ITEM_TITLE_2");
        SkinManager.getInstance().setStyle(txtDesc, "LIST_ITEM_DESC_2");
        SkinManager.getInstance().setStyle(separator, "LIST_ITEM_SEPARATOR");
    }

    /**
     * 广播信息
     */
    @Override
    public JSONObject onMessageIn(JSONObject jsonObj) throws JSONException {
        // 获得信息的类别
        String action = JSONUtil.getString(jsonObj, "action", "");
        // Any action other than "clicked" or "setClickable", including a missing one (default ""),
        // is treated as resource data.
        if ("clicked".equals(action)) {
            ResManager.showResource(context, jsonData);
        } else if (action.equals("setClickable")) {
            // Defaults to true when "value" is missing; it is applied at once only if the view
            // exists, otherwise getView reads it later.
            isClickable = JSONUtil.getBoolean(jsonObj, "value", true);
            if (hasInitView()) {
                if (isClickable)
                    mContentView.setClickable(true);
                else
                    mContentView.setClickable(false);
            }

        } else {
            // 获得信息
            jsonData = jsonObj;
            // A missing resName or resDesc falls back to string 14 from Language_switch.
            strTitle = JSONUtil.getString(jsonObj, "resName", Language_switch.getString(14));
            strDesc = JSONUtil.getString(jsonObj, "resDesc", Language_switch.getString(14));
            strIconUrl = JSONUtil.getString(jsonObj, "resPic", "");
            // resType 33 marks a ring-box item; for example {"resType":33} sets isRingbox true and
            // updateUI shows the 21 dp badge.
            isRingbox = JSONUtil.getInt(jsonObj, "resType", 0) == 33;
            // Defaults to 0, which the buy button treats as no resource and answers with a toast.
            resId = JSONUtil.getLong(jsonObj, "resId", 0);
            resType = JSONUtil.getInt(jsonObj, "resType", 0);
            price = JSONUtil.getString(jsonObj, "price", null);
        }
        // Runs on every message, including clicks, once the view is built. Data that comes before
        // is only stored, and onLoadViewFinished shows it.
        if (hasInitView()) {
            updateUI();
        }

        // The reply is {"return": true} for every action.
        JSONObject jsonResult = new JSONObject();
        jsonResult.put("return", true);
        return jsonResult;
    }

    /**
     * Returns early before getView has run; otherwise it either shows the badge at 21 x 21 dp or
     * sets it GONE, so the title takes the full row.
     */
    private void setRingboxIcon(boolean isRingbox) {
        if (imgRingBoxIcon == null) {
            return;
        }
        if (isRingbox) {
            imgRingBoxIcon.setImageDrawable(getResManager().getDrawable("imusic__1/ringbox_icon.png"));
            imgRingBoxIcon.setVisibility(View.VISIBLE);
            imgRingBoxIcon.getLayoutParams().width = ViewHelper.dip2px(context, 21);
            imgRingBoxIcon.getLayoutParams().height = ViewHelper.dip2px(context, 21);
        } else {
            imgRingBoxIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Needs getView to have run, because it uses the widgets directly; onMessageIn and
     * onLoadViewFinished call it only once a view exists.
     */
    public void updateUI() {
        // 标题
        txtTitle.setText(strTitle);
        txtDesc.setText(strDesc);
        setRingboxIcon(isRingbox);

        // 判断是否要更新图片
        if (imgIcon.getTag() == null || !imgIcon.getTag().equals(strIconUrl)) {
            // On a URL change, the placeholder is shown and the tag cleared, so a pending download
            // for the old URL no longer matches in onFinished; for example, tag "a" and new URL
            // "b" give the placeholder, then tag "b" and a download of "b".
            imgIcon.setImageDrawable(getResManager().getDrawable("imusic__1/catalog_icon_default.png"));
            imgIcon.setTag(null);
        }

        boolean getNewImg = false;
        // An empty URL keeps the placeholder and starts no download; the same URL as the tag keeps
        // the shown image and skips a re-download.
        if (!TextUtils.isEmpty(strIconUrl) && !strIconUrl.equals(imgIcon.getTag())) {
            getNewImg = true;
        }
        if (getNewImg) {
            // The tag is set before the download starts so onFinished can compare the finished URL
            // against it.
            imgIcon.setTag(strIconUrl);
            HttpDownloader.asyncDownWithExtraCache(context, strIconUrl, downFileListener);
        }

        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        // The purchase row is hidden when the root's params are AbsListView.LayoutParams, that is,
        // when the row sits inside a list view, or when there is no price.
        if ((mContentView.getLayoutParams() instanceof AbsListView.LayoutParams) || TextUtils.isEmpty(price)) {
            llPurchase.setVisibility(View.GONE);
        } else {
            llPurchase.setVisibility(View.VISIBLE);
            txtPurchaseInfo.setText(price);
        }

        System.out.print(params);
    }

    /**
     * Shows data that came in before the view existed; with no data yet, the widgets keep their
     * initial texts.
     */
    public void onLoadViewFinished() {
        if (jsonData != null) {
            updateUI();
        }
    }

    /**
     * The root's tap handler; it opens the same stored resource as a "clicked" message.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Log.d("//", "/////////// RingItem context:" + context.getClass());
            ResManager.showResource(context, jsonData);
        }
    };

    private View.OnClickListener purchaseOnClick = new View.OnClickListener() {
        public void onClick(View view) {
            // The purchase stops when NetUnits.checkNetworkState returns false.
            if (!NetUnits.checkNetworkState(context, 1)) {
                return;
            }

            // A click is dropped when EventHelper.isRubbish returns true for this view's string.
            if (EventHelper.isRubbish(context, view.toString())) {
                return;
            }

            if (resId == 0) {
                Toast.makeText(context, Language_switch.getString(16), Toast.LENGTH_SHORT).show();
            } else {
                // The cast requires the module's context to be an Activity, otherwise the click
                // throws ClassCastException.
                ServiceManager.getInstance().purchaseRes((Activity) context, resId, resType, true, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                    }
                });
            }
        }
    };

    public String getName() {
        return "com.telmerex.imusic.module.online_2.view.BigIcon_Title_Desc_Purchase";
    }

    public String getVersion() {
        return "0";
    }

    /**
     * onFinished decodes the file only while the icon's tag still equals the finished URL, so a
     * download for a URL replaced since then is ignored.
     */
    private HttpDownloader.DownFileListener downFileListener = new HttpDownloader.DownFileListener(context) {

        @SuppressWarnings("deprecation")
        public void onFinished(String url, String path) {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            if (imgIcon.getTag() != null && imgIcon.getTag().equals(url)) {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(path)) {
                    bitmap = BitmapFactory.decodeFile(path);
                }

                // A missing path or an undecodable file leaves the placeholder in place.
                if (bitmap == null || bitmap.getWidth() < 0) {
                    return;
                }

                imgIcon.setImageBitmap(bitmap);
            }
        }

        public void onError(String url, String path) {
        }

        public boolean onProgress(String url, long totalSize, long currentSize) {
            return false;
        }
    };
}

/*
 * Builds a grid cell with a 93 dp icon above a centered title and fills it from JSON resource
 * messages. onMessageIn stores resName and resPic from any message that is neither "clicked" nor
 * "test", then calls updateUI for every message, so the view must be built before the first
 * message arrives. updateUI shows a placeholder and starts an asynchronous download whenever the
 * icon URL changes, and keeps that URL in the icon's tag. The download listener applies a bitmap
 * only while that tag still matches, and "clicked" opens the stored resource through
 * ResManager.showResource.
 */
package com.telmerex.imusic.module.online_2.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.module.online_2.color.Colors;
import com.telmerex.imusic.service.ResManager;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.util.HttpDownloader;
import com.telmerex.util.JSONUtil;
import com.zenteza.crbtcool.ui.skin.SkinManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BigIcon_Title_Item extends ViewModule {
    private ImageView imgIcon;
    private JSONObject jsonData;
    private String strTitle;
    private String strIconUrl;
    private LinearLayout mContentView;
    private TextView txtTitle;

    protected View getView() {
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setGravity(Gravity.CENTER_HORIZONTAL);

        imgIcon = new ImageView(context);
        mContentView.addView(imgIcon);
        id2view.put("imgIcon", imgIcon);

        LinearLayout.LayoutParams lpImgIcon = (LinearLayout.LayoutParams) imgIcon.getLayoutParams();
        int margin = ViewHelper.dip2px(context, 8);
        // No bottom margin, so the title sits directly under the icon.
        lpImgIcon.setMargins(margin, margin, margin, 0);
        lpImgIcon.width = ViewHelper.dip2px(context, 93);
        lpImgIcon.height = ViewHelper.dip2px(context, 93);


        // 标题
        txtTitle = new TextView(context);
        registryView("txtTitle", txtTitle);
        mContentView.addView(txtTitle);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) txtTitle.getLayoutParams();
        linearParams.gravity = Gravity.CENTER;
        txtTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        txtTitle.setText(Language_switch.getString(17));
        // The title color is applied in this order: Colors.TextColorNormal, then the skin
        // ResManager's "main_txt_color", then the style in onSkinChanged, so a later step can
        // override an earlier one.
        txtTitle.setTextColor(Colors.TextColorNormal);

        com.zenteza.crbtcool.ui.skin.ResManager.getInstance(context).setTextColor(txtTitle, "main_txt_color");

        onSkinChanged();
        return mContentView;
    }

    @Override
    public void onSkinChanged() {
        // Unlike the purchase row, this class also runs the inherited skin handling before
        // applying its own two styles.
        super.onSkinChanged();
        SkinManager.getInstance().setStyle(mContentView, "LIST_ITEM");
        SkinManager.getInstance().setStyle(txtTitle, "BIG_ICON_TITLE_ITEM_TXT");
    }

    /**
     * 广播信息
     */
    @Override
    public JSONObject onMessageIn(JSONObject jsonObj) throws JSONException {
        // 获得信息的类别
        String action = JSONUtil.getString(jsonObj, "action", "");
        // "test" changes no data, but like "clicked" it still falls through to updateUI.
        if ("clicked".equals(action)) {
            ResManager.showResource(context, jsonData);
        } else if (action.equals("test")) {

        } else {
            // 获得信息
            jsonData = jsonObj;
            // A missing resName falls back to string 14 from Language_switch, and a missing resPic
            // to "", which keeps the placeholder icon.
            strTitle = JSONUtil.getString(jsonObj, "resName", Language_switch.getString(14));
            strIconUrl = JSONUtil.getString(jsonObj, "resPic", "");
        }
        // Runs on every message with no hasInitView check, because txtTitle and imgIcon must
        // already exist.
        updateUI();

        JSONObject jsonResult = new JSONObject();
        jsonResult.put("return", true);
        return jsonResult;
    }

    /**
     * The icon follows the same rule as in the purchase row: for example, tag "a" and new URL "b"
     * show the placeholder, set the tag to "b" and download it, while the same URL leaves the
     * image alone.
     */
    public void updateUI() {
        // 标题
        txtTitle.setText(strTitle);

        // 判断是否要更新图片
        if (imgIcon.getTag() == null || !imgIcon.getTag().equals(strIconUrl)) {
            imgIcon.setImageDrawable(getResManager().getDrawable("imusic__1/catalog_icon_default.png"));
            imgIcon.setTag(null);
        }

        boolean getNewImg = false;
        if (!TextUtils.isEmpty(strIconUrl) && !strIconUrl.equals(imgIcon.getTag())) {
            getNewImg = true;
        }
        if (getNewImg) {
            imgIcon.setTag(strIconUrl);
            HttpDownloader.asyncDownWithExtraCache(context, strIconUrl, downFileListener);
        }
    }

    /**
     * Nothing is deferred here, because data messages update the widgets at once.
     */
    public void onLoadViewFinished() {
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Log.d("//", "/////////// RingItem context:" + context.getClass());
            ResManager.showResource(context, jsonData);
        }
    };

    public String getName() {
        return "com.telmerex.imusic.module.online_2.view.BigIcon_Title_Item";
    }

    public String getVersion() {
        return "0";
    }

    /**
     * A finished download is shown only when the icon's tag still equals its URL, so a recycled
     * grid cell ignores images for items it no longer shows.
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

                // A null bitmap, from an empty path or an undecodable file, leaves the
                // placeholder.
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

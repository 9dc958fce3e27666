/*
 * Builds a list row with a large icon, a title with an optional ring-box badge, a two-line
 * description and a separator, and fills it from resource messages. onMessageIn either handles a
 * control action or stores the message fields. Once the view exists it calls updateUI right away;
 * before that, onLoadViewFinished calls updateUI later. updateUI uses the icon view's tag as the
 * URL currently wanted, so the download listener only shows a bitmap whose request URL still
 * matches. Skin styles are applied at creation and again on each onSkinChanged call.
 */
package com.telmerex.imusic.module.online_2.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.service.ResManager;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.util.HttpDownloader;
import com.telmerex.util.JSONUtil;
import com.zenteza.crbtcool.ui.skin.SkinManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BigIcon_Title_Desc_Item extends ViewModule {
	private LinearLayout mContentView;
	
	private ImageView imgIcon;
	ImageView imgRingBoxIcon;
	private TextView txtTitle;
	private TextView txtDesc;
	private View separator;

	private JSONObject jsonData = null;

	private String strTitle = "";
	private String strDesc = "";
	@SuppressWarnings("unused")
	private String price;
	@SuppressWarnings("unused")
	private long resId;
	@SuppressWarnings("unused")
	private int resType;
	/**
	 * True when the message's resType is 33; this flag controls the badge next to the title.
	 */
	private boolean isRingbox = false;
	private String strIconUrl = "";
	@SuppressWarnings("unused")
	private String strIconUrlOld = "";

	/**
	 * Set by setClickable messages. getView applies it only when it is false, and later messages
	 * apply it directly once the view exists.
	 */
	private boolean isClickable = true;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ResManager.showResource(context, jsonData);
		}
	};
	private HttpDownloader.DownFileListener downFileListener = new HttpDownloader.DownFileListener(
			context) {
		public boolean onProgress(String requestURI, long total, long current) {
			return false;
		}

		public void onFinished(String requestURI, String realSaveFile) {
			// 下载成功
			if (TextUtils.isEmpty(requestURI))
				return;
			// Only the URL most recently requested by updateUI is shown; results for an earlier
			// URL arrive with a different request URL and are dropped.
			if (imgIcon.getTag() != null
					&& imgIcon.getTag().equals(requestURI)) {
				Bitmap bmp = null;
				if (!TextUtils.isEmpty(realSaveFile)) {
					bmp = BitmapFactory.decodeFile(realSaveFile);
				}
				if (bmp != null && bmp.getWidth() >= 0)
					imgIcon.setImageBitmap(bmp);
			}
		}

		public void onError(String requestURI, String realSaveFile) {

		}
	};

	protected View getView() {
		Log.d("//", "//// BigIcon_Title_Desc_Item:" + this.getName() + " version:" + this.getVersion());
		mContentView = new LinearLayout(context);
		mContentView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout areaContent = new LinearLayout(context);
		mContentView.addView(areaContent);
		areaContent.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
		areaContent.setOrientation(LinearLayout.HORIZONTAL);

		if (!isClickable)
			mContentView.setClickable(false);

		imgIcon = new ImageView(context); // 图片
		areaContent.addView(imgIcon);
		// The icon is registered in id2view under "imgIcon"; txtTitle and txtDesc are registered
		// the same way below.
		id2view.put("imgIcon", imgIcon);
		LinearLayout.LayoutParams lpImgIcon = (LinearLayout.LayoutParams) imgIcon
				.getLayoutParams();
		int margin = ViewHelper.dip2px(context, 10);
		lpImgIcon.setMargins(margin, margin, margin, margin);
		lpImgIcon.width = ViewHelper.dip2px(context, 93);
		lpImgIcon.height = ViewHelper.dip2px(context, 93);

		// info
		LinearLayout infoArea = new LinearLayout(context);
		areaContent.addView(infoArea);
		infoArea.setOrientation(LinearLayout.VERTICAL);
		infoArea.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
		LinearLayout.LayoutParams infoAreaLayoutParams = (LinearLayout.LayoutParams) infoArea
				.getLayoutParams();
		// The info column gets no left margin because the icon's 10dp right margin already
		// separates the two.
		infoAreaLayoutParams.setMargins(0, ViewHelper.dip2px(context, 6),
				margin, margin);

		LinearLayout areaTitle = new LinearLayout(context);
		infoArea.addView(areaTitle);
		areaTitle.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;

		// title
		txtTitle = new TextView(context);
		txtTitle.setPadding(0, ViewHelper.dip2px(context, 5), 0, 0);
		txtTitle.setCompoundDrawablePadding(0);
		areaTitle.addView(txtTitle);
		id2view.put("txtTitle", txtTitle);
		txtTitle.setText(Language_switch.getString(12));
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) txtTitle
				.getLayoutParams();
		// Weight 1 lets the title take the row's spare width, which pushes the badge to the right
		// edge.
		linearParams.weight = 1;

		imgRingBoxIcon = new ImageView(context);
		areaTitle.addView(imgRingBoxIcon);

		// desc
		txtDesc = new TextView(context);
		infoArea.addView(txtDesc);
		((LinearLayout.LayoutParams) txtDesc.getLayoutParams()).weight = 1;
		txtDesc.setMaxLines(2);
		txtDesc.setEllipsize(TextUtils.TruncateAt.END);
		txtDesc.setPadding(0, ViewHelper.dip2px(context, 5), 0, 0);
		id2view.put("txtDesc", txtDesc);
		txtDesc.setText(Language_switch.getString(13));

		// 分割线
		separator = new View(context);
		mContentView.addView(separator);
		separator.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
		separator.getLayoutParams().height = ViewHelper
				.dip2px(context, 1);

		// Styles are applied once here so that the new views match the current skin before any
		// skin change.
		onSkinChanged();

		return mContentView;
	}

	@Override
	public void onSkinChanged() {
		// 背景
		SkinManager.getInstance().setStyle(mContentView,
				"LIST_ITEM");
		SkinManager.getInstance().setStyle(txtTitle,
				"LIST_ITEM_TITLE_2");
		SkinManager.getInstance().setStyle(txtDesc,
				"LIST_ITEM_DESC_2");
		SkinManager.getInstance().setStyle(separator,
				"LIST_ITEM_SEPARATOR");
	}

	@Override
	public JSONObject onMessageIn(JSONObject msg) throws JSONException {
		String action = JSONUtil.getString(msg, "action", "");
		// Actions are read from the "action" key. A message without a recognised action is treated
		// as resource data and replaces the stored one, and control actions also fall through to
		// updateUI below.
		if (action.equals("clicked")) {
			ResManager.showResource(context, jsonData);
		} else if (action.equals("setClickable")) {
			isClickable = JSONUtil.getBoolean(msg, "value", true);
			if (this.hasInitView()) {
				if (isClickable) {
					mContentView.setClickable(true);
				} else {
					mContentView.setClickable(false);
				}
			}
		} else {
			jsonData = msg;
			strTitle = JSONUtil.getString(msg, "resName",
					Language_switch.getString(14));
			strDesc = JSONUtil.getString(msg, "resDesc",
					Language_switch.getString(14));
			strIconUrl = JSONUtil.getString(msg, "resPic", "");
			// Type 33 marks a ring box; any other value, or a missing resType read as 0, hides the
			// badge.
			isRingbox = JSONUtil.getInt(msg, "resType", 0) == 33;
			resId = JSONUtil.getLong(msg, "resId", 0L);
			resType = JSONUtil.getInt(msg, "resType", 0);
			price = JSONUtil.getString(msg, "price", null);
		}
		// Before the view exists the data is only stored, and onLoadViewFinished shows it.
		if (this.hasInitView())
			updateUI();
		// The reply is the same for every action: an object whose return field is true.
		JSONObject jsonResult = new JSONObject();
		jsonResult.put("return", true);
		return jsonResult;
	}

	/**
	 * Shows the ring-box image at 21 by 21 dp, or removes the badge from layout with GONE; it does
	 * nothing before getView has created the image view.
	 */
	private void setRingboxIcon(boolean isRingbox) {
		if (imgRingBoxIcon != null) {
			if (isRingbox) {
				imgRingBoxIcon.setImageDrawable(getResManager().getDrawable(
						"imusic__1/ringbox_icon.png"));
				imgRingBoxIcon.setVisibility(View.VISIBLE);
				imgRingBoxIcon.getLayoutParams().width = ViewHelper.dip2px(
						context, 21);
				imgRingBoxIcon.getLayoutParams().height = ViewHelper.dip2px(
						context, 21);
			} else {
				imgRingBoxIcon.setVisibility(View.GONE);
			}
		}
	}

	public void updateUI() {
		txtTitle.setText(strTitle);
		txtDesc.setText(strDesc);
		setRingboxIcon(isRingbox);
		// A changed URL first shows the default catalog icon and clears the tag; a repeat of the
		// same URL skips both this reset and the download below.
		if (imgIcon.getTag() == null || !imgIcon.getTag().equals(strIconUrl)) {
			imgIcon.setImageDrawable(this.getResManager().getDrawable(
					"imusic__1/catalog_icon_default.png"));
			imgIcon.setTag(null);
		}

		// After a reset the tag is null, so a new non-empty URL is downloaded; an empty URL leaves
		// the default icon and starts no download.
		boolean needDown = !TextUtils.isEmpty(strIconUrl)
				&& !strIconUrl.equals(imgIcon.getTag());
		if (needDown) {
			imgIcon.setTag(strIconUrl);
			HttpDownloader.asyncDownWithExtraCache(context, strIconUrl,
					downFileListener);
		}
	}

	public void onLoadViewFinished() {
		// Skips the update when no data message, only control messages or none at all, arrived
		// before the view was built.
		if (jsonData != null)
			updateUI();
	}

	@Override
	public String getName() {
		return "com.telmerex.imusic.module.online_2.view.BigIcon_Title_Desc_Item";
	}

	@Override
	public String getVersion() {
		return "0";
	}

}

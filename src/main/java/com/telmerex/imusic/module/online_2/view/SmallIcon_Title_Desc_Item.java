/*
 * Builds a horizontal list row with a 48dp icon next to a bold title and a one-line description,
 * and fills it from JSON messages. onMessageIn stores resName, resDesc and resPic, then calls
 * updateUI. The icon's tag holds the URL being loaded or shown: updateUI starts an async download
 * only when that URL changes, and the listener applies the bitmap only if the tag still matches,
 * so late results for earlier data are dropped. getView must run before any message, since
 * updateUI uses the views it creates.
 */
package com.telmerex.imusic.module.online_2.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.util.HttpDownloader;
import com.telmerex.util.JSONUtil;
import com.zenteza.crbtcool.ui.skin.SkinManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SmallIcon_Title_Desc_Item extends ViewModule {
	private ImageView imgIcon;
	private TextView txtTitle;
	private TextView txtDesc;
	
	private JSONObject jsonData = null;

	private String strTitle = "";
	private String strDesc = "";
	private String strIconUrl = "";
	private String strIconUrlOld = "";

	LinearLayout contentView;
	
	@Override
	protected View getView() {
		
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.HORIZONTAL);

		// icon
		imgIcon = new ImageView(context);
		contentView.addView(imgIcon);
		id2view.put("imgIcon", imgIcon);
		
		// The cast works because addView on a LinearLayout gives the child
		// LinearLayout.LayoutParams, and editing that object after adding changes the params the
		// parent uses.
		LinearLayout.LayoutParams lpImgIcon = (LinearLayout.LayoutParams) imgIcon.getLayoutParams();
		int margin = ViewHelper.dip2px(context, 8);
		lpImgIcon.setMargins(margin, margin, margin, margin);
		lpImgIcon.width = ViewHelper.dip2px(context, 48);
		lpImgIcon.height = ViewHelper.dip2px(context, 48);

		// info
		LinearLayout infoArea = new LinearLayout(context);
		contentView.addView(infoArea);
		infoArea.setOrientation(LinearLayout.VERTICAL);
		ViewHelper.setMargin(infoArea, margin, margin, margin, margin);

		// title
		txtTitle = new TextView(context);
		infoArea.addView(txtTitle);
		id2view.put("txtTitle", txtTitle);

		txtTitle.setText(Language_switch.getString(12));
		txtTitle.setTextSize(16);
		txtTitle.setTextColor(Color.BLACK);
		TextPaint tp = txtTitle.getPaint();
		tp.setFakeBoldText(true);

		// desc
		txtDesc = new TextView(context);
		infoArea.addView(txtDesc);
		id2view.put("txtDesc", txtDesc);

		txtDesc.setTextSize(15);
		txtDesc.setTextColor(Color.argb(255, 106, 106, 106));
		txtDesc.setText(Language_switch.getString(13));
		txtDesc.setSingleLine();
		txtDesc.setEllipsize(TextUtils.TruncateAt.END);
		
		onSkinChanged();
		return contentView;
	}
	
	@Override
	public void onSkinChanged() {
		SkinManager.getInstance().setStyle(contentView, "LIST_ITEM");
	}
	
	@Override
	public JSONObject onMessageIn(JSONObject msg) throws JSONException {
		jsonData = msg;
		
		// Missing keys fall back to the defaults given; an absent resPic becomes an empty URL,
		// which updateUI treats as no icon.
		strTitle = JSONUtil.getString(msg, "resName", "未知");
		strDesc = JSONUtil.getString(msg, "resDesc", "未知");
		strIconUrl = JSONUtil.getString(msg, "resPic", "");
		
		updateUI();

		// return
		JSONObject jsonResult = new JSONObject();
		jsonResult.put("return", true);
		return jsonResult;
	}
	
	/**
	 * 只负责更新UI
	 */
	public void updateUI(){
		txtTitle.setText(strTitle);
		txtDesc.setText(strDesc);
		
		// icon
		if(imgIcon.getTag() == null || !imgIcon.getTag().equals(strIconUrl)){
			imgIcon.setImageDrawable(getResManager().getDrawable("imusic__1/singer_icon_default.png"));
			imgIcon.setTag(null);
		}
		boolean isImgUpdate = !TextUtils.isEmpty(strIconUrl) && !strIconUrl.equals(imgIcon.getTag());
		if (isImgUpdate) {
			// The tag is set before the download starts so onFinished can compare the finished URL
			// against it.
			imgIcon.setTag(strIconUrl);
			HttpDownloader.asyncDownWithExtraCache(context, strIconUrl, downFileListener);
		}
	}

	private HttpDownloader.DownFileListener downFileListener = new HttpDownloader.DownFileListener(context) {
		public boolean onProgress(String url, long total, long current) {
			return false;
		}
		
		@Override
		public void onFinished(String url, String savePath) {
			if (TextUtils.isEmpty(url)) {
				return;
			}
			// ignore downloads that no longer match the icon currently shown
			if (imgIcon.getTag() == null || !imgIcon.getTag().equals(url)) {
				return;
			}
			Bitmap bitmap = null;
			
			if (!TextUtils.isEmpty(savePath)) {
				// decodeFile returns null for an unreadable or non-image file, in which case the
				// default image stays.
				bitmap = BitmapFactory.decodeFile(savePath);
			}
			if (bitmap == null || bitmap.getWidth() < 0) {
				return;
			}
			imgIcon.setImageBitmap(bitmap);
		}
		
		@Override
		public void onError(String url, String savePath) {
		}
	};

	@Override
	public void onLoadViewFinished() {
	}
	
	/**
	 * The fully qualified class name is a literal, so it must be edited by hand if the class is
	 * moved or renamed.
	 */
	public String getName() {
		return "com.telmerex.imusic.module.online_2.view.SmallIcon_Title_Desc_Item";
	}

	public String getVersion() {
		return "0";
	}
}

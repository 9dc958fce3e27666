/*
 * Builds one list row for a singer: an icon, a name line, a song-count line and a separator, and
 * tapping the row opens the resource described by its JSON. onMessageIn stores the JSON, reads the
 * name, song count, picture URL and index from it, and calls updateUI to refresh the texts and
 * start an icon download. The icon's view tag holds the URL of the picture being loaded. The
 * download listener drops any result whose URL no longer matches that tag, so a row reused for
 * another singer does not show a stale image.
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

import com.telmerex.imusic.module.online_2.color.Colors;
import com.telmerex.imusic.service.ResManager;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.util.HttpDownloader;
import com.telmerex.util.JSONUtil;
import com.zenteza.crbtcool.ui.skin.SkinManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SingerItem extends ViewModule{
	public static final String MSG_DATA_CHANGED = "{\"action\":\"item_data_changed\"}";
	LinearLayout contentView;
	private ImageView imgIcon;
	private TextView txtName;
	private TextView txtSongNum;
	private View separator;
	private String strName = "";
	private int index;
	/**
	 * Set to -1 when the JSON has no songNum, which updateUI shows as string 14.
	 */
	private int songNum = 0;
	private String strIconUrl = "";
	private JSONObject jsonData;
	
	@Override
	protected View getView() {
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setOnClickListener(onClickListener);
		
		LinearLayout userinfoArea = new LinearLayout(context);
		contentView.addView(userinfoArea);
		userinfoArea.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT; 
		userinfoArea.setOrientation(LinearLayout.HORIZONTAL);
		int margin = ViewHelper.dip2px(context, 6);
		userinfoArea.setPadding(margin, margin, 0, margin);
		
		// 歌手图标
		imgIcon = new ImageView(context);
		userinfoArea.addView(imgIcon);
		id2view.put("imgIcon", imgIcon);
		// The params are read after addView, which gave the icon default LinearLayout params; the
		// icon is set to 48 dp square.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)imgIcon.getLayoutParams();
		margin = ViewHelper.dip2px(context, 6);
		lp.setMargins(margin, ViewHelper.dip2px(context, 2), 0, ViewHelper.dip2px(context, 2));
		lp.width = ViewHelper.dip2px(context, 48);
		lp.height = ViewHelper.dip2px(context, 48);
		
		// 歌手信息
		LinearLayout userinfo = new LinearLayout(context);
		userinfoArea.addView(userinfo);
		userinfo.getLayoutParams().height = LinearLayout.LayoutParams.FILL_PARENT;
		userinfo.setOrientation(LinearLayout.VERTICAL);
		// The right margin reuses the 6 dp value computed for the icon.
		ViewHelper.setMargin(userinfo, ViewHelper.dip2px(context, 8), ViewHelper.dip2px(context, 2), margin, 0);
		
		// 歌手名
		txtName = new TextView(context);
		userinfo.addView(txtName);
		id2view.put("txtName", txtName);
		txtName.setText(Language_switch.getString(12));
		txtName.setTextSize(17);
		txtName.setTextColor(Colors.TextColorNormal);
		
		// 歌曲数
		txtSongNum = new TextView(context);
		userinfo.addView(txtSongNum);
		id2view.put("txtSongNum", txtSongNum);
		txtSongNum.setTextSize(14);
		txtSongNum.setTextColor(Colors.TextColorNormal);
		txtSongNum.setText(Language_switch.getString(13));
		txtSongNum.setSingleLine();
		txtSongNum.setEllipsize(TextUtils.TruncateAt.END);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)txtSongNum.getLayoutParams();
		lp1.topMargin = ViewHelper.dip2px(context, 4);
		
		// 以下是分割线
		separator = new View(context);
		contentView.addView(separator);
		separator.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
		separator.getLayoutParams().height = ViewHelper.dip2px(context, 1);
		
		// Styles are applied once every view exists, and the same method restyles the row on a
		// skin change.
		onSkinChanged();
		return contentView;			
	}
	@Override
	public void onSkinChanged() {
		SkinManager.getInstance().setStyle(contentView, "LIST_ITEM");
		SkinManager.getInstance().setStyle(separator, "LIST_ITEM_SEPARATOR");
		SkinManager.getInstance().setStyle(txtName, "LIST_ITEM_TITLE_1");
		SkinManager.getInstance().setStyle(txtSongNum, "LIST_ITEM_DESC_1");
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			//点击推荐列表的歌手
			ResManager.showResource(context, jsonData);
		}
	};
	
	@Override
	public void onLoadViewFinished() {
	}
	
	@Override
	public JSONObject onMessageIn(JSONObject jsonData) throws JSONException {
		Log.d("//", "//// icon messageIn msg:"+jsonData);
		this.jsonData = jsonData;
		strName = JSONUtil.getString(jsonData, "resName", Language_switch.getString(14));
		songNum = JSONUtil.getInt(jsonData, "songNum", -1);
		// A missing resPic leaves strIconUrl null, so updateUI shows the default icon and starts
		// no download.
		strIconUrl = JSONUtil.getString(jsonData, "resPic", null);
		index = JSONUtil.getInt(jsonData, "index", 0);
		updateUI();
		
		// Replies with {"return":true}.
		JSONObject json = new JSONObject();
	    json.put("return", true);
		return json;
	}
	
	public void updateUI() {
		txtName.setText(strName);
		// A count of 12 shows as 12 followed by string 36, and a negative count shows string 14.
		txtSongNum.setText(songNum < 0 ? Language_switch.getString(14) : songNum + Language_switch.getString(36));
        // When the tag is not the new URL, the default icon is shown and the tag is cleared.
        if (imgIcon.getTag() == null || !imgIcon.getTag().equals(strIconUrl)) {
            Log.d("//" , "//// icon reset name:" + strName +" index:"+index+" item:"+hashCode()+
                    "  strIconUrl:" + strIconUrl+" strIconUrlOld:"+imgIcon.getTag());
            imgIcon.setImageDrawable(getResManager().getDrawable("imusic__1/singer_icon_default.png"));
            // 可能正在下载图片，清空tag后旧的下载结果会被忽略
            imgIcon.setTag(null);
        }

		// True when a URL is given and is not already the tag. With tag a and new URL b, the block
		// above clears the tag, so this is true and b is downloaded. If the tag already is b,
		// nothing is reset or downloaded.
		boolean getNewImg = !TextUtils.isEmpty(strIconUrl) && !strIconUrl.equals(imgIcon.getTag());
		Log.d("//", "//// icon name:" + strName + " index:" + index + " item:" + hashCode() + " getNewImg:" + getNewImg +
				" strIconUrl:" + strIconUrl + " strIconUrlOld:" + imgIcon.getTag());
		if (getNewImg) {
			// 下载图片失败不处理，显示系统自带的默认图片
			imgIcon.setTag(strIconUrl);
			HttpDownloader.asyncDownWithExtraCache(context, strIconUrl, downFileListener);
		}
	}

	private HttpDownloader.DownFileListener downFileListener = new HttpDownloader.DownFileListener(context) {
		@Override
		public boolean onProgress(String url, long totalSize, long currentSize) {
			return false;
		}

		@Override
		public void onFinished(String url, String filePath) {
			//检查是否是服务器的真实图片url
			if (!TextUtils.isEmpty(url)) {
				//检查url是否是由最新的那个item发出的。。
				if (imgIcon.getTag() == null || !imgIcon.getTag().equals(url)) {
					return;
				}
			} else {
				return;
			}

			Bitmap bitmap = null;
			// The file is decoded only when a path is given; if decoding fails, the icon already
			// shown stays.
			if (!TextUtils.isEmpty(filePath)) {
				bitmap = BitmapFactory.decodeFile(filePath);
			}

			Log.d("//", "/// asyncDownWithExtraCache  handleMessage downIconUrl:" + url + " bitmap:" + bitmap);
			if (bitmap != null && bitmap.getWidth() >= 0) {
				imgIcon.setImageBitmap(bitmap);
			}
		}

		@Override
		public void onError(String url, String filePath) {

		}
	};

	@Override
	public String getName() {
		return "com.telmerex.imusic.module.online_2.view.SingerItem";
	}
	@Override
	public String getVersion() {
		return "0";
	}
}

/*
 * Builds one colored list tile with a picture area and a title and description column, filled by
 * "setRes" messages through onMessageIn. getView creates the views once. Each setRes message then
 * recolors the tile by its index, reorders or hides the two areas, fills the text and starts an
 * image download. The image view's tag holds the URL currently wanted, so the download listener
 * applies a finished file only while it still matches. A tap either forwards a play message to the
 * message listener or opens the stored resource, depending on the stored resType.
 */
package com.telmerex.imusic.module.online_2.view;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.service.ResManager;
import com.telmerex.module.JSONUtil;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.util.HttpDownloader;

import org.json.JSONException;
import org.json.JSONObject;

public class BigIconColorLumpItem extends ViewModule {
	LinearLayout container;
	private RelativeLayout areaPic;
	private LinearLayout areaInfo;
	
	ImageView imgPic;
	Button btnPlay;
	TextView txtTitle;
	TextView txtDesc;
	
	
	/**
	 * Created on the first blank message only, and reused by later blank messages.
	 */
	View placeHolderView;
	
	/**
	 * Holds the last non-blank setRes message; while it is null a tap does nothing.
	 */
	JSONObject mJsonData = null;
	
	String title;
	String picUrl;
	String desc;
	int resType;
	int index;
	
	boolean isBigLump;
	
	/**
	 * Tile backgrounds, picked by index modulo the array length; for example index 5 gives 5 % 4 =
	 * 1, the second color.
	 */
	public int[] colors = new int[]{
			  Color.argb(255, 222,203,161)
			, Color.argb(255, 189,202,188)
			, Color.argb(255, 255,158,128)
			, Color.argb(255, 222,203,161)
	};
	protected View getView() {
		 container = new LinearLayout(context);
		 container.setOrientation(LinearLayout.HORIZONTAL);
		 container.setOnClickListener(itemOnClick);
		areaPic = new RelativeLayout(context);
		// Each child is added before its size is set, because getLayoutParams returns the default
		// params that addView assigns and would be null before that.
		container.addView(areaPic);
		areaPic.getLayoutParams().height = ViewHelper.dip2px(context, 86);
		areaPic.getLayoutParams().width = ViewHelper.dip2px(context, 77);
		imgPic = new ImageView(context);
		areaPic.addView(imgPic);
		imgPic.getLayoutParams().height = ViewHelper.dip2px(context, 86);
		imgPic.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
		
		btnPlay = new Button(context);
		areaPic.addView(btnPlay);
		btnPlay.getLayoutParams().width = ViewHelper.dip2px(context, 28);
		btnPlay.getLayoutParams().height = ViewHelper.dip2px(context, 28);
		((RelativeLayout.LayoutParams)btnPlay.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		((RelativeLayout.LayoutParams)btnPlay.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnPlay.setBackgroundDrawable(this.getResManager().getDrawable("imusic__1/music_play.png"));
		btnPlay.setVisibility(View.INVISIBLE);
		areaInfo = new LinearLayout(context);
		container.addView(areaInfo);
		areaInfo.getLayoutParams().height = LinearLayout.LayoutParams.FILL_PARENT;
		// Zero width with weight 1 lets the info column take whatever width the picture area
		// leaves.
		areaInfo.getLayoutParams().width = 0;
		((LinearLayout.LayoutParams)areaInfo.getLayoutParams()).weight = 1.0F;
		areaInfo.setOrientation(LinearLayout.VERTICAL);
		// Equal-weight spacers above and below the two texts split the spare height evenly, which
		// centers the texts vertically.
		View spaceReplace = new View(context);
		areaInfo.addView(spaceReplace);
		((LinearLayout.LayoutParams)spaceReplace.getLayoutParams()).weight = 1.0F;
		
		txtTitle = new TextView(context);
		areaInfo.addView(txtTitle);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		txtTitle.setTextColor(Color.WHITE);
		((LinearLayout.LayoutParams)txtTitle.getLayoutParams()).leftMargin = ViewHelper.dip2px(context,4);
		
		txtDesc = new TextView(context);
		areaInfo.addView(txtDesc);
		txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8);
		txtDesc.setTextColor(Color.WHITE);
		((LinearLayout.LayoutParams)txtDesc.getLayoutParams()).leftMargin = ViewHelper.dip2px(context,4);
		
		spaceReplace = new View(context);
		areaInfo.addView(spaceReplace);
		((LinearLayout.LayoutParams)spaceReplace.getLayoutParams()).weight = 1.0F;
		
		return container;
	}
	private View.OnClickListener itemOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mJsonData != null){
				// Type 5 tiles do not open the resource; they send the stored message to the
				// message listener, with _action and _index added to that same object.
				if(resType == 5){
					JSONObject jsonMsg = mJsonData;
					try {
						jsonMsg.put("_action", "onPlayClick");
						jsonMsg.put("_index", index);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					notifyMsgListener(jsonMsg.toString());
				}
				else{
					ResManager.showResource(context,mJsonData);
				}
			}
		}
	};
	private HttpDownloader.DownFileListener downFileListener=new HttpDownloader.DownFileListener(context){
		public boolean onProgress(String requestURI, long total, long current) {
			return false;
		}

		public void onFinished(String requestURI, String realSaveFile) {
			// 下载成功
			if (TextUtils.isEmpty(requestURI))
				return;
			// The tag is the URL last requested by onMessageIn, so a download that finishes for an
			// older URL fails this check and is dropped.
			if(imgPic.getTag() != null  && imgPic.getTag().equals(requestURI)){
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decoding only the bounds first confirms the file is a readable image before the
				// full drawable is built from it.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(realSaveFile, opts);
				if(opts.outHeight > 0 && opts.outWidth > 0){
					Drawable logo = BitmapDrawable.createFromPath(realSaveFile);
					if(logo != null)
					imgPic.setBackgroundDrawable(logo);
				}
			}
		}

		public void onError(String requestURI, String realSaveFile) {
			// 下载失败
		}
	};
	public void onLoadViewFinished() {
		
	}

	@Override
	public JSONObject onMessageIn(JSONObject jsonObject) throws JSONException {
		String actionType =  JSONUtil.getString(jsonObject,"_action",null);
		if("setRes".equals(actionType)){
			Log.d("//", "//// lump msg in:"+jsonObject.toString());
			
			boolean isBlank = JSONUtil.getBoolean(jsonObject,"_isBlank",false);
			index = JSONUtil.getInt(jsonObject, "_index", 0);
			if(isBlank){
				// A blank tile drops the picture and info areas for a 40dp placeholder, and its
				// resource, so a tap does nothing. A later non-blank message re-adds them below.
				mJsonData = null;
				container.removeAllViews();
				if(placeHolderView == null)
					placeHolderView = new View(context);
				container.addView(placeHolderView);
				placeHolderView.getLayoutParams().height = ViewHelper.dip2px(context, 40);
				placeHolderView.getLayoutParams().width = ViewHelper.dip2px(context, 40);
				container.setBackgroundColor(colors[index%colors.length]);
			}
			else{
				container.setBackgroundColor(colors[index%colors.length]);
				mJsonData = jsonObject;
				title = JSONUtil.getString(jsonObject,"resName","");
				desc = "";
				resType = JSONUtil.getInt(jsonObject,"resType",0);
				// Song tiles (type 5) show the singer and the play button; other types show
				// resDesc and hide the button.
				if(resType == 5){
					desc = JSONUtil.getString(jsonObject,"singer","");
					btnPlay.setVisibility(View.VISIBLE);
				}else{
					desc = JSONUtil.getString(jsonObject,"resDesc","");
					btnPlay.setVisibility(View.INVISIBLE);
				}
				
				// items alternate between picture-left and picture-right in pairs
				if((index % 4) <= 1){
					container.removeAllViews();
					container.addView(areaPic);
					container.addView(areaInfo);
				}else{
					// Indices with remainder 2 or 3 land here; for example 6 % 4 = 2 puts the info
					// column first and the picture on the right.
					container.removeAllViews();
					container.addView(areaInfo);
					container.addView(areaPic);
				}
				
				isBigLump = JSONUtil.getBoolean(jsonObject,"_isBigLump",false);
				// A big lump hides the info column and stretches the picture across the whole tile
				// width.
				if(!isBigLump){
					areaInfo.setVisibility(View.VISIBLE);
					areaPic.getLayoutParams().width = ViewHelper.dip2px(context, 77);
				}else{
					areaInfo.setVisibility(View.GONE);
					areaPic.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
				}
				
				picUrl = JSONUtil.getString(jsonObject,"resPic","");
				
				txtTitle.setText(title);
				// For these three types the description line is hidden entirely.
				if(resType == 70
						|| resType == 32
						|| resType == 10){
					txtDesc.setVisibility(View.GONE);
				}else{
					txtDesc.setText(desc);
					txtDesc.setVisibility(View.VISIBLE);
				}
				// When the wanted URL changes, the tag is cleared so that a late result for the
				// old URL is ignored; small tiles also fall back to the default picture, while big
				// lumps keep their old picture until the new one arrives.
				if(imgPic.getTag() == null  || !imgPic.getTag().equals(picUrl)){
					if(!isBigLump)
						imgPic.setBackgroundDrawable(getResManager().getDrawable("imusic__1/default_lump.png"));
					imgPic.setTag(null);
				}
				// A download is requested for every message with a non-empty URL, even one that
				// matches the current tag; an empty URL leaves the tag null, so no finished
				// download is applied.
				if (!TextUtils.isEmpty(picUrl)) {
					imgPic.setTag(picUrl);
					HttpDownloader.asyncDownWithExtraCache(context,
							picUrl, downFileListener);
				}
			}
		}
		// Returns null for every action.
		return null;
	}

	@Override
	public String getName() {
		return "com.telmerex.imusic.module.online_2.view.BigIconColorLumpItem";
	}

	@Override
	public String getVersion() {
		return "0";
	}


}

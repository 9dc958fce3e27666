/*
 * Builds and drives one ringtone row in a list: getView lays out an index, a title with a playing
 * indicator, a description, a trailing menu button and a 1 dp separator, and registers the views
 * in id2view. Data arrives in onMessageIn as a JSON message, which fills the public fields, and
 * refreshUI copies them into the views. Play state comes either in onMessageIn or from
 * PlayStateListener's static resId and playState, and setPlayingState turns it into text
 * selection, the indicator and the title width. A row tap sends onItemClick to the message
 * listeners, and the menu button opens a popup plugin that makes the row re-read the play state
 * when it finishes.
 */
package com.telmerex.imusic.module.online_2.view;

import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.module.online_2.anim.PlayingAnim;
import com.telmerex.imusic.util.EventHelper;
import com.telmerex.model.PlayModel;
import com.telmerex.module.IModule;
import com.telmerex.module.ModuleManager;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.util.DeviceUtil;
import com.telmerex.util.JSONUtil;
import com.telmerex.util.NetUnits;
import com.zenteza.crbtcool.module.PlayStateListener;
import com.zenteza.crbtcool.ui.skin.ResManager;
import com.zenteza.crbtcool.ui.skin.SkinManager;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 铃声Item
 */
public class RingItem extends ViewModule {
	private LinearLayout contentView;
	private TextView txtDesc;
	private TextView txtTitle;
	private TextView txtIndex;
	private ImageView btnMore;
	private LinearLayout areaMore;
	private View separator;
	/**
	 * Last state passed to setPlayingState; 3 is the idle value that clears selection and hides
	 * the indicator, and the delayed animation start checks that this is still 1.
	 */
	private int currentPlayState = 3;// 当前播放状态
	private AnimationDrawable playingDrawable;
	private View animPlaying;
	public String title;
	public String desc;
	public int resType;
	public int index;
	/**
	 * Resource id of the shown row, compared with the id in play-state messages and with
	 * PlayStateListener.resId; it is 0 when the data message has none.
	 */
	private long resId;
	/**
	 * Last data message; it stays null until one arrives, and while it is null both the row click
	 * and the menu button do nothing.
	 */
	public JSONObject jsonData;

	/**
	 * Must run before any method that touches the views, since they use the fields set here; the
	 * closing setPlayingState(3) depends on the "animPlaying" key already being in id2view.
	 */
	protected View getView() {
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("//", "//// onFocusChange");
			
			}
		});
		{
			LinearLayout areaContent = new LinearLayout(context);
			contentView.addView(areaContent);
			// Each child is added before getLayoutParams is called, so it already has LinearLayout
			// params from its parent that can be cast and edited.
			areaContent.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
			areaContent.setOrientation(LinearLayout.HORIZONTAL);
			int padding = ViewHelper.dip2px(context, 6);
			areaContent.setPadding(padding, padding, 0, 0);
			{// 序号
				txtIndex = new TextView(context);
				id2view.put("txtIndex", txtIndex);
				areaContent.addView(txtIndex);
				txtIndex.setText("0");
				
				((LinearLayout.LayoutParams) txtIndex.getLayoutParams()).leftMargin = ViewHelper.dip2px(context, 6);
				((LinearLayout.LayoutParams) txtIndex.getLayoutParams()).topMargin = ViewHelper.dip2px(context, 4);
			}
			
				LinearLayout infoArea = new LinearLayout(context);
				{
					areaContent.addView(infoArea);
					((LinearLayout.LayoutParams) infoArea.getLayoutParams()).leftMargin = ViewHelper.dip2px(context, 6);
					// FILL_PARENT width with weight 1 lets the info column take the space left
					// between the index and the 40 dp menu column.
					infoArea.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
					((LinearLayout.LayoutParams) infoArea.getLayoutParams()).weight = 1;
					((LinearLayout.LayoutParams) infoArea.getLayoutParams()).bottomMargin = padding;
					infoArea.setOrientation(LinearLayout.VERTICAL);
					
					// 内容区域
					LinearLayout areaTitle = new LinearLayout(context);
					id2view.put("areaTitle", areaTitle);
					infoArea.addView(areaTitle);
					// 标题
					{
						txtTitle = new TextView(context);
						id2view.put("txtTitle", txtTitle);
						areaTitle.addView(txtTitle);
						txtTitle.setText("title");
						txtTitle.setSingleLine();
						txtTitle.setEllipsize(TextUtils.TruncateAt.END);
						// Caps the single ellipsized title line at the screen width minus 100 dp;
						// setPlayingState narrows it by 20 more dp while the indicator shows.
						txtTitle.setMaxWidth(DeviceUtil.getScreenResolution(context)[0]-ViewHelper.dip2px(context, 100));
					}
						// 正在播放标示
						animPlaying = new View(context);
						id2view.put("animPlaying", animPlaying);
						areaTitle.addView(animPlaying);
						LinearLayout.LayoutParams paramItemInfoImage = (LinearLayout.LayoutParams) animPlaying.getLayoutParams();
						
						paramItemInfoImage.topMargin = ViewHelper.dip2px(context, 5);
						paramItemInfoImage.leftMargin = ViewHelper.dip2px(context, 10);
						paramItemInfoImage.bottomMargin = ViewHelper.dip2px(context, 2);
						paramItemInfoImage.width = ViewHelper.dip2px(context, 16);
						paramItemInfoImage.height = ViewHelper.dip2px(context, 14);
						animPlaying.setVisibility(View.GONE);
					// 描述
					{
						txtDesc = new TextView(context);
						id2view.put("txtDesc", txtDesc);
						infoArea.addView(txtDesc);
						txtDesc.setText("description");
						((LinearLayout.LayoutParams) txtDesc.getLayoutParams()).topMargin = ViewHelper.dip2px(context, 4);
					}
				}

			// 右侧操作
			{
				areaMore = new LinearLayout(context);
				areaContent.addView(areaMore);
				areaMore.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams paramOPArea = (LinearLayout.LayoutParams) areaMore.getLayoutParams();
				
				paramOPArea.height = LinearLayout.LayoutParams.FILL_PARENT;
				paramOPArea.width = ViewHelper.dip2px(context, 40);
				paramOPArea.leftMargin = ViewHelper.dip2px(context, 0);
				paramOPArea.rightMargin = ViewHelper.dip2px(context, 0);

				View space = new View(context);
				areaMore.addView(space);
				((LinearLayout.LayoutParams) space.getLayoutParams()).weight = 1;
				btnMore = new ImageView(context);
				id2view.put("btnMore", btnMore);
				areaMore.addView(btnMore);
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) btnMore.getLayoutParams();
				param.width = LinearLayout.LayoutParams.FILL_PARENT;
				param.height = LinearLayout.LayoutParams.FILL_PARENT;
				btnMore.setScaleType(ImageView.ScaleType.CENTER);

				btnMore.setOnClickListener(onMoreBtnClickListener);
			}
		}

		// 分割线
		separator = new View(context);
		contentView.addView(separator);
		separator.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
		separator.getLayoutParams().height = ViewHelper.dip2px(context, 1);
		
		// Skin styles are applied once every view exists, and then the row starts in the idle
		// state 3.
		onSkinChanged();
		setPlayingState(3);// 设置播放状态
		return contentView;
	}

	@Override
	public void onSkinChanged() {
		ResManager.getInstance(context).setImageDrawable(btnMore, "playlist_item_menu");
		SkinManager.getInstance().setStyle(contentView, "LIST_ITEM");
		SkinManager.getInstance().setStyle(separator, "LIST_ITEM_SEPARATOR");
		SkinManager.getInstance().setStyle(txtIndex, "LIST_ITEM_INDEX_1");
		SkinManager.getInstance().setStyle(txtTitle, "LIST_ITEM_TITLE_1");
		SkinManager.getInstance().setStyle(txtDesc, "LIST_ITEM_DESC_1");
	}
	@Override
	public JSONObject onMessageIn(JSONObject jsonObject)
			throws JSONException {
		// The action selects one of three kinds: a click, a play-state change, or anything else,
		// which is taken as row data.
		String action = JSONUtil.getString(jsonObject,"action","");
		Log.d("imusicv5", "action:"+action);
		if("clicked".equals(action)){
			onClicked();
		}else if(action.equals("onPlayStateChanged")){
			long playResId = JSONUtil.getLong(jsonObject, "resId", -1);
			int playState = JSONUtil.getInt(jsonObject, "playState", 0);
			// A change for this row maps its state straight onto the row; a change for another row
			// matters only when that row starts (state 1), which returns this row to idle unless
			// it is idle already.
			if(resId == playResId){
				refreshPlayState(playState);
			}else{// 已经播放其他item
				if(playState==1){
					if(currentPlayState!=3){
						setPlayingState(3);
					}
				}
			}
		}else{
			// 处理数据
			this.jsonData = jsonObject;
			// getInt throws JSONException when index is missing; jsonData is already replaced by
			// then, while the other fields keep their old values.
			index = jsonObject.getInt("index");// 序号
			resId = JSONUtil.getLong(jsonObject, "resId", 0);// 资源ID
			 resType = JSONUtil.getInt(jsonObject, "resType", 0);
			 // A missing name or singer falls back to the text from Language_switch.getString(14).
			 title = JSONUtil.getString(jsonObject, "resName", Language_switch.getString(14));
			 desc = JSONUtil.getString(jsonObject, "singer", Language_switch.getString(14));
			
			// 刷新UI
			refreshUI();
			
			// After new data the state comes from PlayStateListener, so a recycled row shows the
			// indicator only if its new resId is the one stored there.
			refreshPlayState();
		}
		
		// Every message handled without an exception answers {"return": true}.
		JSONObject jsonResult = new JSONObject();
		jsonResult.put("return", true);
		return jsonResult;
	}
	private void onClicked(){
		// Nothing is sent when the network check fails or before any data has arrived; the
		// position sent is the index from the data message, which RingList makes 1-based.
		if(!NetUnits.checkNetworkState(context, 2)){
			return;
		}
		if(jsonData!=null){
			JSONObject msg = new JSONObject();
			try {
				msg.put("action", "onItemClick");
				msg.put("position", index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyMsgListener(msg.toString());
		}
	}
	/** 
	* @Title: getPlayModel 
	* @Description: 根据铃声数据构造播放模型，resId 缺失时返回 null
	* @param  jsonObject  
	* @param musicType
	* @return PlayModel 
	*/
	public PlayModel getPlayModel(JSONObject jsonObject,int musicType)
	{
		PlayModel model = null;
		// Returns null when the object is null or its resId is missing or 0; otherwise the fields
		// are copied, and flag is kept as a JSON string or null.
		if (jsonObject != null 
				&& JSONUtil.getLong(jsonObject, "resId", 0) != 0)
		{
			model = new PlayModel();
			model.resID = JSONUtil.getLong(jsonObject, "resId", 0);
			model.type = JSONUtil.getInt(jsonObject, "resType", 0);
			JSONObject flag = JSONUtil.getJSONObject(jsonObject, "flag");
			if(flag != null){
				model.flag = flag.toString();
			}else{
				model.flag = null;
			}
			model.musicName = JSONUtil.getString(jsonObject, "resName",
					Language_switch.getString(14));
			model.songerName = JSONUtil.getString(jsonObject, "singer",
					Language_switch.getString(14));
			model.musicType = musicType;
			model.isPlaying = true;
		}else{
			Log.e("ViewModule", "the RingPopContentMenu can't get the playModel,"
					+ "the json data is null");
		}
		return model;
	}
	View.OnClickListener onMoreBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!NetUnits.checkNetworkState(context, 2)){
				return;
			}
			// The popup opens only when EventHelper.isRubbish returns false for this view's
			// string; its parameters carry the shown title, an icon key and the whole data
			// message.
			if (!EventHelper.isRubbish(context, v.toString())) {
				if(jsonData==null){
					Log.w("//", "//// onMoreBtnClickListener jsonData:"+jsonData);
					return;
				}
				JSONObject jsonParams = new JSONObject();
				try{
					jsonParams.put("title", txtTitle.getText().toString().trim());
					jsonParams.put("icon", "DIALOG_ICON_MUSIC");
					jsonParams.put("msg", jsonData);
				}catch (JSONException e) {
					e.printStackTrace();
				}
				ModuleManager.startPlugin(context, "com.telmerex.imusic.ring.popwindow",jsonParams.toString(), new IModule.MessageListener(context){
					public void handleMessage(String str) {
						if(!TextUtils.isEmpty(str)){
							try {
								JSONObject jsonObject = new JSONObject(str);
								// When the popup replies with action finish, the row re-reads the
								// shared play state; a reply without an action throws inside the
								// try and is only logged.
								if(jsonObject.getString("action").equals("finish")){
									refreshPlayState();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			} else {
				Log.w("//", "//// onMoreBtnClickListener isRubbish:"+v.toString());
			}
		}
	};
	/**
	 * Reads the global play state: states 1, 2 and 4 are kept only when PlayStateListener.resId
	 * equals this row's resId, and a different resId or any other state gives 3.
	 */
	public void refreshPlayState(){
		Log.d("//", "///////////// receive refreshPlayState PlayStateListener.resId"+PlayStateListener.resId+" resId:"+resId+" PlayStateListener.playState:"+PlayStateListener.playState);
		if(PlayStateListener.resId==resId){
			if(PlayStateListener.playState==1){
				setPlayingState(1);
				return ;
			}else if(PlayStateListener.playState==2){
				setPlayingState(2);
				return ;
			}else if(PlayStateListener.playState==4){
				setPlayingState(4);
				return ;
			}
		}
		setPlayingState(3);
	}
	/**
	 * Same mapping for a state passed in, without the resId check; for example 5 and 0 both give
	 * 3.
	 */
	public void refreshPlayState(int playState){
		Log.d("//", "///////////// receive playState refreshPlayState PlayStateListener.resId"+PlayStateListener.resId+" resId:"+resId+" PlayStateListener.playState:"+PlayStateListener.playState);
		if(playState==1){
			setPlayingState(1);
			return ;
		}else if(playState==2){
			setPlayingState(2);
			return ;
		}else if(playState==4){
			setPlayingState(4);
			return ;
		}
		setPlayingState(3);
	}
	public void refreshUI() {
		// 刷新
		if(hasInitView()){
			txtIndex.setText(new DecimalFormat("00").format(index));// 序号
			txtTitle.setText(Html.fromHtml(title));// 标题
			txtDesc.setText(Html.fromHtml(desc));// 描述
			// 操作菜单显示/隐藏
			int iconVisibility = areaMore.getVisibility();

			// The menu column is hidden for resType 4 and shown for every other type; visibility
			// is only set when it differs from the current one.
			if (resType != 4) {
				if (iconVisibility != View.VISIBLE) {
					areaMore.setVisibility(View.VISIBLE);
				}
			} else {
				if (iconVisibility != View.GONE) {
					areaMore.setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * States 1, 2 and 4 mark all three text views selected and any other value unselects them; the
	 * indicator is visible only for 1 and 2.
	 */
	public void setPlayingState(int state) {
		currentPlayState = state;
		// Looks up the view under the key "animPlaying" registered in getView, so that key must
		// stay in sync; it is used instead of the field for the visibility change.
		View areaPlaying = findViewById("animPlaying");
		if (state == 1) {
			txtIndex.setSelected(true);
			txtTitle.setSelected(true);
			txtDesc.setSelected(true);
			areaPlaying.setVisibility(View.VISIBLE);
			// The animation is built only after 500 ms, and each call with state 1 replaces the
			// background with a new PlayingAnim. It starts only if the item still plays then,
			// because state 2 can only stop an animation that has already been attached.
			areaPlaying.postDelayed(new Runnable() {
				@Override
				public void run() {
					playingDrawable = new PlayingAnim(getResManager());
					animPlaying.setBackgroundDrawable(playingDrawable);
					playingDrawable.setVisible(true, false);
					if (!playingDrawable.isRunning() && currentPlayState == 1) {
						playingDrawable.start();
					}
				}
			}, 500);
			// With the indicator visible the title loses 120 dp instead of 100: if 100 dp is 300
			// px on a 1080 px wide screen, the cap drops from 780 px to 720 px.
			txtTitle.setMaxWidth(DeviceUtil.getScreenResolution(context)[0]-ViewHelper.dip2px(context, 100+20));
		} else if (state == 2) {
			txtIndex.setSelected(true);
			txtTitle.setSelected(true);
			txtDesc.setSelected(true);
			areaPlaying.setVisibility(View.VISIBLE);
			// The background stays null until a state-1 runnable has run, so state 2 within 500 ms
			// of state 1 only shows the indicator.
			playingDrawable = (AnimationDrawable) animPlaying.getBackground();
			if (playingDrawable != null) {
				playingDrawable.setVisible(true, false);
				playingDrawable.stop();
			}
			txtTitle.setMaxWidth(DeviceUtil.getScreenResolution(context)[0]-ViewHelper.dip2px(context, 100+20));
		} else if (state == 4) {
			txtIndex.setSelected(true);
			txtTitle.setSelected(true);
			txtDesc.setSelected(true);
			areaPlaying.setVisibility(View.GONE);
			txtTitle.setMaxWidth(DeviceUtil.getScreenResolution(context)[0]-ViewHelper.dip2px(context, 100));
		} else {
			txtIndex.setSelected(false);
			txtTitle.setSelected(false);
			txtDesc.setSelected(false);
			areaPlaying.setVisibility(View.GONE);
			txtTitle.setMaxWidth(DeviceUtil.getScreenResolution(context)[0]-ViewHelper.dip2px(context, 100));
		}
	}
	public void onLoadViewFinished() {
		// Registers the row with PlayStateListener once its view has loaded.
		PlayStateListener.registryModule(this);
	}

	@Override
	public String getName() {
		return "com.telmerex.imusic.module.online_2.view.RingItem";
	}

	@Override
	public String getVersion() {
		return "0";
	}

}

/*
 * Shows a pop-up list of actions for one ring resource, runs the chosen one, and in most cases
 * then closes the hosting Activity. onMessageIn must run after getView: it keeps the resource
 * JSON, builds the row labels from its flag fields plus registry entries, and sets an ItemAdapter
 * on the ListView that getView created. Clicks are routed by position. Rows below
 * internalMenuCount are matched by label against Language_switch strings and turned into PlayModel
 * or MusicInfo objects by getPlayModel and getMusicInfo. Later rows run the plugin URL of their
 * registry entry, and the ViewHolder tag on each row carries the label the click handler compares.
 */
package com.telmerex.imusic.module.online_2.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.module.online_2.color.Colors;
import com.telmerex.model.DownloadInfo;
import com.telmerex.model.MusicInfo;
import com.telmerex.model.PlayModel;
import com.telmerex.module.IModule;
import com.telmerex.module.ModuleManager;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.module.db.entity.RegEntity;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.util.AppUtils;
import com.telmerex.util.DataConvertUtil;
import com.telmerex.util.JSONUtil;
import com.telmerex.util.ServiceManager;
import com.zenteza.crbtcool.ui.ImusicApplication;
import com.zenteza.crbtcool.ui.myself.module.LocalMusicDownload;
import com.zenteza.crbtcool.ui.player.subPlayer.SubPlayer;
import com.zenteza.crbtcool.ui.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RingPopContentMenu extends ViewModule{
    public static final String TAG = "RingPopContentMenu";
    ListView listView;
    Handler mHandler;
    /**
     * Row labels in display order, with built-in labels first and registry keys after them;
     * ItemAdapter reads this list directly.
     */
    private List<String> menuItems = new ArrayList<String>();
    /**
     * Number of built-in rows at the front of menuItems; a click position at or above it indexes
     * into extraMenuItems instead.
     */
    private int internalMenuCount = 0;
    /**
     * Registry entries for system/music/option, in the same order their keys were appended to
     * menuItems; null until a ring message with a flag arrives.
     */
    private List<RegEntity> extraMenuItems = null;
    /**
     * Resource JSON from the last onMessageIn, read by every action on click; the plugin path also
     * adds an _action key to this same object.
     */
    private JSONObject jsonData;
    @Override
    protected View getView() {
        // The ListView starts without an adapter; onMessageIn sets one, so it must run after
        // getView.
        listView = new ListView(context);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The tag is the ViewHolder that ItemAdapter.getView stores on each row; a row
				// without one only closes the menu.
				ViewHolder holder = (ViewHolder) view.getTag();
			    if (holder == null) {
			    	((Activity)context).finish();
			    	return ;
			    }
			    
			    // This is the same as position >= internalMenuCount; with three built-in rows,
			    // position 4 maps to extra index 1.
			    if ((position + 1) > internalMenuCount) {
			    	
			    	int index = position - internalMenuCount;
			    	// An index past the end of the registry list falls through and only closes the
			    	// menu.
			    	if (extraMenuItems == null || extraMenuItems.size() <= index) {
			    		//do nothing
			    	} else {
			    		RegEntity reg = extraMenuItems.get(index);
			    		if (TextUtils.isEmpty(reg.value)) {
			    			Log.e("iMusic", "can't handle the music option menu item,the item value is null");
			    			// Returns without finishing, so the menu stays open for an entry whose
			    			// value is empty.
			    			return ;
			    		}
			    		//handle the plugin item
			    		String url = reg.value;
			    		if (url.startsWith("plugin://")) {
				    		JSONObject param = new JSONObject();
							try {
								param.put("title", JSONUtil.getString(jsonData, "resName", null));
								// The plugin gets a JSON string holding the resource name as title
								// and the whole resource JSON, tagged with _action Ring, as msg.
								jsonData.put("_action", "Ring");
								param.put("msg", jsonData);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String pluginKey = url.substring("plugin://".length());
							ModuleManager.startPlugin(context, pluginKey, param.toString(), null);
				    	} 
			    	}
					((Activity)context).finish();
					return;
			    }
			    
				// Built-in rows are matched by the label text kept in the holder, so each
				// comparison below must use the same Language_switch index that onMessageIn used
				// when adding that row.
				String item = holder.menuContent;
				Log.d("//"  , "////////////// on click menu item:"+item);
				if (item.equals(Language_switch.getString(28))) {//全部播放
					// musicType 0 here; the two SubPlayer rows below ask for 2 and 3 instead.
					PlayModel playModel = getPlayModel(jsonData, 0);
					if(playModel != null){
						ImusicApplication.getInstence().getMainPlayer().playMusic(playModel);
					}
				}else if(Language_switch.getString(29).equals(item)) {
					MusicInfo musicInfo = getMusicInfo(jsonData);
					if(musicInfo !=null){
						List<MusicInfo> musicInfos = new ArrayList<MusicInfo>();
						musicInfos.add(musicInfo);
						// The menu closes in this callback once the playlist add reports back, and
						// the return below skips the shared finish at the end.
						ServiceManager.getInstance().addMusicToPlaylist(context, musicInfos, new Handler(){
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								//添加完成后，关闭菜单
								((Activity) context).finish();
							}
						});
						return;
					}
				}else if(Language_switch.getString(30).equals(item)){//分享
					PlayModel playModel = getPlayModel(jsonData, 0);
					AppUtil.share(context, AppUtils.getShareText(context, playModel));
				}else if (item.equals(Language_switch.getString(31))){//全部彩铃
					// The model is wrapped in a one-item list for SubPlayer.show; the next branch
					// does the same with musicType 3.
					PlayModel playModel = getPlayModel(jsonData, 2);
					if(playModel != null){
						List<PlayModel> playModels = new ArrayList<PlayModel>();
						playModels.add(playModel);
						SubPlayer.show(context,playModels,true);
					}
				}else if (item.equals(Language_switch.getString(32))){//全部炫铃
					PlayModel playModel = getPlayModel(jsonData, 3);
					if(playModel != null){
						List<PlayModel> playModels = new ArrayList<PlayModel>();
						playModels.add(playModel);
						SubPlayer.show(context,playModels,true);
					}
				}else if(Language_switch.getString(33).equals(item)){
					//本地下载
					PlayModel playModel = getPlayModel(jsonData, 0);
					// A song without a resId can't be downloaded; the menu closes as the other rows do.
					if (playModel == null) {
						((Activity) context).finish();
						return;
					}
					// Copies type, id, name and singer from the PlayModel into the download
					// request.
					DownloadInfo downloadInfo =new DownloadInfo();
					downloadInfo.resType = playModel.type;
					downloadInfo.resID = playModel.resID;
					downloadInfo.musicName = playModel.musicName;
					downloadInfo.artist = playModel.songerName;
					// The download only starts when the context is an Activity, and the menu then
					// closes in the callback rather than at the end.
					if(context instanceof Activity){
						LocalMusicDownload.downloadMusic((Activity) context, downloadInfo, new Handler(){
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								((Activity)context).finish();
							}
						});
					}
					return;
				}else if("plugin test".equals(item)) {
                    ModuleManager.startPlugin(context, "com.telmerex.promotion.lottery", null, new IModule.MessageListener(context) {
                        public void handleMessage(String data) {
                            Log.d("//" , "//// startPlugin MessageListener:"+data);
                            try {
                                JSONObject json = new JSONObject(data);
                                String strAction = json.getString("action");
                                // The plugin reports progress as JSON with an action field: a
                                // failed loadModuleFinished shows a toast, and startRunning closes
                                // the menu.
                                if (strAction.equals("loadModuleFinished")) {
                                    boolean success = JSONUtil.getBoolean(json, "success", false);
                                    if (!success) {
                                        Toast.makeText(context,
                                                Language_switch.getString(34), Toast.LENGTH_LONG).show();
                                    }
                                } else if (strAction.equals("startRunning")) {
                                    ((Activity) context).finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if ("pluginCenter test".equals(item)) {
                    ModuleManager.startPlugin(context, "com.telmerex.imusic.pluginCenter", null, null);
                } else {
					// Any other label only shows a toast before the menu closes.
					Toast.makeText(context, Language_switch.getString(35),
							Toast.LENGTH_SHORT).show();
				}
		    	((Activity)context).finish();
			}
        });
        return listView;
    }
    /**
     * Returns null when msg is null or its resId is missing or 0. Otherwise it copies resId,
     * resType, flag, resName and singer, uses string 14 for a missing name or singer, and marks
     * the model as playing.
     */
    public PlayModel getPlayModel(JSONObject msg,int musicType) {
        PlayModel playModel = null;
        if(msg == null || JSONUtil.getInt(msg, "resId", 0) == 0){
            Log.e(TAG, "the RingPopContentMenu can't get the playModel,the json data is null");
            return playModel;
        }

        playModel = new PlayModel();
        playModel.resID = JSONUtil.getInt(msg, "resId", 0);
        playModel.type = JSONUtil.getInt(msg, "resType", 0);
        playModel.flag = JSONUtil.getJSONObject(msg, "flag").toString();
        playModel.musicName = JSONUtil.getString(msg, "resName", Language_switch
                .getString(14));
        playModel.songerName = JSONUtil.getString(msg, "singer", Language_switch
                .getString(14));
        playModel.musicType = musicType;
        playModel.isPlaying = true;
        return playModel;
    }

    /**
     * Same checks and source fields as getPlayModel, but builds a MusicInfo marked as online and
     * takes no musicType.
     */
    public MusicInfo getMusicInfo(JSONObject msg) {
        MusicInfo musicInfo = null;
        if(msg == null || JSONUtil.getInt(msg, "resId", 0) == 0){
            Log.e(TAG, "the RingPopContentMenu can't get the playModel,the json data is null");
            return musicInfo;
        }

        musicInfo = new MusicInfo();
        musicInfo.resID = JSONUtil.getInt(msg, "resId", 0);
        musicInfo.type = JSONUtil.getInt(msg, "resType", 0);
        musicInfo.flag = JSONUtil.getJSONObject(msg, "flag").toString();
        musicInfo.musicName = JSONUtil.getString(msg, "resName", Language_switch.getString(14));
        musicInfo.artist = JSONUtil.getString(msg, "singer", Language_switch.getString(14));
        musicInfo.isOnline = true;
        return musicInfo;
    }
    /**
     * txtItem is the row's text view and menuContent its label, which the click handler compares.
     */
    public class ViewHolder{
    	public TextView txtItem;
    	public String menuContent;
    }
    /**
     * Adapter over menuItems; each item's id is its position.
     */
    public class ItemAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return menuItems.size();
		}

		@Override
		public String getItem(int position) {
			return menuItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// A new row is built in code: a vertical container holding the label and a 1 dp
			// separator line below it.
			if (convertView == null) {
				holder = new ViewHolder();
	        	LinearLayout itemContainer = new LinearLayout(context);
	        	itemContainer.setOrientation(LinearLayout.VERTICAL);
	        	SkinManager.getInstance().setStyle(itemContainer, "LIST_ITEM");
	        	// Row width is fixed at 1024 px with wrap-content height.
	        	itemContainer.setLayoutParams(new AbsListView.LayoutParams(1024, ViewGroup.LayoutParams.WRAP_CONTENT));
	        	
	        	TextView txt = new TextView(context);
	        	itemContainer.addView(txt);
	        	txt.setTextSize(16);
	        	txt.setBackgroundColor(Color.TRANSPARENT);
	        	// getLayoutParams is only non-null after the addView above, which gave the
	        	// TextView default LinearLayout params; the separator below relies on the same
	        	// order.
	        	android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams)txt.getLayoutParams();
	        	int margin = ViewHelper.dip2px(context, 8);
	        	int dip10 = ViewHelper.dip2px(context, 10);
	        	layoutParams.topMargin = margin;
	        	layoutParams.bottomMargin = margin;
				layoutParams.leftMargin = dip10;
	            txt.setTextColor(Colors.TextColorNormal);
	            txt.setFocusable(false);
	            
	            View line = new View(context);
	            itemContainer.addView(line);
	            line.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
	            line.getLayoutParams().height = DataConvertUtil.dip2px(context, 1);
	            SkinManager.getInstance().setStyle(line, "LIST_ITEM_SEPARATOR");
	            holder.txtItem = txt;
	            convertView = itemContainer;
				SkinManager.getInstance().setStyle(txt,"TEXT_2");
			}else {
				// Recycled rows reuse the holder stored in their tag.
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(holder != null){
				holder.menuContent = getItem(position);
				holder.txtItem.setText(getItem(position));
			}
			// The tag is set on every call so the click listener always finds the holder with the
			// current label.
			convertView.setTag(holder);
			return convertView;
		}
    	
    }
    
	@Override
	public void onLoadViewFinished() {
		
	}
	@Override
	public JSONObject onMessageIn(JSONObject jsonData) throws JSONException {
		// Stored even when resType is not 5, so clicks always act on the latest resource.
		this.jsonData = jsonData;
		int resType = JSONUtil.getInt(jsonData, "resType", 0);
		// The menu is rebuilt only for resType 5 with a non-null flag; otherwise menuItems and
		// internalMenuCount keep whatever they held before.
		if (resType == 5) {
			Ring ring = new Ring();
			ring.fromJSON(jsonData);
			menuItems.clear();
			Flag flag = ring.flag;
			if(flag != null) {
				//新增"所有彩铃"菜单条目
				if(flag.crListenFlag == 1){
					// Each built-in row is added when its flag field is 1, in this order, and the
					// share row is always added last.
					menuItems.add(Language_switch.getString(31));
				}
				//新增"所有炫铃"菜单条目
				if(flag.zlListenFlag == 1){
					menuItems.add(Language_switch.getString(32));
				}
				//下载功能有的，显示本地下载
				if(flag.downFlag == 1 ){
					menuItems.add(Language_switch.getString(33));
				}
				//可试听时，显示添加到播放列表
				if(flag.listenFlag == 1){
					menuItems.add(Language_switch.getString(29));
				}
				menuItems.add(Language_switch.getString(30));
				
				// Taken before the registry keys are appended, so it marks where click routing
				// switches to extraMenuItems; with crListenFlag and listenFlag at 1 this gives two
				// rows plus share, so 3.
				internalMenuCount = menuItems.size();
				extraMenuItems = ModuleManager.getRegistry(context, "system/music/option");
				
				if (extraMenuItems != null && extraMenuItems.size() > 0) {
					for (RegEntity data : extraMenuItems) {
						// Each registry key becomes a row label, and its value is read only on
						// click.
						menuItems.add(data.key);
					}
				}
			}
		}
		
		// A new adapter is set for each message so the list shows the current menuItems.
		listView.setAdapter(new ItemAdapter());
		// No reply is sent back to the caller.
		return null;
	}
	
	@Override
	public String getName() {
		return "com.telmerex.imusic.module.online_2.view.RingPopContentMenu";
	}
	@Override
	public String getVersion() {
		return "0";
	}
}

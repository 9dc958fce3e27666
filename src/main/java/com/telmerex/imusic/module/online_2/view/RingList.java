/*
 * Shows a paged list of resources for one catalog entry: onMessageIn stores resId, resType and
 * resName, and init builds a CatalogPaginator that fills resList, while MAdapter turns each
 * ResBase into a row module chosen by resType. Each row view carries its module as tag, so a
 * recycled view is reused only when the module fits the new row, and data reaches a row as a JSON
 * message with a 1-based index. getView must run before onLoadViewFinished sets the adapter, and a
 * paginator is attached only after a message with a positive resId.
 */
package com.telmerex.imusic.module.online_2.view;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmerex.module.IModule;
import com.telmerex.module.IViewModule;
import com.telmerex.module.ViewModule;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.util.JSONUtil;
import com.telmerex.view.paginatorListView.CatalogPaginator;
import com.telmerex.view.paginatorListView.PageListView;
import com.telmerex.view.paginatorListView.Paginator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RingList extends ViewModule {
	/** 资源列表 */
	private List<ResBase> resList = new ArrayList<ResBase>();
	/** 适配器 */
	private MAdapter mAdapter;
	private PageListView listView;
	public long resId;
	public String resName;
	public int resType;
	private IModule.MessageListener listItemListener;
	protected View getView() {
		enableNoNetworkHintView();
		listView = new PageListView(context);
		id2view.put("lstColumn", listView);
		listView.setBackgroundColor(Color.TRANSPARENT);

		listView.setDivider(null);
		// A transparent cache color hint keeps the transparent background from being filled with a
		// solid color while scrolling.
		listView.setCacheColorHint(Color.TRANSPARENT);
		return listView;
	}
	
	public void onLoadViewFinished() {
		// The adapter is created once, and later calls keep the existing one.
		if (mAdapter == null) {
			mAdapter = new MAdapter();
			listView.setAdapter(mAdapter);
		}
	}
	@Override
	public JSONObject onMessageIn(JSONObject jsonObject)
			throws JSONException {
		Log.d("//", "////////////// RingList receive msg:"+jsonObject);
		JSONObject jsonResult = new JSONObject();
		// Any message whose action is not text, including one with no action, must carry resId and
		// resType or getLong and getInt throw; each such message rebuilds the listener and the
		// paginator.
		if(!JSONUtil.getString(jsonObject, "action", "").equals("text")){
			resId = jsonObject.getLong("resId");
			resType = jsonObject.getInt("resType");
			resName = JSONUtil.getString(jsonObject, "resName", "");
			init();
		}
		
		jsonResult.put("return", true);
		return jsonResult;
	}
	/** 
	* @Title: init 
	* @Description: 创建列表项消息监听并初始化分页
	* @return void 
	*/
	public void init()
	{
		// Each init replaces the listener, but items created earlier keep the one they were given
		// in getView.
		listItemListener = new IModule.MessageListener(context) {
			
			public void handleMessage(String str) {
				Log.d("//", "//// listItemListener :"+str);
				try {
					JSONObject jsonMsg = new JSONObject(str);
					String action = JSONUtil.getString(jsonMsg, "action", "");
					if(action.equals("item_data_changed")){
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		initPaginator();
	}
	
	/** 分页Paginator */
	private CatalogPaginator catalogPaginator;
	public void initPaginator(){
		Log.d("//", "initPaginator resId:"+resId+" resType:"+resType);
		// With a resId of 0 or below no paginator is attached, so the list stays empty.
		if (resId > 0) {
			catalogPaginator = new CatalogPaginator(context, resList,resId,resType,20);
			catalogPaginator.addOnLoadPageListener(new Paginator.OnLoadPageListener() {
				public void loadOnPageFinished(Object cmdObj) {
					// After each loaded page the module reports 1 through sendMsgHasGetModuleData,
					// then the adapter and the footer redraw from resList.
					sendMsgHasGetModuleData(1);
					mAdapter.notifyDataSetChanged();// 刷新view
					listView.notifyFooter();
				}

				public void loadOnPageError(Object cmdObj) {
					Log.d("//", "//// loadOnPageError");
					// An error reports 2 only while no rows are loaded, so a later failed page
					// keeps the rows already shown.
					if(resList==null||resList.size()==0){
						sendMsgHasGetModuleData(2);
					}
				}
			});
			listView.setPaginator(catalogPaginator);
		}
	}
	/**
	 * 数据适配器
	 */
	public class MAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resList.size();
		}

		@Override
		public Object getItem(int position) {
			return resList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/** 
		* @Title: isCreateNewView 
		* @Description:  判断是否需要重新创建
		* @param res
		* @param preViewModule
		* @return boolean 
		*/
		private boolean isCreateNewView(ResBase res, ViewModule preViewModule){
			// Reuse is allowed when the row's moduleKey names the previous module, or when the
			// previous module's class fits the type: 5 and 6 need RingItem, 32, 10 and 70 need
			// BigIcon_Title_Desc_Item, and 54 needs SingerItem.
			boolean isNeedCreateNew = true;
			if (res.moduleKey != null && preViewModule != null && res.moduleKey.equals(preViewModule.getName())) {
				isNeedCreateNew = false;
			} else {
				int resType = res.resType;
				if (resType == 5
						|| resType == 6) {// 列表铃声item
					if (preViewModule.getClass().getName().equals(RingItem.class.getName())) {
						isNeedCreateNew = false;
					}
				}else 
				if (resType == 32
						|| resType == 10
						|| resType == 70) {// 列表活动item
					
					if (preViewModule.getClass().getName().equals(
							BigIcon_Title_Desc_Item.class.getName())) {
						isNeedCreateNew = false;
					}
				} else if (resType == 54) {
					if (preViewModule.getClass().getName().equals(
							SingerItem.class.getName())
							) {
						isNeedCreateNew = false;
					}
				}
				
			}
			
			
			Log.d("//", "///////////////// Module list isNeedCreateNew:"+isNeedCreateNew);
			return isNeedCreateNew;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Object viewObj = getItem(position);
			View view;
			if (viewObj instanceof ResBase) { // 列表
				// 单元布局函数
				ResBase res = (ResBase) viewObj;
				// 得到现有view
			
				IViewModule mod = null;
				// The tag set below holds the item module. A view is reused only when its
				// module class fits this row's resType.
				if (convertView != null && !isCreateNewView(res, (ViewModule)convertView.getTag())) {
					if (convertView.getTag() instanceof IViewModule) {
						mod = (IViewModule) convertView.getTag();
					}
					view = convertView;
				} else {// 创建新view
					// 根据数据创建view
					int resType = res.resType;
					// Types 5 and 6 and any unlisted type get a RingItem, 32, 10, 70 and 33 get a
					// BigIcon_Title_Desc_Item, and 54 gets a SingerItem; each new module gets the
					// current listItemListener, and its view keeps the module as tag.
					if (resType == 5
							|| resType == 6) {// 列表铃声item
						mod = new RingItem();
					}else 
					if (resType == 32
							|| resType == 10
							|| resType == 70
							|| resType == 33) {// 列表活动item
						mod = new BigIcon_Title_Desc_Item();
					} else if (resType == 54) {
						mod = new SingerItem();
					}else {										// 其它类型
						mod = new  RingItem();
					}
					mod.addMessageListener(listItemListener);
					view = mod.getViewAndNotifyEvents(context);// 获得view
					view.setTag(mod);// 设置tag保存模块
				}
				
				// 更新view数据信息
				if (mod != null && mod.getModuleTag() != res) {
					try {
						JSONObject msg = res.toJSON(null);
						msg.put("index", position+1);
						mod.setModuleTag(res);// 标记这个将要更新的数据
						// 更新数据
						mod.sendMessageIn(msg.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				return view;
			} else { // 非资源项显示提示文本
				// Items that are not ResBase get a centered text from
				// Language_switch.getString(27).
				TextView v = new TextView(context);
				view = v;
				v.setText(Language_switch.getString(27));
				v.setGravity(Gravity.CENTER);
			}
			return view;
		}
	}
	@Override
	public String getName() {
		return "com.telmerex.imusic.module.online_2.view.RingList";
	}

	@Override
	public String getVersion() {
		return "0";
	}
}

/*
 * Shows paged search results for a keyword and type, switching to a no-result panel with a return
 * button when a search finds nothing. A "search" message stores the request and calls
 * initPaginator, which attaches a new SearchPaginator over the shared resList. The page callback
 * then updates the total label or the empty panel and refreshes MAdapter. MAdapter reuses or
 * creates an item module per row by resource type and pushes each row's JSON into it. Item modules
 * report clicks back through itemListener, which plays colour rings in the ring box or songs in
 * the main player.
 */
package com.telmerex.imusic.module.online_2.view.search;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.module.online_2.view.BigIcon_Title_Desc_Item;
import com.telmerex.imusic.module.online_2.view.Language_switch;
import com.telmerex.imusic.module.online_2.view.RingItem;
import com.telmerex.imusic.module.online_2.view.SingerItem;
import com.telmerex.model.PlayModel;
import com.telmerex.module.IModule;
import com.telmerex.module.IViewModule;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.net.imusic.CmdSearch;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.util.JSONUtil;
import com.telmerex.util.imusic.DataConverter;
import com.telmerex.view.paginatorListView.PageListView;
import com.telmerex.view.paginatorListView.Paginator;
import com.telmerex.view.paginatorListView.SearchPaginator;
import com.zenteza.crbtcool.ui.ImusicApplication;
import com.zenteza.crbtcool.ui.player.subPlayer.SubPlayer;
import com.zenteza.crbtcool.ui.skin.ResManager;
import com.zenteza.crbtcool.ui.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果列表
 */
public class SearchResultList extends ViewModule {
	/**
	 * The result area and the no-result area are both children of one FrameLayout and overlap, so
	 * setSearchResultPanel keeps exactly one of them visible.
	 */
	private LinearLayout areaResult;
	/**
	 * Paged list that owns the SearchPaginator set in initPaginator; row views are tagged with
	 * their item module in MAdapter.getView.
	 */
	private PageListView listView;
	/**
	 * Hidden until a search returns rows, then shows the formatted keyword and total count.
	 */
	private TextView txtTotalLabel;
	private LinearLayout areaNoResult;
	private Button btnReturn;
	private TextView txtNotifyText;
	/**
	 * Created in onLoadViewFinished and attached to every item module MAdapter creates, so every
	 * row reports through the same handler.
	 */
	private IModule.MessageListener itemListener; // 列表子项消息监听器

	public View.OnClickListener btnReturnOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only an Activity host is finished; in any other context the return button does
			// nothing.
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
		}
	};

	// 参数
	public String searchKey; // 搜索关键字
	/**
	 * Set from each "search" message and passed to the next SearchPaginator together with
	 * searchKey.
	 */
	public int searchType; // 查询的类型
	private SearchPaginator searchPaginator;
	/**
	 * The last "search" message, kept whole so colour ring playback can read its resName, resId,
	 * resType and colorRingId.
	 */
	private JSONObject mJsonData;
	private MAdapter mAdapter;

	/**
	 * Shared by the adapter, the click handler and each SearchPaginator; cleared at the start of
	 * every search.
	 */
	private List<ResBase> resList = new ArrayList<ResBase>();

	protected View getView() {
		enableNoNetworkHintView();
		// 单个列表视图
		FrameLayout contentView = new FrameLayout(context);
		SkinManager.getInstance().setStyle(contentView, "MAIN_BG");

		areaResult = new LinearLayout(context);
		contentView.addView(areaResult);
		areaResult.setOrientation(LinearLayout.VERTICAL);

		// 搜索结果
		txtTotalLabel = new TextView(context);
		registryView("txtTotalLable", txtTotalLabel);
		areaResult.addView(txtTotalLabel);
		ResManager.getInstance(context).setBackground(txtTotalLabel, "app_title_bg");
		// The cast works because addView without explicit params gives the child default
		// LinearLayout params; reading them before addView would return null.
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) txtTotalLabel.getLayoutParams();
		llp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		llp.height = ViewHelper.dip2px(context, 50);
		txtTotalLabel.setGravity(Gravity.CENTER_VERTICAL);
		txtTotalLabel.setTextSize(17);
		int padding = ViewHelper.dip2px(context, 10);
		txtTotalLabel.setPadding(padding, 0, padding, 0);
		txtTotalLabel.setText(Language_switch.getString(5));
		txtTotalLabel.setVisibility(View.GONE);

		listView = new PageListView(context);
		registryView("listView", listView);
		areaResult.addView(listView);
		llp = (LinearLayout.LayoutParams) listView.getLayoutParams();
		llp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		llp.height = LinearLayout.LayoutParams.MATCH_PARENT;
		// A transparent background and cache colour hint keep the skinned MAIN_BG of the
		// container visible behind the rows.
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setDivider(null);
		listView.setCacheColorHint(Color.TRANSPARENT);

		// 搜索结果为空提示
		areaNoResult = new LinearLayout(context);
		// Added after areaResult, so it is drawn on top when both overlap in the FrameLayout.
		contentView.addView(areaNoResult);
		registryView("ereaNoResult", areaNoResult);
		areaNoResult.setOrientation(LinearLayout.VERTICAL);
		areaNoResult.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) areaNoResult.getLayoutParams();
		flp.width = FrameLayout.LayoutParams.MATCH_PARENT;
		flp.height = FrameLayout.LayoutParams.MATCH_PARENT;
		// 无搜索结果
		View imgNoResult = new View(context);
		areaNoResult.addView(imgNoResult);
		llp = (LinearLayout.LayoutParams) imgNoResult.getLayoutParams();
		llp.width = ViewHelper.dip2px(context, 320);
		llp.height = ViewHelper.dip2px(context, 222);
		imgNoResult.setBackgroundDrawable(getResManager().getDrawable("imusic__1/search_no_result.png"));
		// 返回按钮
		btnReturn = new Button(context);
		registryView("btnReturn", btnReturn);
		areaNoResult.addView(btnReturn);
		SkinManager.getInstance().setStyle(btnReturn, "BUTTON_STANDALONG");
		btnReturn.setText(Language_switch.getString(6));
		btnReturn.setPadding(0, 0, 0, 0);
		btnReturn.setOnClickListener(btnReturnOnClick);
		llp = (LinearLayout.LayoutParams) btnReturn.getLayoutParams();
		llp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		llp.height = ViewHelper.dip2px(context, 28);
		int margin = ViewHelper.dip2px(context, 17);
		llp.bottomMargin = margin;
		llp.rightMargin = margin;
		llp.leftMargin = margin;
		llp.topMargin = margin;
		// 提示
		txtNotifyText = new TextView(context);
		registryView("txtNotifyText", txtNotifyText);
		areaNoResult.addView(txtNotifyText);
		txtNotifyText.setText(Language_switch.getString(7));
		txtNotifyText.setTextSize(14);
		llp = (LinearLayout.LayoutParams) txtNotifyText.getLayoutParams();
		llp.width = ViewHelper.dip2px(context, 260);

		// 默认显示结果区域
		setSearchResultPanel(false);

		// The tag is the item module set in MAdapter.getView; a click is forwarded to it as
		// {"action":"clicked"} rather than handled here.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Log.d("imusicv5", "instanceof ViewModule:" + (view.getTag() instanceof ViewModule));

				if (view.getTag() instanceof ViewModule) {
					ViewModule vm = (ViewModule) view.getTag();
					JSONObject jsonResult = new JSONObject();
					try {
						jsonResult.put("action", "clicked");
						vm.onMessageIn(jsonResult);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		return contentView;
	}

	/**
	 * 切换搜索结果区域与无结果提示区域
	 */
	public void setSearchResultPanel(Boolean isEmpty) {
		// INVISIBLE rather than GONE keeps both panels sized to the full frame while only one is
		// shown.
		if (isEmpty) {
			areaResult.setVisibility(View.INVISIBLE);
			areaNoResult.setVisibility(View.VISIBLE);
		} else {
			areaResult.setVisibility(View.VISIBLE);
			areaNoResult.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * initPaginator calls mAdapter.notifyDataSetChanged, so this must run before the first
	 * "search" message reaches onMessageIn.
	 */
	public void onLoadViewFinished() {
		itemListener = new IModule.MessageListener(context) {
			public void handleMessage(String msg) {
				Log.d("//", "//// itemListener msg:" + msg);
				JSONObject jsonMsg = JSONUtil.getJSONObject(msg);
				String action = JSONUtil.getString(jsonMsg, "action", null);
				if ("onItemClick".equals(action)) {
					int position = JSONUtil.getInt(jsonMsg, "position", -1);
					// Position is treated as one-based, matching the "index" of i + 1 given to
					// rows in getView: position 1 selects resList.get(0), and the default of -1 or
					// a 0 fails the range check and is logged.
					position = position - 1;
					if (position >= 0 && position < resList.size()) {
						ResBase onClickRes = resList.get(position);
						Log.d("//", "//// itemListener onClickRes:" + onClickRes.toJSON(null).toString());
						// Type 4 must be a ColorRing and type 5 a Ring; any other type is ignored
						// without logging.
						if (onClickRes.resType == 4) {// 彩铃
							if (!(onClickRes instanceof ColorRing)) {
								Log.e("imusic", "Can't deal the onItemClick message,the type is error");
							} else {
								ColorRing ring = (ColorRing) onClickRes;
								List<PlayModel> playModels = new ArrayList<PlayModel>();
								PlayModel playModel = DataConverter.colorRingToPlayModule(ring,
										2, true);
								playModels.add(playModel);
								// The ring box gets this single ring along with the identifying
								// fields of the original search message, with empty or zero
								// defaults when absent.
								if (playModels.size() > 0) {
									SubPlayer.playRingBox(context, playModels, JSONUtil.getString(mJsonData, "resName",
											""), JSONUtil.getLong(mJsonData, "resId", 0L), JSONUtil.getInt(mJsonData,
											"resType", 0), JSONUtil.getString(mJsonData, "colorRingId", ""), true);
								}
							}
						} else if (onClickRes.resType == 5) {// 单曲
							if (!(onClickRes instanceof Ring)) {
								Log.e("imusic", "Can't deal the onItemClick message,the type is error");
							} else {
								Ring ring = (Ring) onClickRes;
								// Songs whose listenFlag is anything but 1 are not played; the
								// user sees a toast instead.
								if (ring.flag.listenFlag != 1) {
									Toast.makeText(context, Language_switch.getString(8), Toast.LENGTH_SHORT)
											.show();
								} else {
									PlayModel playModel = DataConverter.RingToPlayModule(ring, 0,
											true);
									if (playModel != null)
										ImusicApplication.getInstence().getMainPlayer().playMusic(playModel);
								}
							}
						}
					} else {
						Log.e("imusic", "Can't deal the onItemClick message,the positon is out of reslist");
					}
				}
			}
		};
		mAdapter = new MAdapter();
		listView.setAdapter(mAdapter);
	}

	@Override
	public JSONObject onMessageIn(JSONObject msg) throws JSONException {
		JSONObject jsonResult = new JSONObject();
		String action = JSONUtil.getString(msg, "action", "");
		// "test" and unknown actions change nothing, but every action still answers {"return":
		// true}.
		if (action.equals("test")) {
		} else if ("search".equals(action)) {// 搜索操作
			mJsonData = msg;
			// getInt and getString throw JSONException when the key is missing, so a search
			// message without both fields aborts before any state is reset.
			searchType = msg.getInt("searchType");
			searchKey = msg.getString("searchKey");
			initPaginator();
		}

		jsonResult.put("return", true);
		return jsonResult;
	}

	public void initPaginator() {
		// Page size is 20 rows. Each search builds a new paginator over the same resList, emptied
		// of an earlier search's rows.
		resList.clear();
		// Notifying right after clearing makes the list drop the old rows before the new paginator
		// loads its first page.
		mAdapter.notifyDataSetChanged();
		searchPaginator = new SearchPaginator(context, resList, searchType, searchKey, 20);
		Log.d("//", "// search result,searchType:" + searchType + " searchKey:" + searchKey);
		searchPaginator.addOnLoadPageListener(new Paginator.OnLoadPageListener() {

			public void loadOnPageFinished(Object cmdObj) {
				if (cmdObj != null) {
					if (cmdObj instanceof CmdSearch) {
						// 1 reports a loaded page and 2, in loadOnPageError, a failed one.
						sendMsgHasGetModuleData(1);
						final CmdSearch cmdSearch = (CmdSearch) cmdObj;
						final int totalRows = cmdSearch.response.totalRows;
						Log.d("//", "// search result, resList.isEmpty():" + resList.isEmpty()
								+ " cmdSearch.response.totalRows:" + cmdSearch.response.totalRows);
						// The empty panel is shown only when nothing is listed and the server
						// reports zero rows; for example, rows already listed and totalRows 0
						// still keep the result panel.
						if (resList.isEmpty() && cmdSearch.response.totalRows == 0) {
							runOnUIThread(new Runnable() {
								@Override
								public void run() {
									setSearchResultPanel(true);
								}
							});
						} else {
							runOnUIThread(new Runnable() {
								@Override
								public void run() {
									// An earlier search may have shown the no-result panel.
									setSearchResultPanel(false);
									txtTotalLabel.setText(String.format(Language_switch.getString(9),
											searchKey, totalRows));
									txtTotalLabel.setVisibility(View.VISIBLE);
								}
							});
						}
					}
					// This runs for any non-null result, including results that are not a
					// CmdSearch, on the UI thread like the changes above.
					runOnUIThread(new Runnable() {
						@Override
						public void run() {
							mAdapter.notifyDataSetChanged();
						}
					});
				}
			}

			public void loadOnPageError(Object cmdObj) {
				sendMsgHasGetModuleData(2);
			}
		});
		// Handing the paginator to the list is what starts page loading for this search.
		listView.setPaginator(searchPaginator);
	}

	@Override
	public String getName() {
		return "com.telmerex.imusic.module.online_2.view.search.SearchResultList";
	}

	@Override
	public String getVersion() {
		return "0";
	}

	public class MAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resList.size();
		}

		@Override
		public ResBase getItem(int i) {
			return resList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Uses the position as the id, since ResBase rows carry no stable id here.
			return i;
		}

		/**
		 * 根据不同的子项使用不同的模块
		 * 
		 * @param res
		 * @param viewModule
		 * @return
		 */
		private boolean isCreateNewView(ResBase res, ViewModule viewModule) {
			// Reuse is allowed when the row's moduleKey names the recycled module, or when its
			// type maps to the recycled module's class: 54 to SingerItem, 5 or 6 to RingItem, 32,
			// 10 or 70 to BigIcon_Title_Desc_Item. Other types always get a new module; for
			// example, type 6 on a recycled RingItem is reused.
			boolean isNeedCreateNew = true;
			if (res.moduleKey != null && res.moduleKey.equals(viewModule.getName())) {
				isNeedCreateNew = false;
			} else {
				int thisResType = res.resType;
				if (thisResType == 54) {
					if (viewModule.getClass().toString().equals(SingerItem.class.toString())) {
						isNeedCreateNew = false;
					}
				} else if (thisResType == 5 || thisResType == 6) {
					if (viewModule.getClass().toString().equals(RingItem.class.toString())) {
						isNeedCreateNew = false;
					}
				} else if (thisResType == 32 || thisResType == 10
						|| thisResType == 70) {
					if (viewModule.getClass().toString().equals(BigIcon_Title_Desc_Item.class.toString())) {
						isNeedCreateNew = false;
					}
				}
			}
			Log.d("//", "///////////////// Module list isNeedCreateNew:" + isNeedCreateNew);
			return isNeedCreateNew;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewgroup) {
			IViewModule viewModule = null;
			ResBase res = getItem(i);
			if (convertView != null
					&& !isCreateNewView(res, (ViewModule) convertView.getTag())) {
				// If a reused view's tag is not an IViewModule, viewModule stays null and the row
				// keeps its old content.
				if (convertView.getTag() instanceof IViewModule) {
					viewModule = (IViewModule) convertView.getTag();
				}
			} else {
				int thisResType = res.resType;
				if (thisResType == 32 || thisResType == 10
						|| thisResType == 70) {
					viewModule = new BigIcon_Title_Desc_Item();
				} else if (thisResType == 5 || thisResType == 6) {
					viewModule = new RingItem();
				} else if (thisResType == 54) {
					viewModule = new SingerItem();
				} else {
					// Types with no mapping fall back to RingItem, though isCreateNewView never
					// lets such rows reuse one.
					viewModule = new RingItem();
				}
				// The listener is attached only at creation; reused modules keep the one they
				// already have.
				viewModule.addMessageListener(itemListener);
				convertView = viewModule.getViewAndNotifyEvents(context);
				convertView.setTag(viewModule);
			}

			if (viewModule != null) {
				try {
					JSONObject jsonRes = res.toJSON(null);
					// The one-based index is what itemListener later converts back with position -
					// 1.
					jsonRes.put("index", i + 1);
					viewModule.sendMessageIn(jsonRes.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}

	}
}

/*
 * Wraps a ListWithHeader view. A setCatalog message passes the catalog to the list and attaches an
 * ad header sized from the screen. Messages the list emits are re-sent to this module's own
 * listeners, and any other incoming message goes to both the list and the header.
 */
package com.telmerex.imusic.module.online_2.view;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.telmerex.module.IModule;
import com.telmerex.module.JSONUtil;
import com.telmerex.module.ViewModule;
import com.telmerex.net.NetConfig;
import com.telmerex.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *显示带广告条的导航 
 */
public class ListViewWithAdHeader extends ViewModule{
	ListWithHeader listWithHeader;
	ListWithHeader.ViewModuleHeader viewModuleHeader;
	private JSONObject jsonData;
	protected View getView() {
		enableNoNetworkHintView();
		listWithHeader = new ListWithHeader();
		View mContentView = listWithHeader.getViewAndNotifyEvents(context);

		return mContentView;
	}

	public JSONObject onMessageIn(JSONObject inputJson) throws JSONException {
		String action = JSONUtil.getString(inputJson, "action", "");
		
		// getView must have run first, because listWithHeader is created there. Each setCatalog
		// message adds another header and another listener.
		if("setCatalog".equals(action)) {
			jsonData = inputJson;
			inputJson.put("action", "setCatalog");
			listWithHeader.sendMessageIn(inputJson.toString());
			JSONObject jsonAd = new JSONObject();
			jsonAd.put("action", "setAdId");
			jsonAd.put("adId", NetConfig.getIntConfig("onlineAdCatalog", 0));
			viewModuleHeader = new ListWithHeader.ViewModuleHeader("baseInfo","com.telmerex.imusic.module.online_2.view.AdBarHeader", "0",jsonAd,getResManager());
			int[] resolution = DeviceUtil.getScreenResolution(context);
			// The height keeps a 480:200 ratio to the first resolution value: 720 gives 720 /
			// 480.0 * 200 = 300, truncated to an int.
			int height = (int) (resolution[0] / 480.0 * 200);
			viewModuleHeader.setSize(LayoutParams.FILL_PARENT, height);
			listWithHeader.addHeader(viewModuleHeader);
			listWithHeader.addMessageListener(new IModule.MessageListener(context) {
				
				public void handleMessage(String msg) {
					ListViewWithAdHeader.this.notifyMsgListener(msg);
				}
			});
		}else{
			// viewModuleHeader is assigned only in the setCatalog branch, so a message arriving
			// before any setCatalog throws NullPointerException.
			String strMsg = inputJson.toString();
			listWithHeader.sendMessageIn(strMsg);
			viewModuleHeader.sendMsgToViewModule(strMsg);
			
		}
		return null;
	}

	public void onLoadViewFinished() {

	}

	public String getName() {
		return "com.telmerex.imusic.module.online_2.view.ListViewWithAdHeader";
	}

	public String getVersion() {
		return "0";
	}

}

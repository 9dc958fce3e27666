/*
 * Wraps a ListWithHeader view and treats every incoming message as a catalog. It overwrites the
 * action with setCatalog, forwards the message to the list, and adds a web ad header whose URL
 * comes from URLUtils. getView must run first, since it creates listWithHeader.
 */
package com.telmerex.imusic.module.online_2.view;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.telmerex.module.ViewModule;
import com.telmerex.util.DeviceUtil;
import com.telmerex.util.URLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *显示带广告条的导航 
 */
public class ListViewWithWebAdHeader extends ViewModule{
	ListWithHeader listWithHeader;
	private JSONObject jsonData;
	protected View getView() {
		listWithHeader = new ListWithHeader();
		View mContentView = listWithHeader.getViewAndNotifyEvents(context);

		return mContentView;
	}

	public JSONObject onMessageIn(JSONObject inputJson) throws JSONException {
		jsonData = inputJson;
		inputJson.put("action", "setCatalog");
		listWithHeader.sendMessageIn(inputJson.toString());
		JSONObject jsonmsg = new JSONObject();
		try {
			// If this put throws, the stack trace is printed and the header receives an empty JSON
			// object.
			jsonmsg.put("adUrl", URLUtils.geturl(context, 5));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ListWithHeader.ViewModuleHeader viewModuleHeader = new ListWithHeader.ViewModuleHeader("webAd","com.telmerex.imusic.module.online_2.view.AdHorizontalScroll", "0",jsonmsg,getResManager());
		int[] resolution = DeviceUtil.getScreenResolution(context);
		// 480 gives 480 / 480.0 * 200 = 200.
		int height = (int) (resolution[0] / 480.0 * 200);
		viewModuleHeader.setSize(LayoutParams.FILL_PARENT, height);
		// This runs on every message, so each message adds one more header.
		listWithHeader.addHeader(viewModuleHeader);
		return null;
	}

	public void onLoadViewFinished() {

	}

	public String getName() {
		return "com.telmerex.imusic.module.online_2.view.ListViewWithWebAdHeader";
	}

	public String getVersion() {
		return "0";
	}

}

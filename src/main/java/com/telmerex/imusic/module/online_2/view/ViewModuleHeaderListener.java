/*
 * Listener bound to one header module. It parses each message as JSON and reads its action field.
 * Text that is not valid JSON is caught and its stack trace printed, so errors never propagate to
 * the caller.
 */
package com.telmerex.imusic.module.online_2.view;

import android.content.Context;

import com.telmerex.module.IModule;
import com.telmerex.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ViewModuleHeaderListener extends IModule.MessageListener {
	final ListWithHeader.ViewModuleHeader viewModuleHeader;
	ViewModuleHeaderListener(ListWithHeader.ViewModuleHeader viewModuleHeader,Context context) {
		super(context);
		this.viewModuleHeader = viewModuleHeader;
		
	}

	public void handleMessage(String msg) {
		try {
			JSONObject msgJson = new JSONObject(msg);
			String action = JSONUtil.getString(msgJson, "action", "");
			// the result of this check is not used
			action.equals("loadDataFinished");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
	}

}

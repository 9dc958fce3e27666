/*
 * Shows an advertisement page in a DroidGap web view, with a bundled default picture as the
 * fallback. getView gives both views one height, derived from the screen resolution, and installs
 * a handler. Message 1 reports "loadDataFinished" to listeners, and message 3 swaps the web view
 * for the picture. An incoming "adUrl" is loaded through reloadUrl when the network check passes,
 * and onLoadViewFinished shows the picture when there is no connectivity.
 */
package com.telmerex.imusic.module.online_2.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.telmerex.globalLibrary.framework.DroidGapManager;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.globalLibrary.view.webview.DroidGap;
import com.telmerex.module.ViewModule;
import com.telmerex.util.DeviceUtil;
import com.telmerex.util.JSONUtil;
import com.telmerex.util.NetUnits;

import org.json.JSONException;
import org.json.JSONObject;

public class AdHorizontalScroll extends ViewModule  {
	public static final String TAG = "AdHorizontalScroll";
	private DroidGap webView;
	private View hintView;
	public String strUrl = "";
	private String mUrl = null;

	protected View getView() {
		FrameLayout ctv=new FrameLayout(context);
		webView=new DroidGap(context);
		ctv.addView(webView);
		webView.getLayoutParams().width=FrameLayout.LayoutParams.MATCH_PARENT;
		webView.getLayoutParams().height=FrameLayout.LayoutParams.WRAP_CONTENT;
		webView.setBackgroundColor(Color.TRANSPARENT);
		DroidGapManager.addDroidGap((Activity) context, webView);
		webView.init();
		
		hintView=new View(context);
		ctv.addView(hintView);
		hintView.setVisibility(View.GONE);
		int[] result = DeviceUtil.getScreenResolution(context);
		// Keeps a 200:480 ratio to the first resolution value; for example, 720 gives a height of
		// 300.
		int height = (int)(result[0]/480.0*200);
		hintView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,height));
		webView.getLayoutParams().height = height;
		hintView.setBackgroundDrawable(getResManager().getDrawable("imusic__1/online_ad_default.png"));
		
		webView.setHandler(new Handler() { 
			public void handleMessage(Message msg) { 
				// Only codes 1 and 3 are acted on here; any other code just goes to the
				// superclass.
				switch(msg.what) {
				case 1: // spinner stop
					Log.d("//", "//// DroidGap.SPINNER_STOP");
					//load url over
					JSONObject jsonMsg = new JSONObject();
					try {
						jsonMsg.put("action", "loadDataFinished");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					notifyMsgListener(jsonMsg.toString());
					break;
				case 3: // load url error
					Log.d("//", "//// DroidGap.LOAD_URL_ERROR");
					hintView.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					break;
				}
				super.handleMessage(msg); 
			} 
		});
		return ctv;
	}

	@Override
	public JSONObject onMessageIn(JSONObject param) throws JSONException {
		// Every message is read as a URL request, and a missing "adUrl" becomes an empty string,
		// which reloadUrl only logs.
		strUrl = JSONUtil.getString(param, "adUrl", "");
		reloadUrl(strUrl);
		return null;
	}

    private void reloadUrl(String url) {
    	mUrl = url;
		if (TextUtils.isEmpty(url)) {
			Log.e(TAG, "can't load url,this param is null");
		} else {
			Log.d("//", "/////////////// reloadUrl:"+url);
			// When the check fails, nothing loads and both views keep their current visibility.
			// sendMsgHasGetModuleData(1) is sent only after a load has started.
			if (NetUnits.checkNetworkState(context, 2)) {
				// A page that loads replaces the default picture shown after an error or offline.
				hintView.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				webView.loadUrl(url);
				sendMsgHasGetModuleData(1);
			}
		}
	}

	public void onLoadViewFinished() {	
		// reloadUrl hides the hint again once a page loads.
		if(!NetworkUtil.isNetworkConnectivity(context)) {
			hintView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public String getName() {
		return "com.telmerex.imusic.module.online_2.view.AdHorizontalScroll";
	}

	@Override
	public String getVersion() {
		return "0";
	}
	
}

/*
 * Stacks a fixed light grey title label above a nested SearchResultList and passes every incoming
 * message to that list unchanged.
 */
package com.telmerex.imusic.module.online_2.view.search;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.module.online_2.view.Language_switch;
import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果页面
 */
public class SearchResultPage extends ViewModule {
	private TextView txtTotalLabel;
	private ViewModule searchResultList;

	protected View getView() {
		LinearLayout cttView = new LinearLayout(context);
		cttView.setOrientation(LinearLayout.VERTICAL);

		// 搜索结果
		TextView txtTotalLabel = new TextView(context);
		registryView("txtTotalLable", txtTotalLabel);
		cttView.addView(txtTotalLabel);
		txtTotalLabel.setBackgroundColor(Color.argb(255, 242, 242, 242));
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) txtTotalLabel.getLayoutParams();
		llp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		llp.height = ViewHelper.dip2px(context, 50);
		txtTotalLabel.setGravity(Gravity.CENTER_VERTICAL);
		txtTotalLabel.setTextSize(17);
		int padding = ViewHelper.dip2px(context, 10);
		txtTotalLabel.setPadding(padding, 0, padding, 0);
		txtTotalLabel.setText(Language_switch.getString(5));

		searchResultList = new SearchResultList();
		// The nested module builds its own views and events here, so it can take messages as soon
		// as getView returns.
		View searchResultListView = searchResultList.getViewAndNotifyEvents(context);
		cttView.addView(searchResultListView);
		llp = (LinearLayout.LayoutParams) searchResultListView.getLayoutParams();
		llp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		llp.height = LinearLayout.LayoutParams.MATCH_PARENT;

		return cttView;
	}

	@Override
	public JSONObject onMessageIn(JSONObject msg) throws JSONException {
		// Forwards every message as a string, whatever its action, so a "search" message drives
		// the nested list; the nested result is discarded and null is returned.
		searchResultList.sendMessageIn(msg.toString());
		return null;
	}

	public void onLoadViewFinished() {
	}

	@Override
	public String getName() {
		return "com.telmerex.imusic.module.online_2.view.search.SearchResultPage";
	}

	@Override
	public String getVersion() {
		return "0";
	}
}

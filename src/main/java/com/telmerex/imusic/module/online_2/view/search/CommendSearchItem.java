/*
 * Shows one recommended-search entry as a single centered title that fills the row width, styled
 * through the SEARCH_COMMEND skin keys. onMessageIn reads the title from the message and sets it
 * on the TextView that getView created.
 */
package com.telmerex.imusic.module.online_2.view.search;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.module.ViewHelper;
import com.telmerex.module.ViewModule;
import com.telmerex.util.JSONUtil;
import com.zenteza.crbtcool.ui.skin.SkinManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CommendSearchItem extends ViewModule {

	private TextView txtTitle;
	
	private String strTitle;
	
	@Override
	protected View getView() {
		
		LinearLayout cttView = new LinearLayout(context);
		SkinManager.getInstance().setStyle(cttView, "SEARCH_COMMEND_ITEM");

		//标题
		txtTitle = new TextView(context);
		registryView("txtTitle", txtTitle);
		cttView.addView(txtTitle);
		// The width goes on the params that addView created, and those same params are then cast
		// to LinearLayout.LayoutParams to add 4dp top and bottom margins.
		txtTitle.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
		SkinManager.getInstance().setStyle(txtTitle, "SEARCH_COMMEND_TITLE");
		txtTitle.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) txtTitle.getLayoutParams();
		linearParams.topMargin = ViewHelper.dip2px(context, 4);
		linearParams.bottomMargin = ViewHelper.dip2px(context, 4);
		return cttView;
	}
	
	@Override
	public JSONObject onMessageIn(JSONObject msg) throws JSONException {
		// Any failure, including a call before getView has created txtTitle, is printed and
		// swallowed. A missing title shows as empty text, and the method always returns null.
		try {
			strTitle = JSONUtil.getString(msg, "title", "");
			txtTitle.setText(strTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onLoadViewFinished() {
	}
	
	public String getName() {
		return "com.telmerex.imusic.module.online_2.view.search.CommendSearchItem";
	}

	public String getVersion() {
		return "0";
	}
}

/*
 * Builds the search button's background as a state list: pressed, selected and focused share one
 * layered drawable of a solid colour under the search icon, and the default state puts the same
 * icon over a picture background.
 */
package com.telmerex.imusic.module.online_2.drawable;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.telmerex.module.ResManager;

/**
 * 搜索按钮背景
 */
public class SearchBtnBg extends StateListDrawable {

	public SearchBtnBg(ResManager mRM) {
		Drawable icon = mRM.getDrawable("imusic__1/search_btn.png");
		Drawable bgPressed = new LayerDrawable(new Drawable[] { new ColorDrawable(Color.argb(255, 210, 234, 184)), icon });
		Drawable bgNormal = new LayerDrawable(new Drawable[] { mRM.getDrawable("imusic__1/search_btn_bg.png"), icon });
		// First matching entry wins, as in ListItemSelected.
		addState(new int[] { android.R.attr.state_pressed }, bgPressed);// 按住
		addState(new int[] { android.R.attr.state_selected }, bgPressed);// 选中后
		addState(new int[] { android.R.attr.state_focused }, bgPressed);// 获得焦点
		// An empty state set matches any state, so this entry must stay last or it would hide the
		// three above.
		addState(new int[] {}, bgNormal);// 普通
	}

}

/*
 * Background for hot-search grid items in search results: light green while pressed, selected or
 * focused, light gray otherwise.
 */
package com.telmerex.imusic.module.online_2.drawable;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import com.telmerex.module.ResManager;

/**
 * 搜索结果的热门搜索item背景
 */
public class SearchGridItemBg extends StateListDrawable{

	public SearchGridItemBg(ResManager mRM) {
		ColorDrawable bgPressed=new ColorDrawable(Color.argb(255, 210, 234, 184));
		ColorDrawable bgNormal=new ColorDrawable(Color.argb(255, 237, 237, 237));
		addState(new int[] { android.R.attr.state_pressed }, bgPressed);// 按住
		addState(new int[] { android.R.attr.state_selected }, bgPressed);// 选中后
		addState(new int[] { android.R.attr.state_focused }, bgPressed);// 获得焦点
		// The first matching entry wins, so this enabled entry must stay below the pressed,
		// selected and focused ones, or it would hide them for enabled items.
		addState(new int[] { android.R.attr.state_enabled }, bgNormal);// 普通
		// The empty set matches any state, so disabled items also get the gray.
		addState(new int[] {}, bgNormal);
	}
	
}

/*
 * List item background that turns light green while pressed, selected or focused and stays
 * transparent otherwise.
 */
package com.telmerex.imusic.module.online_2.drawable;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import com.telmerex.module.ResManager;

/**
 * 列表item点击背景
 */
public class ListItemSelected  extends StateListDrawable{

	public ListItemSelected(ResManager mRM) {
		ColorDrawable bgPressed=new ColorDrawable(Color.argb(255, 210, 234, 184));
		ColorDrawable bgNormal=new ColorDrawable(Color.TRANSPARENT);
		addState(new int[] { android.R.attr.state_pressed }, bgPressed);// 按住
		addState(new int[] { android.R.attr.state_selected }, bgPressed);// 选中后
		addState(new int[] { android.R.attr.state_focused }, bgPressed);// 获得焦点
		// StateListDrawable uses the first entry that matches, so the pressed, selected and
		// focused entries must stay above this enabled one, which would otherwise match first for
		// enabled items.
		addState(new int[] { android.R.attr.state_enabled }, bgNormal);// 普通
		// An empty state set matches any state, so disabled items are transparent too.
		addState(new int[] {}, bgNormal);
	}
	
}

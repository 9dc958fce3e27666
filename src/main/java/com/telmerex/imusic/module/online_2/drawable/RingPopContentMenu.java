/*
 * Background for entries of the pop-up menu opened from the top right: yellow-green when pressed,
 * or when both selected and focused, otherwise Colors.RingPopContentMenuBg.
 */
package com.telmerex.imusic.module.online_2.drawable;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import com.telmerex.imusic.module.online_2.color.Colors;
import com.telmerex.module.ResManager;

/**
 * 右上角拉出来的菜单按钮
 */
public class RingPopContentMenu extends StateListDrawable {

	public RingPopContentMenu(ResManager mRM) {
		ColorDrawable bgPressed=new ColorDrawable(Color.argb(255, 210, 234, 92));
		ColorDrawable bgNormal=new ColorDrawable(Colors.RingPopContentMenuBg);
		// Listing state_pressed twice matches the same views as listing it once.
		addState(new int[] { android.R.attr.state_pressed,android.R.attr.state_pressed }, bgPressed);// 按住
		// This entry needs selected and focused at the same time; the next entry names the same
		// two states in the other order and matches the same views.
		addState(new int[] { android.R.attr.state_selected,android.R.attr.state_focused }, bgPressed);// 选中后
		addState(new int[] { android.R.attr.state_focused,android.R.attr.state_selected }, bgPressed);// 获得焦点
		// The empty set matches every state, so it must stay last or it would hide the pressed
		// colors.
		addState(new int[] {}, bgNormal);
	}
	
}

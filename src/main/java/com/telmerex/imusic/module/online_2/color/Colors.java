/*
 * Fixed, fully opaque ARGB color constants shared across the module; RingPopContentMenuBg, for
 * example, is the normal background of the RingPopContentMenu drawable.
 */
package com.telmerex.imusic.module.online_2.color;

import android.graphics.Color;

public class Colors {
	
	
	public final static int MainTitleBg=Color.argb(255, 135, 190, 70);
	
	
	public final static int TextColorNormal=Color.argb(255, 60, 60, 60);
	
	
	public final static int PlayingTextColor=Color.argb(255, 255, 141, 52);
	
	
	/**
	 * 右上角列表底色
	 */
	public final static int RingPopContentMenuBg=Color.argb(255, 239, 239, 239);
	
	
	/**
	 * 列表默认分隔线颜色
	 */
	public final static int ListViewDividerColor=Color.argb(255, 228, 228, 228);

}

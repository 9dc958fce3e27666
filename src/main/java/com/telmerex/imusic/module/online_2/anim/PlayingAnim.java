/*
 * Looping two-frame now-playing animation; both images load through the given ResManager and each
 * frame stays on screen for 500 ms.
 */
package com.telmerex.imusic.module.online_2.anim;

import android.graphics.drawable.AnimationDrawable;

import com.telmerex.module.ResManager;

/**
 * 正在播放显示动画
 */
public class PlayingAnim extends AnimationDrawable {

	public PlayingAnim(ResManager mRM) {
		setOneShot(false);
		addFrame(mRM.getDrawable("imusic__1/icon_playing_0.png"),500);
		addFrame(mRM.getDrawable("imusic__1/icon_playing_1.png"),500);
	}

}

/*
 * Mini-player plugin for ring box details; its action and name both come from this class's fully
 * qualified name, and it names view.RingBoxDetail as its content view module, with both versions
 * fixed at "0".
 */
package com.telmerex.imusic.module.online_2.plugin;

import com.zenteza.crbtcool.module.IMusicMiniPlayerPlugin;

/**
 * 铃声盒子详情
 * 
 */
public class RingBoxDetailPlugin extends IMusicMiniPlayerPlugin{
	// 定义一个唯一的plugin名
	private static final String PLUGIN_ACTION_NAME = RingBoxDetailPlugin.class.getName();

	public String getAction() {
		return PLUGIN_ACTION_NAME;
	}

	public String getVersion() {
		return "0";
	}

	public String getContentViewModuleName() {
		return "com.telmerex.imusic.module.online_2.view.RingBoxDetail";
	}

	public String getContentViewModuleVersion() {
		return "0";
	}

	public String getName() {
		return PLUGIN_ACTION_NAME;
	}
	
}

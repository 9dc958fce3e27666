/*
 * Mini-player plugin that registers under a fixed action string and names view.RingList as its
 * content view module, with both versions fixed at "0".
 */
package com.telmerex.imusic.module.online_2.plugin;

import com.zenteza.crbtcool.module.IMusicMiniPlayerPlugin;

/**
 * 铃声列表详情列表初体验 纯推荐
 * 
 * 
 */
public class CatalogListIndexPlugin extends IMusicMiniPlayerPlugin {

	// 定义一个唯一的plugin名
	private static final String PLUGIN_ACTION_NAME = "com.telmerex.imusic__1.catalog.list_index";

	public String getAction() {
		return PLUGIN_ACTION_NAME;
	}

	public String getVersion() {
		return "0";
	}

	public String getContentViewModuleName() {
		return "com.telmerex.imusic.module.online_2.view.RingList";
	}

	public String getContentViewModuleVersion() {
		return "0";
	}

	public String getName() {
		// The name is this class's fully qualified name typed out by hand, so it will not follow a
		// rename or move; unlike in the sibling plugins, it differs from the action string.
		return "com.telmerex.imusic.module.online_2.plugin.CatalogListIndexPlugin";
	}

}

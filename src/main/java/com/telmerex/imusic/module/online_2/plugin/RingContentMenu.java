/*
 * Dialog plugin for the top-right list menu; one fixed string serves as both action and name, and
 * it names view.RingPopContentMenu as its content view module, with both versions "0".
 */
package com.telmerex.imusic.module.online_2.plugin;

import com.telmerex.module.plugin.DialogPlugin;

/**
 * 右上角列表菜单
 */
public class RingContentMenu extends DialogPlugin {

	private static final String PLUGIN_ACTION_NAME = "com.telmerex.imusic.ring.popwindow";

	public String getVersion() {
		return "0";
	}

	@Override
	public String getContentViewModuleName() {
		// This names a class in the view package, not the drawable of the same simple name in the
		// drawable package.
		return "com.telmerex.imusic.module.online_2.view.RingPopContentMenu";
	}

	@Override
	public String getContentViewModuleVersion() {
		return "0";
	}

	@Override
	public String getAction() {
		return PLUGIN_ACTION_NAME;
	}
	
	public String getName() {
		return PLUGIN_ACTION_NAME;
	}
	
}

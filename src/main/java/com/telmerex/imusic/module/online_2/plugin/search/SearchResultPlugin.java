/*
 * Mini-player plugin for search results; its action and name both come from this class's fully
 * qualified name, so they follow a rename, and it names view.search.SearchResultList as its
 * content view module, with both versions "0".
 */
package com.telmerex.imusic.module.online_2.plugin.search;

import com.zenteza.crbtcool.module.IMusicMiniPlayerPlugin;

public class SearchResultPlugin extends IMusicMiniPlayerPlugin{

    // 定义一个唯一的plugin名
    private static final String PLUGIN_ACTION_NAME = SearchResultPlugin.class
            .getName();

    public String getAction() {
        return PLUGIN_ACTION_NAME;
    }

    public String getVersion() {
        return "0";
    }

    public String getContentViewModuleName() {
        return "com.telmerex.imusic.module.online_2.view.search.SearchResultList";
    }

    public String getContentViewModuleVersion() {
        return "0";
    }
    public String getName() {
        return PLUGIN_ACTION_NAME;
    }
    
}

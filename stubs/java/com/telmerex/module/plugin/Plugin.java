// Stand-in for the host app's plugin framework: a plugin names the view module that the host shows
// for its action.
package com.telmerex.module.plugin;

import com.telmerex.module.IModule;

public abstract class Plugin implements IModule {
    public abstract String getAction();

    public abstract String getContentViewModuleName();

    public abstract String getContentViewModuleVersion();
}

// Stand-in for the host app's plugin framework: a plugin whose module the host shows as a menu or dialog.
package com.telmerex.module.plugin;

public abstract class DialogPlugin extends Plugin {
}

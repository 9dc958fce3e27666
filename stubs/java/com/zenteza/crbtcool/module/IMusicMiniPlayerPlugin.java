// Stand-in for the host app's plugin framework: a plugin whose module the host shows as a whole
// screen above its mini player.
package com.zenteza.crbtcool.module;

import com.telmerex.module.plugin.Plugin;

public abstract class IMusicMiniPlayerPlugin extends Plugin {
}

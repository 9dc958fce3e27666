// Stand-in for the host app's network layer: the handler for answers that the app may cache. The
// stand-in server answers every command from its data file, so it behaves as QuietHandler.
package com.telmerex.imusic.net.handler;

import android.content.Context;

import com.telmerex.net.handler.QuietHandler;

public class CacheHandler extends QuietHandler {
    public CacheHandler(Context context) {
        super(context);
    }
}

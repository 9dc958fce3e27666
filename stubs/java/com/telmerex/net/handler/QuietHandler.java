// Stand-in for the host app's network layer: a command's answer handler that shows nothing itself.
package com.telmerex.net.handler;

import android.content.Context;
import android.util.Log;

import com.telmerex.net.ICommand;

public class QuietHandler {
    protected Context context;

    public QuietHandler(Context context) {
        this.context = context;
    }

    /** The command's response fields are filled. */
    protected void networkEnd(Object cmdObj) {
    }

    protected boolean networkNotConnectivity(ICommand cmdObj) {
        Log.w("QuietHandler", "no connection for " + cmdObj);
        return false;
    }

    protected void networkError(Object cmdObj, String resCode, String resInfo) {
        Log.w("QuietHandler", "error " + resCode + " " + resInfo + " for " + cmdObj);
    }

    public void onError(Object cmdObj) {
    }

    /** Called by NetworkManager with the answered command. */
    public void answered(ICommand cmd) {
        networkEnd(cmd);
    }

    public void notConnected(ICommand cmd) {
        networkNotConnectivity(cmd);
    }

    public void failed(ICommand cmd, String resCode, String resInfo) {
        networkError(cmd, resCode, resInfo);
        onError(cmd);
    }
}

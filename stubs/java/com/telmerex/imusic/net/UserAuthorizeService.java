// Stand-in for the host app's sign-in: asks the server, which accepts, and keeps its top catalogs.
package com.telmerex.imusic.net;

import android.content.Context;

import com.telmerex.net.imusic.CmdUserAuthorize;
import com.zenteza.crbtcool.ui.ImusicApplication;

public class UserAuthorizeService {
    public CmdUserAuthorize getCmdUserAuthorise(Context context) {
        CmdUserAuthorize cmd = new CmdUserAuthorize();
        cmd.request.imsi = context.getPackageName();
        return cmd;
    }

    public void parserCmdUserAuthorize(Context context, CmdUserAuthorize cmd) {
        ((ImusicApplication) context.getApplicationContext()).topCatalogs = cmd.response.topCatalogs;
    }
}

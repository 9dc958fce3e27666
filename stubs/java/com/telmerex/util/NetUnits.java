// Stand-in for the host app's utilities: checks the connection before an action and tells the user
// when there is none (type 1 before buying, type 2 before playing or searching).
package com.telmerex.util;

import android.content.Context;
import android.widget.Toast;

import com.telmerex.globalLibrary.util.NetworkUtil;

public class NetUnits {
    public static boolean checkNetworkState(Context context, int type) {
        if (NetworkUtil.isNetworkConnectivity(context)) {
            return true;
        }
        Toast.makeText(context, type == 1 ? "网络未连接,无法订购" : "网络未连接,请检查网络设置", Toast.LENGTH_SHORT).show();
        return false;
    }
}

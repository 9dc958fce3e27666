// Stand-in for the host app's plugin screen: shows a plugin's content module as a whole screen.
package com.telmerex.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PluginActivity extends Activity {
    private int listenerId;
    private ViewModuleProxy proxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(ModuleManager.EXTRA_TITLE));
        listenerId = intent.getIntExtra(ModuleManager.EXTRA_LISTENER, 0);
        proxy = ModuleManager.getViewModuleProxy(this, intent.getStringExtra(ModuleManager.EXTRA_MODULE),
                intent.getStringExtra(ModuleManager.EXTRA_VERSION));
        setContentView(proxy);
        proxy.initViewModule(null, null, false);
        String msg = intent.getStringExtra(ModuleManager.EXTRA_MSG);
        if (msg != null) {
            proxy.sendMsgToModule(msg);
        }
        ModuleManager.tellPluginListener(listenerId, "{\"action\":\"startRunning\"}", false);
    }

    public ViewModuleProxy getProxy() {
        return proxy;
    }

    @Override
    public void finish() {
        super.finish();
        ModuleManager.tellPluginListener(listenerId, "{\"action\":\"finish\"}", true);
    }
}

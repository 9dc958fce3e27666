// Stand-in for the host app's module framework: a view that hosts a view module created by name.
package com.telmerex.module;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.util.JSONUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ViewModuleProxy extends FrameLayout {
    private final String moduleName;
    private final String moduleVersion;
    private final List<String> queue = new ArrayList<String>();
    private ViewModule module;
    private IModule.MessageListener moduleMsgListener;
    private TextView statusView;
    private boolean showStatus;

    public ViewModuleProxy(Context context, String moduleName, String moduleVersion) {
        super(context);
        this.moduleName = moduleName;
        this.moduleVersion = moduleVersion;
    }

    public boolean isInitialized() {
        return module != null;
    }

    public ViewModule getModule() {
        return module;
    }

    public void setModuleMsgListener(IModule.MessageListener listener) {
        moduleMsgListener = listener;
    }

    /** Messages sent before the module exists wait in order until initViewModule. */
    public void sendMsgToModule(String msg) {
        if (module == null) {
            queue.add(msg);
        } else {
            module.sendMessageIn(msg);
        }
    }

    /**
     * Creates the module (this proxy's own when name is null), builds its view and replays the
     * queued messages. With showStatus a plain text says loading from the module's status 0 until
     * status 1, and failure on status 2.
     */
    public void initViewModule(String name, String version, boolean showStatus) {
        if (module != null) {
            return;
        }
        String className = ModuleManager.resolveModuleName(getContext(), name != null ? name : moduleName);
        try {
            module = (ViewModule) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e("ViewModuleProxy", "can't load module " + className + " " + (version != null ? version : moduleVersion), e);
            showStatus("模块加载失败");
            return;
        }
        this.showStatus = showStatus;
        module.addMessageListener(new IModule.MessageListener(getContext()) {
            public void handleMessage(String msg) {
                onModuleMessage(msg);
            }
        });
        addView(module.getViewAndNotifyEvents(getContext()), 0,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        List<String> msgs = new ArrayList<String>(queue);
        queue.clear();
        for (String msg : msgs) {
            module.sendMessageIn(msg);
        }
    }

    private void showStatus(String text) {
        if (statusView == null) {
            statusView = new TextView(getContext());
            statusView.setGravity(Gravity.CENTER);
            addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        statusView.setText(text);
        statusView.setVisibility(View.VISIBLE);
    }

    private void onModuleMessage(String msg) {
        JSONObject json = JSONUtil.getJSONObject(msg);
        if (showStatus && ViewModule.ACTION_DATA_STATUS.equals(JSONUtil.getString(json, "action", null))) {
            int status = JSONUtil.getInt(json, "status", 0);
            if (status == 1) {
                if (statusView != null) {
                    statusView.setVisibility(View.GONE);
                }
            } else if (status == 2) {
                boolean offline = module.isNoNetworkHintEnabled() && !NetworkUtil.isNetworkConnectivity(getContext());
                showStatus(offline ? "网络未连接" : "加载失败");
            } else {
                showStatus("加载中...");
            }
        }
        if (moduleMsgListener != null) {
            moduleMsgListener.handleMessage(msg);
        }
    }
}

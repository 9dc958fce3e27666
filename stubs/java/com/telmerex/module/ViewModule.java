// Stand-in for the host app's module framework: the base class of the view modules.
package com.telmerex.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ViewModule implements IViewModule {
    /** Action of the message that tells listeners the data status (0 loading, 1 loaded, 2 failed). */
    public static final String ACTION_DATA_STATUS = "hasGetModuleData";

    protected Context context;
    protected Map<String, View> id2view = new HashMap<String, View>();
    private final List<MessageListener> listeners = new ArrayList<MessageListener>();
    private View contentView;
    private Object moduleTag;
    private ResManager resManager;
    private boolean noNetworkHint;

    protected abstract View getView();

    public View getView(Context context) {
        if (contentView == null) {
            this.context = context;
            contentView = getView();
        }
        return contentView;
    }

    public View getViewAndNotifyEvents(Context context) {
        View view = getView(context);
        onLoadViewFinished();
        return view;
    }

    public JSONObject sendMessageIn(String msg) {
        try {
            return onMessageIn(new JSONObject(msg));
        } catch (JSONException e) {
            Log.e(getName(), "bad message " + msg, e);
            return null;
        }
    }

    public void addMessageListener(MessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyMsgListener(String msg) {
        for (MessageListener listener : new ArrayList<MessageListener>(listeners)) {
            listener.handleMessage(msg);
        }
    }

    public void sendMsgHasGetModuleData(int status) {
        try {
            notifyMsgListener(new JSONObject().put("action", ACTION_DATA_STATUS).put("status", status).toString());
        } catch (JSONException e) {
            Log.e(getName(), "status", e);
        }
    }

    public void registryView(String id, View view) {
        id2view.put(id, view);
    }

    public View findViewById(String id) {
        return id2view.get(id);
    }

    public boolean hasInitView() {
        return contentView != null;
    }

    public void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public ResManager getResManager() {
        if (resManager == null) {
            resManager = new ResManager(context);
        }
        return resManager;
    }

    /** Asks the host to say "no network" instead of a plain failure when this module's data fails offline. */
    public void enableNoNetworkHintView() {
        noNetworkHint = true;
    }

    public boolean isNoNetworkHintEnabled() {
        return noNetworkHint;
    }

    public void onSkinChanged() {
    }

    public Object getModuleTag() {
        return moduleTag;
    }

    public void setModuleTag(Object tag) {
        moduleTag = tag;
    }
}

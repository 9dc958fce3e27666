// Stand-in for the host app's module framework: a module that shows a view and takes JSON messages.
package com.telmerex.module;

import android.content.Context;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public interface IViewModule extends IModule {
    View getView(Context context);

    View getViewAndNotifyEvents(Context context);

    JSONObject sendMessageIn(String msg);

    JSONObject onMessageIn(JSONObject msg) throws JSONException;

    void onLoadViewFinished();

    void addMessageListener(MessageListener listener);

    Object getModuleTag();

    void setModuleTag(Object tag);
}

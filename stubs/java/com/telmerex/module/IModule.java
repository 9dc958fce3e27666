// Stand-in for the host app's module framework: the base type of every module and plugin.
package com.telmerex.module;

import android.content.Context;

public interface IModule {
    String getName();

    String getVersion();

    /** Receives the JSON messages that a module or the host sends out. */
    abstract class MessageListener {
        protected Context context;

        public MessageListener(Context context) {
            this.context = context;
        }

        public abstract void handleMessage(String msg);
    }
}

// Stand-in for the host app's module manager: finds this module's view modules and plugins from its
// declaration (assets/module.json), reads the host registry and starts plugins in PluginActivity.
package com.telmerex.module;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telmerex.module.db.entity.ModuleEntity;
import com.telmerex.module.db.entity.RegEntity;
import com.telmerex.module.plugin.Plugin;
import com.telmerex.util.JSONUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModuleManager {
    public static final String DECLARATION = "module.json";
    public static final String EXTRA_MODULE = "module";
    public static final String EXTRA_VERSION = "version";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MSG = "msg";
    public static final String EXTRA_LISTENER = "listener";

    private static final Map<Integer, IModule.MessageListener> pluginListeners = new HashMap<Integer, IModule.MessageListener>();
    private static int nextListenerId = 1;
    private static JSONObject declaration;

    /** The module's declaration: plugins, keys, default modules by resType, showResource; read once. */
    public static synchronized JSONObject getModuleDeclaration(Context context) {
        if (declaration == null) {
            try (InputStream in = context.getAssets().open(DECLARATION)) {
                declaration = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                Log.e("ModuleManager", "no module declaration", e);
                return new JSONObject();
            }
        }
        return declaration;
    }

    /** The file of the stand-in host's data in stubs/ (the "stubs.dir" setting). */
    public static File stubFile(String name) {
        return new File(System.getProperty("stubs.dir", "stubs"), name);
    }

    public static ViewModuleProxy getViewModuleProxy(Context context, String moduleName, String moduleVersion) {
        return new ViewModuleProxy(context, moduleName, moduleVersion);
    }

    /** A module key the module declares stands for its class name; anything else is a class name. */
    public static String resolveModuleName(Context context, String nameOrKey) {
        JSONObject keys = JSONUtil.getJSONObject(getModuleDeclaration(context), "keys");
        return JSONUtil.getString(keys, nameOrKey, nameOrKey);
    }

    public static ModuleEntity getResDefaultModule(Context context, int resType, boolean enabledOnly) {
        JSONObject defaults = JSONUtil.getJSONObject(getModuleDeclaration(context), "defaultModules");
        String name = JSONUtil.getString(defaults, String.valueOf(resType), null);
        return name == null ? null : new ModuleEntity(name, "0");
    }

    /** Entries under a path of the host registry (stubs/registry.json), in file order. */
    public static List<RegEntity> getRegistry(Context context, String path) {
        List<RegEntity> entries = new ArrayList<RegEntity>();
        try {
            JSONObject registry = new JSONObject(new String(Files.readAllBytes(stubFile("registry.json").toPath()), StandardCharsets.UTF_8));
            JSONObject node = JSONUtil.getJSONObject(registry, path);
            if (node != null) {
                for (Iterator<String> it = node.keys(); it.hasNext(); ) {
                    String key = it.next();
                    entries.add(new RegEntity(key, node.getString(key)));
                }
            }
        } catch (IOException | JSONException e) {
            Log.e("ModuleManager", "no registry", e);
        }
        return entries;
    }

    public static Plugin findPlugin(Context context, String action) {
        JSONArray plugins = JSONUtil.getJSONArray(getModuleDeclaration(context), "plugins");
        for (int i = 0; plugins != null && i < plugins.length(); i++) {
            try {
                Plugin plugin = (Plugin) Class.forName(plugins.getString(i)).getDeclaredConstructor().newInstance();
                if (plugin.getAction().equals(action)) {
                    return plugin;
                }
            } catch (Exception e) {
                Log.e("ModuleManager", "bad plugin " + plugins.opt(i), e);
            }
        }
        return null;
    }

    /**
     * Opens PluginActivity with the content module of the plugin for action, titled by the params'
     * "title" and sent their "msg"; the listener hears loadModuleFinished, startRunning and finish.
     */
    public static void startPlugin(Context context, String action, String params, IModule.MessageListener listener) {
        Plugin plugin = findPlugin(context, action);
        tell(listener, "{\"action\":\"loadModuleFinished\",\"success\":" + (plugin != null) + "}");
        if (plugin == null) {
            Log.e("ModuleManager", "no plugin for " + action);
            return;
        }
        JSONObject jsonParams = params == null ? new JSONObject() : JSONUtil.getJSONObject(params);
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra(EXTRA_MODULE, plugin.getContentViewModuleName());
        intent.putExtra(EXTRA_VERSION, plugin.getContentViewModuleVersion());
        intent.putExtra(EXTRA_TITLE, JSONUtil.getString(jsonParams, "title", ""));
        Object msg = jsonParams == null ? null : jsonParams.opt("msg");
        if (msg != null) {
            intent.putExtra(EXTRA_MSG, msg.toString());
        }
        if (listener != null) {
            int id = nextListenerId++;
            pluginListeners.put(id, listener);
            intent.putExtra(EXTRA_LISTENER, id);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void tellPluginListener(int id, String msg, boolean last) {
        IModule.MessageListener listener = last ? pluginListeners.remove(id) : pluginListeners.get(id);
        tell(listener, msg);
    }

    private static void tell(IModule.MessageListener listener, String msg) {
        if (listener != null) {
            listener.handleMessage(msg);
        }
    }
}

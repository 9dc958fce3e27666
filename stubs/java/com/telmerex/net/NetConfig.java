// Stand-in for the host app's settings: values set at run time, else the system property
// "config.<key>", else stubs/config.properties, else the caller's default.
package com.telmerex.net;

import com.telmerex.module.ModuleManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class NetConfig {
    private static final Map<String, Object> values = new HashMap<String, Object>();
    private static Properties file;

    public static String getConfig(String key, String def) {
        Object value = values.get(key);
        if (value != null) {
            return value.toString();
        }
        String property = System.getProperty("config." + key);
        if (property != null) {
            return property;
        }
        return settingsFile().getProperty(key, def);
    }

    /** stubs/config.properties, read once; empty when it can't be read. */
    private static synchronized Properties settingsFile() {
        if (file == null) {
            file = new Properties();
            try (InputStream in = new FileInputStream(ModuleManager.stubFile("config.properties"))) {
                file.load(in);
            } catch (IOException e) {
                file.clear();
            }
        }
        return file;
    }

    public static int getIntConfig(String key, int def) {
        try {
            return Integer.parseInt(getConfig(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Sets a value; save would also keep it across starts in the app, which the stand-in does not. */
    public static void setConfig(String key, Object value, boolean save) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}

package com.solrotra.sdk.oversea.na.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The plugins of the SDK by name and type, e.g. ("GOOGLE", "USER").
 */
public class ChannelRegistry {

    private static final Map<String, Object> PLUGINS = new HashMap<>();

    public static synchronized void register(String name, String type, Object plugin) {
        PLUGINS.put(key(name, type), plugin);
    }

    /**
     * The plugin registered under that name and type, or null.
     */
    public static synchronized Object getPlugin(String name, String type) {
        return PLUGINS.get(key(name, type));
    }

    private static String key(String name, String type) {
        return name + "/" + type;
    }
}

// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values by dotted path ("a.b.c"), each nested map being a section of its own. A lookup with no
 * explicit default falls back to the root's defaults at the same full path.
 */
public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final ConfigurationSection root;
    private final String fullPath;
    protected ConfigurationSection defaults;

    protected ConfigurationSection() {
        this.root = this;
        this.fullPath = "";
    }

    private ConfigurationSection(ConfigurationSection root, String fullPath) {
        this.root = root;
        this.fullPath = fullPath;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof ConfigurationSection) {
                for (String child : ((ConfigurationSection) entry.getValue()).getKeys(true)) {
                    keys.add(entry.getKey() + "." + child);
                }
            }
        }
        return keys;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public Object get(String path) {
        return get(path, defaultValue(path));
    }

    public Object get(String path, Object def) {
        int dot = path.indexOf('.');
        Object value = values.get(dot < 0 ? path : path.substring(0, dot));
        if (dot >= 0) {
            value = value instanceof ConfigurationSection
                    ? ((ConfigurationSection) value).get(path.substring(dot + 1), null) : null;
        }
        return value != null ? value : def;
    }

    private Object defaultValue(String path) {
        ConfigurationSection defaultRoot = root.defaults;
        return defaultRoot == null ? null : defaultRoot.get(fullPath.isEmpty() ? path : fullPath + "." + path);
    }

    /**
     * Creates the sections on the way; a null value removes the path.
     */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) {
                values.remove(path);
            } else {
                values.put(path, value);
            }
            return;
        }
        String key = path.substring(0, dot);
        Object child = values.get(key);
        if (!(child instanceof ConfigurationSection)) {
            if (value == null) {
                return;
            }
            child = new ConfigurationSection(root, fullPath.isEmpty() ? key : fullPath + "." + key);
            values.put(key, child);
        }
        ((ConfigurationSection) child).set(path.substring(dot + 1), value);
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path, def == null ? defaultValue(path) : def);
        return value == null || value instanceof ConfigurationSection ? def : value.toString();
    }

    public int getInt(String path) {
        // Passes 0 as an explicit default, so a value found only in the root's defaults is never
        // seen, unlike Bukkit, whose getInt(path) falls back to the defaults first; getLong(path)
        // and getBoolean(path) below skip the defaults in the same way.
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public long getLong(String path) {
        return getLong(path, 0L);
    }

    public long getLong(String path, long def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    public double getDouble(String path, double def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public List<?> getList(String path, List<?> def) {
        Object value = get(path, def);
        return value instanceof List ? (List<?>) value : def;
    }

    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        // A null default here skips the root's defaults, unlike Bukkit's getStringList, which
        // reads them; also every non-null item is turned into its toString() here, while Bukkit
        // keeps only strings and primitive wrappers.
        List<?> list = getList(path, null);
        if (list != null) {
            for (Object item : list) {
                if (item != null) {
                    strings.add(item.toString());
                }
            }
        }
        return strings;
    }

    /**
     * The values as plain nested maps, for writing.
     */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            map.put(entry.getKey(), value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value);
        }
        return map;
    }

    /**
     * Replaces every value with those of the map, nested maps becoming sections.
     */
    protected void fromMap(Map<?, ?> map) {
        values.clear();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (entry.getValue() instanceof Map) {
                ConfigurationSection child = new ConfigurationSection(root, fullPath.isEmpty() ? key : fullPath + "." + key);
                child.fromMap((Map<?, ?>) entry.getValue());
                values.put(key, child);
            } else if (entry.getValue() != null) {
                values.put(key, entry.getValue());
            }
        }
    }
}

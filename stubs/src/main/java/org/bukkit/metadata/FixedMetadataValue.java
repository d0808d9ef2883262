// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

/**
 * A metadata value set by a plug-in.
 */
public class FixedMetadataValue {
    private final Plugin owningPlugin;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.owningPlugin = owningPlugin;
        this.value = value;
    }

    public Plugin getOwningPlugin() {
        return owningPlugin;
    }

    public Object value() {
        return value;
    }
}

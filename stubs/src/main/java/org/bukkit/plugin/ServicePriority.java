// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit.plugin;

/**
 * Bukkit also has Lowest, Low, High and Highest.
 */
public enum ServicePriority {
    Normal
}

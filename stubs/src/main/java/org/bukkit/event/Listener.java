// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit.event;

/**
 * Marks a class whose @EventHandler methods receive events.
 */
public interface Listener {
}

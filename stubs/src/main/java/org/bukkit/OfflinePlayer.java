// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit;

/**
 * A player the server may have seen, online or not.
 */
public interface OfflinePlayer {

    String getName();

    boolean hasPlayedBefore();
}

// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit.event;

/**
 * Something that happened, handed to the listeners filed in its class's HandlerList.
 */
public abstract class Event {

    public abstract HandlerList getHandlers();
}

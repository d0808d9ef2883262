// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/**
 * The handlers of one event class, kept in priority order.
 */
public class HandlerList {
    private static final List<HandlerList> ALL_LISTS = new ArrayList<>();

    private final List<RegisteredListener> handlers = new ArrayList<>();

    public HandlerList() {
        synchronized (ALL_LISTS) {
            ALL_LISTS.add(this);
        }
    }

    /**
     * Removes the plug-in's listeners from every event, as the server does when it disables it.
     */
    public static void unregisterAll(Plugin plugin) {
        synchronized (ALL_LISTS) {
            for (HandlerList list : ALL_LISTS) {
                synchronized (list) {
                    list.handlers.removeIf(registered -> registered.getPlugin() == plugin);
                }
            }
        }
    }

    public synchronized void register(RegisteredListener listener) {
        // A second registration is kept twice; Bukkit throws IllegalStateException on a duplicate.
        handlers.add(listener);
        handlers.sort(Comparator.comparing(RegisteredListener::getPriority));
    }

    public synchronized void unregister(Listener listener) {
        handlers.removeIf(registered -> registered.getListener() == listener);
    }

    public synchronized RegisteredListener[] getRegisteredListeners() {
        return handlers.toArray(new RegisteredListener[0]);
    }
}

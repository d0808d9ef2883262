// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * One @EventHandler method of a listener.
 */
public class RegisteredListener {
    private final Listener listener;
    private final Method method;
    private final EventPriority priority;
    private final Plugin plugin;

    public RegisteredListener(Listener listener, Method method, EventPriority priority, Plugin plugin) {
        this.listener = listener;
        this.method = method;
        this.priority = priority;
        this.plugin = plugin;
    }

    public Listener getListener() {
        return listener;
    }

    public EventPriority getPriority() {
        return priority;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    /**
     * ignoreCancelled is not honoured here; Bukkit skips cancelled events for such handlers.
     */
    public void callEvent(Event event) throws InvocationTargetException, IllegalAccessException {
        if (method.getParameterTypes()[0].isInstance(event)) {
            method.invoke(listener, event);
        }
    }
}

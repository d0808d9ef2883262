// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Files listeners in each event class's HandlerList and runs them.
 */
public class PluginManager {

    /**
     * Every public @EventHandler method taking one event goes into the HandlerList that the
     * event class's static getHandlerList() gives.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here; Bukkit also takes the listener class's own private
        // ones.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            handlerList(method.getParameterTypes()[0])
                    .register(new RegisteredListener(listener, method, handler.priority(), plugin));
        }
    }

    private static HandlerList handlerList(Class<?> eventClass) {
        for (Class<?> type = eventClass; type != null && type != Event.class; type = type.getSuperclass()) {
            try {
                Method getter = type.getDeclaredMethod("getHandlerList");
                getter.setAccessible(true);
                return (HandlerList) getter.invoke(null);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("getHandlerList failed for " + type.getName(), e);
            }
        }
        throw new IllegalArgumentException(eventClass.getName() + " has no static getHandlerList method");
    }

    /**
     * Runs the handlers in priority order; one that throws is logged and the rest still run.
     */
    public void callEvent(Event event) {
        // Handlers of disabled plug-ins still run here; Bukkit skips them.
        for (RegisteredListener registered : event.getHandlers().getRegisteredListeners()) {
            try {
                registered.callEvent(event);
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                registered.getPlugin().getLogger().log(Level.SEVERE,
                        "Could not pass event " + event.getClass().getSimpleName() + " to " + registered.getPlugin().getName(), cause);
            }
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (plugin instanceof JavaPlugin) {
            ((JavaPlugin) plugin).setEnabled(false);
        }
        HandlerList.unregisterAll(plugin);
    }
}

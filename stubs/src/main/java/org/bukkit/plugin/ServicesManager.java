// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Services that plug-ins offer each other, one provider per service class.
 */
public class ServicesManager {
    private final Map<Class<?>, Object> providers = new ConcurrentHashMap<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // Replaces any earlier provider; Bukkit keeps all and loads the highest priority.
        providers.put(service, service.cast(provider));
    }

    /**
     * @return the provider, or null when none is registered
     */
    public <T> T load(Class<T> service) {
        return service.cast(providers.get(service));
    }
}

// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * A player of the server; an operator holds every permission and others none.
 */
public class Player implements OfflinePlayer, CommandSender {
    private final Server server;
    private final String name;
    private boolean op;
    private final Map<String, List<FixedMetadataValue>> metadata = new HashMap<>();

    public Player(Server server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        if (isOnline()) {
            server.print("[to " + name + "] " + message);
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        // Ignores the name: operators pass every check; Bukkit also applies permission defaults
        // and granted permissions.
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return server.getPlayerExact(name) == this;
    }

    @Override
    public boolean hasPlayedBefore() {
        return server.hasPlayedBefore(name);
    }

    /**
     * Replaces the value the same plug-in set before under this key.
     */
    public void setMetadata(String key, FixedMetadataValue value) {
        List<FixedMetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(old -> old.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    public List<FixedMetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadata.getOrDefault(key, List.of()));
    }
}

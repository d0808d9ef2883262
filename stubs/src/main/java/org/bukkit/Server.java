// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server as plug-ins see it: players online and seen, commands, events, services, a
 * scheduler. Everything said to a player, the console or everyone is printed with its recipient,
 * colour codes removed, and kept for reading back.
 */
public class Server {
    private final PrintStream out;
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Player> onlinePlayers = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Set<String> playedBefore = Collections.synchronizedSet(new HashSet<>());
    protected final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    /**
     * Prints a line without colour codes and keeps it.
     */
    public void print(String line) {
        String plain = ChatColor.stripColor(line);
        output.add(plain);
        if (out != null) {
            out.println(plain);
        }
    }

    /**
     * Every line printed so far.
     */
    public List<String> getOutput() {
        synchronized (output) {
            return new ArrayList<>(output);
        }
    }

    public Logger createLogger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage()
                        + (record.getThrown() != null ? " (" + record.getThrown() + ")" : ""));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    protected void addPlayer(Player player) {
        onlinePlayers.put(player.getName().toLowerCase(), player);
        playedBefore.add(player.getName().toLowerCase());
    }

    protected void removePlayer(String name) {
        onlinePlayers.remove(name.toLowerCase());
    }

    public boolean hasPlayedBefore(String name) {
        return playedBefore.contains(name.toLowerCase());
    }

    /**
     * The online player of that name, any case; null when none is online.
     */
    public Player getPlayer(String name) {
        // Matches only the whole name; Bukkit also falls back to a name prefix.
        return onlinePlayers.get(name.toLowerCase());
    }

    public Player getPlayerExact(String name) {
        return onlinePlayers.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        synchronized (onlinePlayers) {
            return new ArrayList<>(onlinePlayers.values());
        }
    }

    /**
     * The online player, or a player object that is not online (hasPlayedBefore tells if the
     * name ever joined).
     */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        return online != null ? online : new Player(this, name, false);
    }

    public int broadcastMessage(String message) {
        // Prints once and counts all online players; Bukkit sends to each player with the
        // broadcast permission and counts those.
        print("[to all] " + message);
        return onlinePlayers.size();
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}

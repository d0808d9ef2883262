// Stand-in for the Minecraft server: loads a plug-in as the real server would and takes console lines.
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import br.com.devpaulo.legendchat.api.events.ChatMessageEvent;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A server in a folder of its own: plug-ins keep their data in plugins/NAME/ below it.
 */
public class StandInServer extends Server {
    /**
     * Runs one plug-in from scripted console lines. loadPlugin registers the commands that
     * plugin.yml declares, creates the main class and enables it. handle parses each line under
     * the scheduler's main-thread lock into joins, commands or chat. stop disables the plug-in and
     * cancels the timer.
     */
    private final File root;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[to console] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    /**
     * Holds a single plug-in, where the real server keeps every plug-in it loads. A second
     * loadPlugin call replaces this reference, so stop and the logging of a failed command reach
     * only the last one.
     */
    private JavaPlugin plugin;

    public StandInServer(File root, PrintStream out) {
        super(out);
        this.root = root;
        new File(root, "plugins").mkdirs();
    }

    /**
     * Reads plugin.yml through the loader, creates the main class with it and enables it.
     */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("No plugin.yml found");
            }
            description = new PluginDescriptionFile(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, String> command : description.getCommandUsages().entrySet()) {
            commands.put(command.getKey(), new PluginCommand(command.getKey(), command.getValue()));
        }
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()), loader);
        print("[INFO] Enabling " + description.getName() + " v" + description.getVersion());
        plugin.setEnabled(true);
        return plugin;
    }

    public Player join(String name, boolean op) {
        Player player = getPlayerExact(name);
        if (player == null) {
            player = new Player(this, name, op);
            addPlayer(player);
            print("[INFO] " + name + " joined the game");
        }
        if (op) {
            player.setOp(true);
        }
        return player;
    }

    public void quit(String name) {
        if (getPlayerExact(name) != null) {
            removePlayer(name);
            print("[INFO] " + name + " left the game");
        }
    }

    /**
     * Runs a command line ("/cmd args" or "cmd args") as the sender types it.
     */
    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            plugin.getLogger().log(java.util.logging.Level.SEVERE, "Command /" + words[0] + " failed", e);
        }
    }

    /**
     * Fires LegendChat's ChatMessageEvent and prints the line with the tags listeners set.
     */
    public ChatMessageEvent chat(String name, String message) {
        ChatMessageEvent event = new ChatMessageEvent(getPlayerExact(name));
        getPluginManager().callEvent(event);
        print("[chat] " + event.getTags() + " " + name + ": " + message);
        return event;
    }

    /**
     * One console line: join NAME, op NAME, quit NAME, NAME /cmd args, /cmd args,
     * chat NAME text, stop. Returns false after stop. Runs on the main thread, between tasks.
     */
    public boolean handle(String line) {
        synchronized (getScheduler().mainThread) {
            return handleLine(line);
        }
    }

    private boolean handleLine(String line) {
        String[] words = line.trim().split("\\s+", 3);
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return true;
        }
        if (words[0].startsWith("/")) {
            dispatch(console, line);
        } else if (words.length >= 2 && words[1].startsWith("/")) {
            Player player = getPlayerExact(words[0]);
            if (player == null) {
                print("[INFO] " + words[0] + " is not online");
            } else {
                dispatch(player, line.trim().substring(words[0].length()));
            }
        } else if (words[0].equals("join") && words.length == 2) {
            join(words[1], false);
        } else if (words[0].equals("op") && words.length == 2) {
            join(words[1], true);
        } else if (words[0].equals("quit") && words.length == 2) {
            quit(words[1]);
        } else if (words[0].equals("chat") && words.length == 3) {
            if (getPlayerExact(words[1]) == null) {
                print("[INFO] " + words[1] + " is not online");
            } else {
                chat(words[1], words[2]);
            }
        } else if (words[0].equals("stop")) {
            stop();
            return false;
        } else {
            print("[INFO] Unknown line: " + line);
        }
        return true;
    }

    /**
     * Disables the plug-in (its onDisable runs) and stops the scheduler.
     */
    public void stop() {
        if (plugin != null && plugin.isEnabled()) {
            print("[INFO] Disabling " + plugin.getName());
            getPluginManager().disablePlugin(plugin);
        }
        getScheduler().cancelTasks();
    }
}

// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit.command;

/**
 * A command declared in a plug-in's plugin.yml, run through the executor the plug-in sets.
 */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name, usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit falls back to the owning plug-in as executor; this stub refuses.
        if (executor == null) {
            sender.sendMessage("Unknown command: /" + label);
            return false;
        }
        boolean handled = executor.onCommand(sender, this, label, args);
        if (!handled && getUsage() != null) {
            for (String line : getUsage().replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return handled;
    }
}

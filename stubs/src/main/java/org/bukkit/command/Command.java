// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit.command;

/**
 * A command by name, with the usage text sent when its executor answers false.
 */
public abstract class Command {
    private final String name;
    private final String usage;

    protected Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}

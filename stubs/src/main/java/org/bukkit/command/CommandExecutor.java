// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit.command;

public interface CommandExecutor {

    /**
     * @return false to have the command's usage sent to the sender
     */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}

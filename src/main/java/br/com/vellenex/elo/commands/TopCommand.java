package br.com.vellenex.elo.commands;

import br.com.vellenex.elo.Elo;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /top. Mostra a mesma lista do /elo top e também funciona pelo console.
 */
public class TopCommand implements CommandExecutor {
    private final EloCommand eloCommand;

    public TopCommand(Elo plugin) {
        this.eloCommand = new EloCommand(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any arguments given to /top are dropped, so this always runs the "top" subcommand and
        // behaves the same from a player or the console.
        return eloCommand.onCommand(sender, command, label, new String[] {"top"});
    }
}

/*
 * Handles a badge listing command for players. With no argument it shows the caller's own badges,
 * creating their player record first if needed. With a name it shows the badges of a player who
 * already has a record. Console senders are refused. Both paths end in showBadges, which asks the
 * badge manager for the badge set by name and prints one line per badge, or a single notice when
 * the set is empty.
 */
package br.com.vellenex.elo.commands;

import br.com.vellenex.elo.Elo;
import br.com.vellenex.elo.models.Badge;
import br.com.vellenex.elo.models.PlayerData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BadgesCommand implements CommandExecutor {
    private final Elo plugin;

    public BadgesCommand(Elo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // This check runs before the cast to Player. The console gets a red message and true, so
        // the server prints no usage text.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Este comando só pode ser usado por jogadores!");
            return true;
        }

        Player player = (Player) sender;
        String playerName = player.getName();

        // Only args[0] is read, so any extra arguments are ignored.
        if (args.length == 0) {
            // Mostrar badges do jogador atual
            PlayerData playerData = plugin.getPlayerManager().getOrCreatePlayerData(playerName);
            showBadges(sender, playerName, playerData);
            return true;
        } else {
            // Mostrar badges de outro jogador
            String targetPlayerName = args[0];
            // Looks up with getPlayerData, so a name the server has never seen gets "not found"
            // and no data is created for it.
            PlayerData targetPlayerData = plugin.getPlayerManager().getPlayerData(targetPlayerName);
            
            if (targetPlayerData == null) {
                sender.sendMessage(ChatColor.RED + "Jogador não encontrado!");
                return true;
            }

            showBadges(sender, targetPlayerName, targetPlayerData);
            return true;
        }
    }

    private void showBadges(CommandSender sender, String playerName, PlayerData playerData) {
        Set<Badge> badges = plugin.getBadgeManager().getPlayerBadges(playerName);
        // The set is copied into a list before printing, so the lines follow the set's iteration
        // order.
        List<Badge> badgeList = new ArrayList<>(badges);

        if (badgeList.isEmpty()) {
            sender.sendMessage(ChatColor.YELLOW + playerName + " não possui nenhum badge!");
            return;
        }

        sender.sendMessage(ChatColor.GREEN + "=== Badges de " + playerName + " ===");
        
        for (Badge badge : badgeList) {
            sender.sendMessage(ChatColor.GOLD + badge.getIcon() + " " + badge.getName() + ": " + 
                    ChatColor.WHITE + badge.getDescription());
        }
    }
}

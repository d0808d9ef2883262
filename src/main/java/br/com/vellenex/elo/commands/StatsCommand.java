/*
 * Shows match statistics for a command that only players may run. With no argument it shows the
 * caller's own record, created if missing. With one argument it shows an existing player's record,
 * and with more it prints the usage line. showStats prints Elo, wins, losses, streak, a win rate
 * computed here, and the current rank from the rank manager.
 */
package br.com.vellenex.elo.commands;

import br.com.vellenex.elo.Elo;
import br.com.vellenex.elo.models.PlayerData;
import br.com.vellenex.elo.models.RankInfo;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StatsCommand implements CommandExecutor {
    private final Elo plugin;

    public StatsCommand(Elo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Este comando só pode ser usado por jogadores!");
            return true;
        }

        Player player = (Player) sender;
        String playerName = player.getName();

        if (args.length == 0) {
            // Mostrar estatísticas do jogador atual
            PlayerData playerData = plugin.getPlayerManager().getOrCreatePlayerData(playerName);
            showStats(sender, playerName, playerData);
            return true;
        }

        // Looks the name up without creating a record, so an unknown player gets "not found"
        // rather than a new record.
        if (args.length == 1) {
            String targetPlayerName = args[0];
            PlayerData targetData = plugin.getPlayerManager().getPlayerData(targetPlayerName);
            
            if (targetData == null) {
                sender.sendMessage(ChatColor.RED + "Jogador não encontrado!");
                return true;
            }
            
            showStats(sender, targetPlayerName, targetData);
            return true;
        }

        sender.sendMessage(ChatColor.RED + "Uso correto: /stats [jogador]");
        return true;
    }

    private void showStats(CommandSender sender, String playerName, PlayerData playerData) {
        int elo = playerData.getElo();
        int wins = playerData.getWins();
        int losses = playerData.getLosses();
        int streak = playerData.getCurrentStreak();
        // Unlike the other commands, this computes the win rate from wins and losses instead of
        // reading getWinRate.
        double winRate = 0;
        
        // The guard avoids dividing by zero for a player with no games, who shows 0.00%. With 3
        // wins and 1 loss, 3 / 4 * 100 gives 75.00.
        if (wins + losses > 0) {
            winRate = (double) wins / (wins + losses) * 100.0;
        }
        
        sender.sendMessage(ChatColor.GREEN + "=== Estatísticas de " + playerName + " ===");
        sender.sendMessage(ChatColor.GOLD + "Elo: " + elo);
        sender.sendMessage(ChatColor.GREEN + "Vitórias: " + wins);
        sender.sendMessage(ChatColor.RED + "Derrotas: " + losses);
        sender.sendMessage(ChatColor.AQUA + "Sequência atual: " + streak);
        sender.sendMessage(ChatColor.YELLOW + "Taxa de vitória: " + String.format("%.2f", winRate) + "%");
        
        RankInfo rank = plugin.getRankManager().getCurrentRank(playerName);
        // getCurrentRank can return null, as EloCommand's checks allow; that shows "Sem Rank".
        sender.sendMessage(ChatColor.GOLD + "Rank: " + (rank != null ? rank.getName() : "Sem Rank"));
    }
}

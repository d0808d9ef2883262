/*
 * Handles a rank lookup command that only players may run. With no argument it shows the caller's
 * rank, creating their record first if needed. With one name it shows that player's rank if a
 * record exists, and with more arguments it prints the usage line. Both paths gather the player
 * record and current rank and pass them to showRank, which prints them and asks the rank manager
 * for progress toward the next rank.
 */
package br.com.vellenex.elo.commands;

import br.com.vellenex.elo.Elo;
import br.com.vellenex.elo.models.PlayerData;
import br.com.vellenex.elo.models.RankInfo;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RankCommand implements CommandExecutor {
    private final Elo plugin;

    public RankCommand(Elo plugin) {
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

        // Using getOrCreatePlayerData means the caller is not told "not found" about themselves,
        // unlike the lookup by name below.
        if (args.length == 0) {
            // Mostrar rank do jogador atual
            PlayerData playerData = plugin.getPlayerManager().getOrCreatePlayerData(playerName);
            RankInfo rank = plugin.getRankManager().getCurrentRank(playerName);
            
            // The rank can be null, for example when no rank covers this Elo; showRank then shows
            // "Sem Rank", as EloCommand does.
            showRank(sender, playerName, rank, playerData);
            return true;
        }

        if (args.length == 1) {
            String targetPlayerName = args[0];
            // Looks the name up without creating a record, so an unknown name ends with "Jogador
            // não encontrado!" and true.
            PlayerData targetData = plugin.getPlayerManager().getPlayerData(targetPlayerName);
            
            if (targetData == null) {
                sender.sendMessage(ChatColor.RED + "Jogador não encontrado!");
                return true;
            }
            
            RankInfo targetRank = plugin.getRankManager().getCurrentRank(targetPlayerName);
            showRank(sender, targetPlayerName, targetRank, targetData);
            return true;
        }

        sender.sendMessage(ChatColor.RED + "Uso correto: /rank [jogador]");
        return true;
    }

    /**
     * Prints Elo, wins and win rate from the record. The rank line falls back to "Sem Rank" when
     * rank is null.
     */
    private void showRank(CommandSender sender, String playerName, RankInfo rank, PlayerData playerData) {
        int elo = playerData.getElo();
        int victories = playerData.getWins();
        double winRate = playerData.getWinRate();
        
        sender.sendMessage(ChatColor.GREEN + "=== Rank de " + playerName + " ===");
        sender.sendMessage(ChatColor.GOLD + "Rank: " + (rank != null ? rank.getName() : "Sem Rank"));
        sender.sendMessage(ChatColor.YELLOW + "Elo: " + elo);
        sender.sendMessage(ChatColor.AQUA + "Vitórias: " + victories);
        // Uses two decimals with the default locale's separator, as EloCommand does.
        sender.sendMessage(ChatColor.WHITE + "Taxa de vitória: " + String.format("%.2f", winRate) + "%");
        
        // Mostrar progresso para o próximo rank, se houver
        RankInfo nextRank = plugin.getRankManager().getNextRank(playerName);
        
        // Progress appears only when a next rank exists. At the top rank nothing more is printed,
        // whereas EloCommand prints a top-rank message.
        if (nextRank != null) {
            int eloProgress = plugin.getRankManager().getEloProgressToNextRank(playerName);
            sender.sendMessage(ChatColor.GREEN + "Progresso para o próximo rank: " + eloProgress + "%");
        }
    }

    private int getNextRankRequiredElo(int currentElo) {
        List<RankInfo> ranks = plugin.getRankManager().getRanksInDescendingOrder();
        
        for (RankInfo rank : ranks) {
            if (rank.getRequiredElo() > currentElo) {
                return rank.getRequiredElo();
            }
        }
        
        return -1; // Nenhum rank exige mais Elo
    }
}

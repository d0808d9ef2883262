/*
 * Implements the /elo command family by routing the first argument to one display method: help,
 * the top-ten leaderboard, stats, rank, all ranks or badges. The argument is lower-cased first, so
 * "Top" and "TOP" both match "top". Data comes from three managers reached through the plugin: the
 * player manager for stored records, the rank manager for current rank, next rank and progress,
 * and the badge manager for badge sets. Unlike the standalone commands, lookups here use
 * getPlayerData even for the caller, so nothing is created and a player with no record sees "not
 * found". Every branch returns true.
 */
package br.com.vellenex.elo.commands;

import br.com.vellenex.elo.Elo;
import br.com.vellenex.elo.models.Badge;
import br.com.vellenex.elo.models.PlayerData;
import br.com.vellenex.elo.models.RankInfo;

import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EloCommand implements CommandExecutor {
    private final Elo plugin;

    public EloCommand(Elo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // No arguments behaves the same as "help".
        if (args.length == 0) {
            showHelpMessage(sender);
            return true;
        }

        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "help":
                showHelpMessage(sender);
                break;

            case "top":
                showTopPlayers(sender);
                break;

            case "stats":
                // The console can use stats, rank and badges only with a name. A player who omits
                // the name falls back to their own, so the cast below runs only once this check
                // has passed. The rank and badges cases follow the same rule.
                if (!(sender instanceof Player) && args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Você precisa especificar um jogador!");
                    return true;
                }

                if (args.length < 2) {
                    Player player = (Player) sender;
                    showStats(sender, player.getName());
                } else {
                    // Arguments after the player name are ignored.
                    showStats(sender, args[1]);
                }
                break;

            case "rank":
                if (!(sender instanceof Player) && args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Você precisa especificar um jogador!");
                    return true;
                }

                if (args.length < 2) {
                    Player player = (Player) sender;
                    showRank(sender, player.getName());
                } else {
                    showRank(sender, args[1]);
                }
                break;

            case "ranks":
                showAllRanks(sender);
                break;

            case "badges":
                if (!(sender instanceof Player) && args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Você precisa especificar um jogador!");
                    return true;
                }

                if (args.length < 2) {
                    Player player = (Player) sender;
                    showBadges(sender, player.getName());
                } else {
                    showBadges(sender, args[1]);
                }
                break;

            // Unknown subcommands still return true, so Bukkit shows this message instead of the
            // command's usage text.
            default:
                sender.sendMessage(ChatColor.RED + "Comando desconhecido. Use /elo help para ver os comandos disponíveis.");
                break;
        }

        return true;
    }

    private void showHelpMessage(CommandSender sender) {
        sender.sendMessage(ChatColor.GREEN + "=== Comandos do Plugin Elo ===");
        sender.sendMessage(ChatColor.YELLOW + "/elo help" + ChatColor.WHITE + " - Mostra esta mensagem");
        sender.sendMessage(ChatColor.YELLOW + "/elo top" + ChatColor.WHITE + " - Mostra os melhores jogadores");
        sender.sendMessage(ChatColor.YELLOW + "/elo stats [jogador]" + ChatColor.WHITE + " - Mostra estatísticas de um jogador");
        sender.sendMessage(ChatColor.YELLOW + "/elo rank [jogador]" + ChatColor.WHITE + " - Mostra o rank de um jogador");
        sender.sendMessage(ChatColor.YELLOW + "/elo ranks" + ChatColor.WHITE + " - Mostra todos os ranks disponíveis");
        sender.sendMessage(ChatColor.YELLOW + "/elo badges [jogador]" + ChatColor.WHITE + " - Mostra as badges de um jogador");
        
        // The admin section only lists the /eloadmin commands and runs nothing. It is shown only
        // to senders with this permission.
        if (sender.hasPermission("vellenex.elo.admin")) {
            sender.sendMessage(ChatColor.RED + "=== Comandos Administrativos ===");
            sender.sendMessage(ChatColor.YELLOW + "/eloadmin help" + ChatColor.WHITE + " - Mostra ajuda para comandos administrativos");
            sender.sendMessage(ChatColor.YELLOW + "/eloadmin reload" + ChatColor.WHITE + " - Recarrega as configurações do plugin");
            sender.sendMessage(ChatColor.YELLOW + "/eloadmin reset <jogador>" + ChatColor.WHITE + " - Reseta os dados de um jogador");
            sender.sendMessage(ChatColor.YELLOW + "/eloadmin setelo <jogador> <valor>" + ChatColor.WHITE + " - Define o Elo de um jogador");
        }
    }

    /**
     * Prints a player's full record. The rank falls back to "Sem Rank" when the rank manager
     * returns null.
     */
    private void showStats(CommandSender sender, String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        
        if (playerData == null) {
            sender.sendMessage(ChatColor.RED + "Jogador não encontrado!");
            return;
        }

        RankInfo rank = plugin.getRankManager().getCurrentRank(playerName);
        String rankName = rank != null ? rank.getName() : "Sem Rank";

        sender.sendMessage(ChatColor.GREEN + "=== Estatísticas de " + playerName + " ===");
        sender.sendMessage(ChatColor.GOLD + "Rank: " + rankName);
        sender.sendMessage(ChatColor.YELLOW + "Elo: " + playerData.getElo());
        sender.sendMessage(ChatColor.GREEN + "Vitórias: " + playerData.getWins());
        sender.sendMessage(ChatColor.RED + "Derrotas: " + playerData.getLosses());
        sender.sendMessage(ChatColor.AQUA + "Sequência atual: " + playerData.getCurrentStreak());
        sender.sendMessage(ChatColor.BLUE + "Melhor sequência: " + playerData.getBestStreak());
        // Formatted to two decimals using the JVM's default locale for the separator, so 66.6666
        // prints as "66.67%" or "66,67%".
        sender.sendMessage(ChatColor.YELLOW + "Taxa de vitória: " + String.format("%.2f", playerData.getWinRate()) + "%");
    }

    /**
     * Shows the current rank and Elo. Then it shows either the gap to the next rank with the
     * manager's progress percentage, or a top-rank message when getNextRank returns null.
     */
    private void showRank(CommandSender sender, String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        
        if (playerData == null) {
            sender.sendMessage(ChatColor.RED + "Jogador não encontrado!");
            return;
        }

        RankInfo rank = plugin.getRankManager().getCurrentRank(playerName);
        String rankName = rank != null ? rank.getName() : "Sem Rank";
        
        sender.sendMessage(ChatColor.GREEN + "=== Rank de " + playerName + " ===");
        sender.sendMessage(ChatColor.GOLD + "Rank atual: " + rankName);
        sender.sendMessage(ChatColor.YELLOW + "Elo: " + playerData.getElo());
        
        RankInfo nextRank = plugin.getRankManager().getNextRank(playerName);
        
        if (nextRank != null) {
            // The gap is the next rank's minimum minus the current Elo. With a next rank starting
            // at 1200 and an Elo of 1050, 150 is shown.
            int eloNeeded = nextRank.getMinElo() - playerData.getElo();
            sender.sendMessage(ChatColor.AQUA + "Elo necessário para o próximo rank: " + eloNeeded);
            
            // The rank manager computes this percentage from the player's name, not from the
            // values read here.
            int progress = plugin.getRankManager().getEloProgressToNextRank(playerName);
            sender.sendMessage(ChatColor.GREEN + "Progresso para o próximo rank: " + progress + "%");
        } else {
            sender.sendMessage(ChatColor.GREEN + "Você já alcançou o rank máximo!");
        }
    }

    private void showTopPlayers(CommandSender sender) {
        // Shows at most 10 entries, in the order getTopPlayers returns them, numbered from 1.
        List<PlayerData> topPlayers = plugin.getPlayerManager().getTopPlayers(10);
        
        // The header is sent before the empty check, so an empty list still shows it, followed by
        // a notice.
        sender.sendMessage(ChatColor.GREEN + "=== Top 10 Jogadores ===");
        
        if (topPlayers.isEmpty()) {
            sender.sendMessage(ChatColor.YELLOW + "Nenhum jogador encontrado.");
            return;
        }
        
        for (int i = 0; i < topPlayers.size(); i++) {
            PlayerData playerData = topPlayers.get(i);
            // Does one rank lookup per listed player, using the stored name.
            RankInfo rank = plugin.getRankManager().getCurrentRank(playerData.getName());
            String rankName = rank != null ? rank.getName() : "Sem Rank";
            
            sender.sendMessage(ChatColor.YELLOW + "#" + (i + 1) + " " + ChatColor.WHITE + playerData.getName() + 
                    " - " + ChatColor.GOLD + playerData.getElo() + " Elo - " + ChatColor.AQUA + "Rank: " + rankName);
        }
    }

    /**
     * Lists ranks in the order getRanksInDescendingOrder returns them. Each rank gets one line,
     * plus a second line when it has a description.
     */
    private void showAllRanks(CommandSender sender) {
        List<RankInfo> ranks = plugin.getRankManager().getRanksInDescendingOrder();
        
        sender.sendMessage(ChatColor.GREEN + "=== Ranks Disponíveis ===");
        
        if (ranks.isEmpty()) {
            sender.sendMessage(ChatColor.YELLOW + "Nenhum rank configurado.");
            return;
        }
        
        for (RankInfo rank : ranks) {
            // A maximum of Integer.MAX_VALUE marks an open-ended rank, which shows only its
            // minimum. Other ranks show both bounds, for example "Elo: 1000 a 1499".
            if (rank.getMaxElo() == Integer.MAX_VALUE) {
                sender.sendMessage(ChatColor.GOLD + rank.getName() + " - " + 
                        ChatColor.YELLOW + "Elo mínimo: " + rank.getMinElo());
            } else {
                sender.sendMessage(ChatColor.GOLD + rank.getName() + " - " + 
                        ChatColor.YELLOW + "Elo: " + rank.getMinElo() + " a " + rank.getMaxElo());
            }
            
            // The description line is skipped when the description is null or empty.
            if (rank.getDescription() != null && !rank.getDescription().isEmpty()) {
                sender.sendMessage(ChatColor.WHITE + "  " + rank.getDescription());
            }
        }
    }

    /**
     * Produces the same lines as BadgesCommand's listing but iterates the set directly. It also
     * works for the console when a name is given.
     */
    private void showBadges(CommandSender sender, String playerName) {
        Set<Badge> badges = plugin.getBadgeManager().getPlayerBadges(playerName);
        
        if (badges.isEmpty()) {
            sender.sendMessage(ChatColor.YELLOW + playerName + " não possui nenhum badge!");
            return;
        }
        
        sender.sendMessage(ChatColor.GREEN + "=== Badges de " + playerName + " ===");
        
        for (Badge badge : badges) {
            sender.sendMessage(ChatColor.GOLD + badge.getIcon() + " " + badge.getName() + ": " + 
                    ChatColor.WHITE + badge.getDescription());
        }
    }
}

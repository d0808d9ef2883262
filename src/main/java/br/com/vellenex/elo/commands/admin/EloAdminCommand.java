/*
 * Handles the /eloadmin command: a base permission gates everything, then the first argument picks
 * help, reload, reset or setelo, each with its own permission node and argument checks. Reload
 * refreshes the config manager first and then the rank, badge and message managers. Reset and
 * setelo act through the player manager by name, and setelo then saves and asks the rank manager
 * to re-check the player's rank. Every path returns true, so Bukkit never shows the command's
 * registered usage text, and each error is reported by a message sent here.
 */
package br.com.vellenex.elo.commands.admin;

import br.com.vellenex.elo.Elo;
import br.com.vellenex.elo.models.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EloAdminCommand implements CommandExecutor {
    private final Elo plugin;
    
    public EloAdminCommand(Elo plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The base node is checked first, so a sender who holds only a sub-node such as the reload
        // one still cannot run anything.
        if (!sender.hasPermission("vellenex.elo.admin")) {
            sender.sendMessage(ChatColor.RED + "Você não tem permissão para usar este comando.");
            return true;
        }
        
        if (args.length == 0) {
            showAdminHelp(sender);
            return true;
        }
        
        // Only the subcommand is lower-cased, so "RELOAD" matches while player names in later
        // arguments keep their case.
        String subCommand = args[0].toLowerCase();
        
        switch (subCommand) {
            case "help":
                showAdminHelp(sender);
                break;
                
            case "reload":
                if (!sender.hasPermission("vellenex.elo.admin.reload")) {
                    sender.sendMessage(ChatColor.RED + "Você não tem permissão para recarregar o plugin.");
                    return true;
                }
                
                // Recarregar configurações
                plugin.getConfigManager().reloadConfigs();
                // Ranks, badges and messages are reloaded after the configs so they read the fresh
                // values.
                plugin.getRankManager().loadRanks();
                plugin.getBadgeManager().loadBadges();
                plugin.getMessageManager().loadMessages();
                
                sender.sendMessage(ChatColor.GREEN + "Plugin recarregado com sucesso!");
                break;
                
            case "reset":
                if (!sender.hasPermission("vellenex.elo.admin.reset")) {
                    sender.sendMessage(ChatColor.RED + "Você não tem permissão para resetar dados de jogadores.");
                    return true;
                }
                
                // args[0] is the subcommand, so a player name needs at least two arguments.
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Uso correto: /eloadmin reset <jogador>");
                    return true;
                }
                
                // The name is passed exactly as typed, and a false result from resetPlayerData is
                // reported as an unknown player.
                String targetPlayerName = args[1];
                
                // Resetar dados do jogador
                if (plugin.getPlayerManager().resetPlayerData(targetPlayerName)) {
                    sender.sendMessage(ChatColor.GREEN + "Dados de " + targetPlayerName + " resetados com sucesso!");
                } else {
                    sender.sendMessage(ChatColor.RED + "Jogador não encontrado!");
                }
                break;
                
            case "setelo":
                if (!sender.hasPermission("vellenex.elo.admin.setelo")) {
                    sender.sendMessage(ChatColor.RED + "Você não tem permissão para definir o Elo de jogadores.");
                    return true;
                }
                
                if (args.length < 3) {
                    sender.sendMessage(ChatColor.RED + "Uso correto: /eloadmin setelo <jogador> <valor>");
                    return true;
                }
                
                String playerName = args[1];
                int eloValue;
                
                try {
                    // Any int is accepted, including zero and negatives; text such as "12.5" or a
                    // number beyond the int range throws and is reported as invalid.
                    eloValue = Integer.parseInt(args[2]);
                } catch (NumberFormatException e) {
                    sender.sendMessage(ChatColor.RED + "Valor de Elo inválido! Use um número inteiro.");
                    return true;
                }
                
                // Definir o Elo do jogador
                PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
                
                if (playerData == null) {
                    sender.sendMessage(ChatColor.RED + "Jogador não encontrado!");
                    return true;
                }
                
                // checkRankUp subtracts the last change to find the rank held before
                playerData.setLastEloChange(eloValue - playerData.getElo());
                // setElo comes after the change is computed, since the line above needs getElo to
                // return the old value: a player at 1000 set to 1200 records 200, and 1200 minus
                // 200 gives back 1000.
                playerData.setElo(eloValue);
                // The new value is saved whether or not the rank check below finds a change.
                plugin.getPlayerManager().savePlayerData(playerName);
                
                // Verificar se o jogador mudou de rank
                plugin.getRankManager().checkRankUp(playerName);
                
                sender.sendMessage(ChatColor.GREEN + "Elo de " + playerName + " definido para " + eloValue + "!");
                
                // Notificar o jogador se estiver online
                Player targetPlayer = Bukkit.getPlayerExact(playerName);
                // getPlayerExact matches the full name only, so no partial-name player is
                // messaged, and an offline target gets no notice.
                if (targetPlayer != null) {
                    targetPlayer.sendMessage(ChatColor.GREEN + "Seu Elo foi definido para " + eloValue + " por um administrador.");
                }
                break;
                
            default:
                sender.sendMessage(ChatColor.RED + "Comando desconhecido. Use /eloadmin help para ver os comandos disponíveis.");
                break;
        }
        
        return true;
    }
    
    /**
     * Fixed list of the four subcommands, shown both for "help" and when no arguments are given.
     */
    private void showAdminHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "=== Comandos Administrativos do Plugin Elo ===");
        sender.sendMessage(ChatColor.YELLOW + "/eloadmin help" + ChatColor.WHITE + " - Mostra esta mensagem de ajuda");
        sender.sendMessage(ChatColor.YELLOW + "/eloadmin reload" + ChatColor.WHITE + " - Recarrega as configurações do plugin");
        sender.sendMessage(ChatColor.YELLOW + "/eloadmin reset <jogador>" + ChatColor.WHITE + " - Reseta os dados de um jogador");
        sender.sendMessage(ChatColor.YELLOW + "/eloadmin setelo <jogador> <valor>" + ChatColor.WHITE + " - Define o Elo de um jogador");
    }
}

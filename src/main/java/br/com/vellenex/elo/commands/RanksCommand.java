/*
 * Lists every configured rank using message templates: a header, one "ranks.entry" line per rank
 * with its placeholders filled in, then a footer and an explanation line. Ranks come from the rank
 * manager in its descending order, and command arguments are ignored.
 */
package br.com.vellenex.elo.commands;

import br.com.vellenex.elo.Elo;
import br.com.vellenex.elo.models.RankInfo;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class RanksCommand implements CommandExecutor {

    private final Elo plugin;

    public RanksCommand(Elo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        displayRanks(sender);
        return true;
    }

    private void displayRanks(CommandSender sender) {
        List<RankInfo> ranks = plugin.getRankManager().getRanksInDescendingOrder();
        
        // A null or empty list gives a hard-coded red message, and none of the templates are sent.
        if (ranks == null || ranks.isEmpty()) {
            sender.sendMessage(ChatColor.RED + "Não há ranks configurados.");
            return;
        }
        
        // Título usando mensagem personalizada
        sender.sendMessage(plugin.getMessageManager().getMessage("ranks.header"));
        
        // Listar todos os ranks
        for (RankInfo rank : ranks) {
            // Turns '&' color codes in the rank's configured color into Minecraft's section-sign
            // codes, so "&6" becomes gold.
            String colorCode = ChatColor.translateAlternateColorCodes('&', rank.getColor());
            
            String maxDisplay = "";
            // Both -1 and Integer.MAX_VALUE mean no upper bound and show as "+". So a template
            // with "{min_elo}{max_display}" renders "2000+" or "2000 a 2499".
            if (rank.getMaxElo() == -1 || rank.getMaxElo() == Integer.MAX_VALUE) {
                maxDisplay = "+";
            } else {
                maxDisplay = " a " + rank.getMaxElo();
            }
            
            // String.replace fills every occurrence of each placeholder, and a placeholder the
            // template lacks is simply skipped.
            String message = plugin.getMessageManager().getMessage("ranks.entry")
                    .replace("{rank_name}", rank.getName())
                    .replace("{rank_symbol}", rank.getSymbol())
                    .replace("{rank_color}", colorCode)
                    .replace("{min_elo}", String.valueOf(rank.getMinElo()))
                    .replace("{max_display}", maxDisplay)
                    .replace("{description}", rank.getDescription());
            
            sender.sendMessage(message);
        }
        
        // Rodapé usando mensagem personalizada
        sender.sendMessage(plugin.getMessageManager().getMessage("ranks.footer"));
        sender.sendMessage(plugin.getMessageManager().getMessage("ranks.explanation"));
    }
}

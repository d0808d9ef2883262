/*
 * Listener for the Legendchat chat event that fills two message tags from the sender's current
 * rank: the rank color followed by its symbol, and the color alone. The constructor registers it,
 * so creating an instance is enough to activate it, and disable removes it from that event's
 * handler list.
 */
package br.com.vellenex.elo.hooks;

import br.com.devpaulo.legendchat.api.events.ChatMessageEvent;
import br.com.vellenex.elo.Elo;
import br.com.vellenex.elo.models.PlayerData;
import br.com.vellenex.elo.models.RankInfo;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class LegendChatHook implements Listener {
    private final Elo plugin;
    
    public LegendChatHook(Elo plugin) {
        this.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
    
    @EventHandler
    public void onChat(ChatMessageEvent event) {
        Player player = event.getSender();
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(player.getName());
        
        // A player with no stored data or no matching rank leaves both tags untouched.
        if (playerData == null) {
            return;
        }
        
        // Obter rank atual
        RankInfo rank = plugin.getRankManager().getCurrentRank(player.getName());
        
        if (rank == null) {
            return;
        }
        
        // Adicionar símbolo do rank no formato
        event.setTagValue("vellenex_rank_symbol", rank.getColor() + rank.getSymbol());
        
        // Adicionar cor do rank
        event.setTagValue("color", rank.getColor());
    }
    
    public void disable() {
        // Remover o listener
        ChatMessageEvent.getHandlerList().unregister(this);
    }
}

// Stand-in for the LegendChat plug-in: written from the VelleNex Elo plug-in's calls, not the real plug-in.
package br.com.devpaulo.legendchat.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * The chat plug-in's API: keeps each player's chat tag.
 */
public class LegendchatAPI {
    private static final LegendchatAPI API = new LegendchatAPI();

    private final PlayerManager playerManager = new PlayerManager();

    public static LegendchatAPI getAPI() {
        return API;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    /**
     * The players' chat tags, by name in any case.
     */
    public static class PlayerManager {
        private final Map<String, String> tags = new ConcurrentHashMap<>();

        public void setPlayerTag(Player player, String tag) {
            tags.put(player.getName().toLowerCase(), tag);
        }

        public String getPlayerTag(Player player) {
            return tags.get(player.getName().toLowerCase());
        }
    }
}

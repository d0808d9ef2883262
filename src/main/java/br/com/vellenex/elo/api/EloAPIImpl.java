package br.com.vellenex.elo.api;

import br.com.vellenex.elo.Elo;
import br.com.vellenex.elo.models.Badge;
import br.com.vellenex.elo.models.EloCalculationResult;
import br.com.vellenex.elo.models.PlayerData;
import br.com.vellenex.elo.models.RankInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

/**
 * Implementação da API pública do VelleNex para integração com outros plugins.
 */
public class EloAPIImpl implements VelleNexAPI {

    /**
     * Stateless apart from the plugin reference; every answer is read from the managers at call
     * time.
     */
    private final Elo plugin;

    public EloAPIImpl(Elo plugin) {
        this.plugin = plugin;
    }

    @Override
    public int getElo(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        return (playerData != null) ? playerData.getElo() : 0;
    }

    @Override
    public String getRank(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        if (playerData == null) return null;

        RankInfo rankInfo = plugin.getRankManager().getRankInfo(playerData.getElo());
        return (rankInfo != null) ? rankInfo.getName() : null;
    }

    @Override
    public String getFormattedSymbol(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        // The fallback keeps the raw '&' code untranslated, like the rank symbol itself, so
        // callers must translate colours.
        if (playerData == null) return "&7✪";

        RankInfo rankInfo = plugin.getRankManager().getRankInfo(playerData.getElo());
        return (rankInfo != null) ? rankInfo.getSymbol() : "&7✪";
    }

    @Override
    public List<Badge> getBadges(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        if (playerData == null) return Collections.emptyList();

        List<Badge> badges = new ArrayList<>();
        // Badge ids with no matching badge definition are skipped, so the returned list can be
        // shorter than the stored id list.
        for (String badgeId : playerData.getBadges()) {
            Badge badge = plugin.getBadgeManager().getBadge(badgeId);
            if (badge != null) {
                badges.add(badge);
            }
        }
        return badges;
    }

    @Override
    public Badge getLastBadge(String playerName) {
        List<Badge> badges = getBadges(playerName);
        // "Last" means the last entry in the player's stored badge order; an empty or unknown
        // player returns null.
        return badges.isEmpty() ? null : badges.get(badges.size() - 1);
    }

    @Override
    public int getStreak(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        return (playerData != null) ? playerData.getCurrentStreak() : 0;
    }

    @Override
    public EloCalculationResult processResultado(String winner, String loser) {
        PlayerData winnerData = plugin.getPlayerManager().getPlayerData(winner);
        PlayerData loserData = plugin.getPlayerManager().getPlayerData(loser);
        // Nothing is changed and null is returned if either player has no data.
        if (winnerData != null && loserData != null) {
            // Vencedor ganha o que o perdedor perde
            int eloChange = plugin.getPlayerManager().calculateEloChange(winnerData.getElo(), loserData.getElo());
            plugin.getPlayerManager().processBattleResult(winner, loser, eloChange);
            // The exchange is zero-sum: the loser's change is the negated winner's change, e.g.
            // +16 and -16.
            return new EloCalculationResult(eloChange, -eloChange, winner, loser);
        }
        return null;
    }

    @Override
    public void registerListener(Listener listener) {
        plugin.getServer().getPluginManager().registerEvents(listener, plugin);
    }

    @Override
    public void refreshVisualData(String playerName) {
        // Só atualiza jogadores online
        Player player = Bukkit.getPlayerExact(playerName);
        // Offline players are ignored, so visual data is refreshed only for someone currently
        // online.
        if (player != null) {
            plugin.getEloManager().updateVisualData(playerName);
        }
    }

    // ========== EVENTOS CUSTOMIZADOS ==========

    /**
     * Evento de atualização dos dados visuais de um jogador
     */
    public static class VisualUpdateEvent extends Event {
        /**
         * Bukkit requires each event class to expose a static HandlerList through both getHandlers
         * and getHandlerList.
         */
        private static final HandlerList handlers = new HandlerList();
        private final String playerName;

        public VisualUpdateEvent(String playerName) {
            this.playerName = playerName;
        }

        public String getPlayerName() { return playerName; }

        @Override
        public HandlerList getHandlers() { return handlers; }

        public static HandlerList getHandlerList() { return handlers; }
    }
}

/*
 * Implements two separate interfaces that share the name VelleNexAPI, one in this package and one
 * in the root package, so a single object answers both; Elo registers it as a service under each.
 * Most methods are thin delegations: reads go to the player, rank and badge managers, while Elo
 * changes, battles and placeholders go to the Elo manager. Name lookups return 0, null, an empty
 * list or a fallback symbol when the player has no data. The notify methods only build and fire
 * Bukkit events, and listeners such as the display bridge react to them.
 */
package br.com.vellenex.elo.api;

import br.com.vellenex.elo.Elo;
import br.com.vellenex.elo.events.BadgeEarnedEvent;
import br.com.vellenex.elo.events.EloChangeEvent;
import br.com.vellenex.elo.events.RankChangeEvent;
import br.com.vellenex.elo.models.Badge;
import br.com.vellenex.elo.models.EloCalculationResult;
import br.com.vellenex.elo.models.PlayerData;
import br.com.vellenex.elo.models.RankInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

/**
 * Implementação da API pública do VelleNex para integração com outros plugins.
 */
public class EloAPIImpl implements VelleNexAPI, br.com.vellenex.elo.VelleNexAPI {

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
        // This returns the rank's display name, not its id. It returns null both for an unknown
        // player and for an Elo that matches no rank.
        return (rankInfo != null) ? rankInfo.getName() : null;
    }

    @Override
    public String getFormattedSymbol(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        // The symbol keeps its '&' codes untranslated, and so does the fallback, so callers must
        // translate the colors themselves.
        if (playerData == null) return "&7✪";

        RankInfo rankInfo = plugin.getRankManager().getRankInfo(playerData.getElo());
        return (rankInfo != null) ? rankInfo.getSymbol() : "&7✪";
    }

    @Override
    public List<Badge> getBadges(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        if (playerData == null) return Collections.emptyList();

        List<Badge> badges = new ArrayList<>();
        // The order follows the player's stored badge id list. Ids the badge manager does not know
        // are skipped, so the result can be shorter than the stored list.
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
        // "Last" means the final element of getBadges, so it depends on the stored order and on
        // unknown ids having been dropped.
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
        // Both players need data; otherwise nothing changes and null is returned.
        if (winnerData != null && loserData != null) {
            // Vencedor ganha o que o perdedor perde
            int eloChange = plugin.getPlayerManager().calculateEloChange(winnerData.getElo(), loserData.getElo());
            // This route goes through PlayerManager, while processBattleResult below goes through
            // EloManager.processBattle.
            plugin.getPlayerManager().processBattleResult(winner, loser, eloChange);
            // The loser's change is the negation of the winner's: an eloChange of 15 gives +15 to
            // the winner and -15 to the loser.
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
        if (player != null) {
            // This one method implements refreshVisualData for both interfaces.
            plugin.getEloManager().updateVisualData(playerName);
        }
    }

    // ========== API PRINCIPAL (br.com.vellenex.elo.VelleNexAPI) ==========

    @Override
    public PlayerData getPlayerData(String playerName) {
        return plugin.getPlayerManager().getPlayerData(playerName);
    }

    @Override
    public RankInfo getPlayerRank(String playerName) {
        // This rank comes from RankManager.getCurrentRank by name, unlike getRank above, which
        // derives the rank from the player's Elo.
        return plugin.getRankManager().getCurrentRank(playerName);
    }

    @Override
    public int getPlayerElo(String playerName) {
        // This gives the same result as getElo, so an unknown player yields 0.
        return getElo(playerName);
    }

    @Override
    public List<PlayerData> getTopPlayers(int limit) {
        return plugin.getPlayerManager().getTopPlayers(limit);
    }

    @Override
    public int getPlayerRanking(String playerName) {
        return plugin.getPlayerManager().getPlayerRanking(playerName);
    }

    @Override
    public boolean hasPlayerBadge(String playerName, String badgeId) {
        return plugin.getBadgeManager().hasBadge(playerName, badgeId);
    }

    @Override
    public Map<String, RankInfo> getAllRanks() {
        Map<String, RankInfo> ranks = new LinkedHashMap<>();
        // The LinkedHashMap keeps the order RankManager returns. If two ranks share an id, the
        // later one replaces the earlier value but stays in the first one's position.
        for (RankInfo rank : plugin.getRankManager().getAllRanks()) {
            ranks.put(rank.getId(), rank);
        }
        return ranks;
    }

    @Override
    public int addPlayerElo(String playerName, int amount) {
        return plugin.getEloManager().addElo(playerName, amount);
    }

    @Override
    public int removePlayerElo(String playerName, int amount) {
        return plugin.getEloManager().removeElo(playerName, amount);
    }

    @Override
    public boolean setPlayerElo(String playerName, int elo) {
        return plugin.getEloManager().setElo(playerName, elo);
    }

    @Override
    public boolean grantBadge(String playerName, String badgeId) {
        Badge badge = plugin.getBadgeManager().getBadge(badgeId);
        // Badge desconhecido, jogador sem dados ou badge já obtido: nada é concedido
        if (badge == null || getPlayerData(playerName) == null || hasPlayerBadge(playerName, badgeId)) {
            return false;
        }
        // Because the checks above come first, awardBadge runs only for a known badge, an existing
        // player and a badge the player does not yet hold.
        plugin.getBadgeManager().awardBadge(playerName, badge);
        return true;
    }

    @Override
    public int processBattleResult(String winner, String loser) {
        return plugin.getEloManager().processBattle(winner, loser);
    }

    @Override
    public void notifyEloChange(Player player, int oldElo, int newElo, boolean increased) {
        // The event carries only the difference, not both values: a change from 1200 to 1185 gives
        // -15.
        plugin.getServer().getPluginManager().callEvent(new EloChangeEvent(player.getName(), newElo - oldElo, increased));
    }

    @Override
    public void notifyRankChange(Player player, RankInfo oldRank, RankInfo newRank, int elo) {
        plugin.getServer().getPluginManager().callEvent(new RankChangeEvent(player.getName(), oldRank, newRank));
    }

    @Override
    public void notifyBadgeEarned(Player player, String badgeId) {
        plugin.getServer().getPluginManager().callEvent(new BadgeEarnedEvent(player.getName(), plugin.getBadgeManager().getBadge(badgeId)));
    }

    @Override
    public String getLegendChatPlaceholder(String playerName, String placeholder) {
        // The arguments are swapped here, because the Elo manager takes the placeholder first and
        // the player name second.
        return plugin.getEloManager().getLegendChatPlaceholder(placeholder, playerName);
    }

    @Override
    public String getDisplayPlaceholder(String playerName, String placeholder) {
        // This uses the same swapped argument order as the LegendChat variant.
        return plugin.getEloManager().getDisplayPlaceholder(placeholder, playerName);
    }

    @Override
    public Map<String, String> getLegendChatPlaceholders() {
        return plugin.getEloManager().getLegendChatPlaceholders();
    }

    @Override
    public Map<String, String> getDisplayPlaceholders() {
        return plugin.getEloManager().getDisplayPlaceholders();
    }

    // ========== EVENTOS CUSTOMIZADOS ==========

    /**
     * Evento de atualização dos dados visuais de um jogador
     */
    public static class VisualUpdateEvent extends Event {
        /**
         * Bukkit finds handlers through the static getHandlerList, so each event class keeps one
         * shared HandlerList, which both getHandlers and getHandlerList return.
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

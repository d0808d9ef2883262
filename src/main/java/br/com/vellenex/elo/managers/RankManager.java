/*
 * Loads rank tiers from the ranks configuration into a map keyed by id and a list ordered by Elo
 * from highest to lowest. It then answers lookups of a player's current rank, next rank, progress
 * and multipliers from that list, getting player data from the plugin's player manager. Rank
 * changes are detected in two ways. checkRankUp compares the rank for the Elo before the last
 * change with the current one. updatePlayerRank compares a cached rank key per player with one
 * computed from the map, and stores the new key only if the event is not cancelled. loadRanks must
 * fill the collections before any lookup; the constructor calls it once.
 */
package br.com.vellenex.elo.managers;

import br.com.vellenex.elo.Elo;
import br.com.vellenex.elo.events.RankChangeEvent;
import br.com.vellenex.elo.models.PlayerData;
import br.com.vellenex.elo.models.RankInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class RankManager {
    private final Elo plugin;
    /**
     * Rank definitions keyed by their configuration section key; updatePlayerRank, calculateRank
     * and getRank resolve ids through this map.
     */
    private final Map<String, RankInfo> ranks;
    /**
     * Maps a player name to a rank key. Only updatePlayerRank writes it, and only when its event
     * is not cancelled; every load empties it.
     */
    private final Map<String, String> playerRanks;
    /**
     * Holds the same ranks as the map, sorted by minimum Elo from highest to lowest. Index 0 is
     * the top rank and the last index is the bottom rank, which several lookups return as a
     * fallback.
     */
    private final List<RankInfo> sortedRanks;
    /**
     * Captured once at construction, so every later load rereads this same configuration object.
     */
    private final FileConfiguration ranksConfig;

    /**
     * The config manager must already provide the ranks configuration, because it is read here and
     * loadRanks runs before the constructor returns.
     */
    public RankManager(Elo plugin) {
        this.plugin = plugin;
        this.ranks = new HashMap<>();
        this.playerRanks = new HashMap<>();
        this.sortedRanks = new ArrayList<>();
        this.ranksConfig = plugin.getConfigManager().getRanksConfig();
        loadRanks();
    }

    /**
     * Rebuilds all three collections from the "ranks" section, and each child key becomes a rank
     * id. Clearing first means a reload drops ranks removed from the file and forgets every cached
     * player rank.
     */
    public void loadRanks() {
        ranks.clear();
        playerRanks.clear();
        sortedRanks.clear();
        
        // getKeys(false) reads only direct children, so each top-level entry under "ranks" defines
        // one rank.
        for (String key : ranksConfig.getConfigurationSection("ranks").getKeys(false)) {
            String name = ranksConfig.getString("ranks." + key + ".name");
            String description = ranksConfig.getString("ranks." + key + ".description", "");
            String color = ranksConfig.getString("ranks." + key + ".color", "&f");
            int minElo = ranksConfig.getInt("ranks." + key + ".min_elo");
            // A missing max_elo and a value of -1 both mean no upper bound. For example, a top
            // rank with max_elo -1 matches any Elo from its min_elo upward.
            int maxElo = ranksConfig.getInt("ranks." + key + ".max_elo", Integer.MAX_VALUE);
            if (maxElo == -1) {
                maxElo = Integer.MAX_VALUE;
            }
            String prefix = ranksConfig.getString("ranks." + key + ".prefix", "");
            String suffix = ranksConfig.getString("ranks." + key + ".suffix", "");
            String symbol = ranksConfig.getString("ranks." + key + ".symbol", "");
            double winMultiplier = ranksConfig.getDouble("ranks." + key + ".win_multiplier", 1.0);
            double lossMultiplier = ranksConfig.getDouble("ranks." + key + ".loss_multiplier", 1.0);
            int requiredWins = ranksConfig.getInt("ranks." + key + ".required_wins", 0);
            int requiredStreak = ranksConfig.getInt("ranks." + key + ".required_streak", 0);
            List<String> rewards = ranksConfig.getStringList("ranks." + key + ".rewards");

            RankInfo rank = new RankInfo(
                key, name, description, color, minElo, maxElo, prefix, suffix, symbol,
                winMultiplier, lossMultiplier, requiredWins, requiredStreak
            );
            
            ranks.put(key, rank);
        }
        
        sortedRanks.addAll(ranks.values());
        // The descending order lets getRankInfo stop at the first matching range, and lets
        // getNextRank walk upward by reading the list from the end.
        sortedRanks.sort((a, b) -> Integer.compare(b.getMinElo(), a.getMinElo()));
        
        // With nothing loaded, getRankInfo returns null and the index-based getters have no
        // element to read.
        if (sortedRanks.isEmpty()) {
            plugin.getLogger().severe("Nenhum rank foi carregado! Verifique o arquivo ranks.yml");
        } else {
            plugin.getLogger().info("Carregados " + sortedRanks.size() + " ranks com sucesso.");
        }
    }

    private void addRank(String id, String name, String symbol, String color, int minElo, int maxElo, 
                        String description, String prefix, String suffix, double winMultiplier, 
                        double lossMultiplier, int requiredWins, int requiredStreak) {
        RankInfo rank = new RankInfo(id, name, symbol, color, minElo, maxElo, description, prefix, suffix,
                                   winMultiplier, lossMultiplier, requiredWins, requiredStreak);
        ranks.put(id, rank);
    }

    /**
     * Creates the player record if it is absent, then maps its stored Elo through getRankInfo.
     * While at least one rank is loaded, the result is non-null.
     */
    public RankInfo getCurrentRank(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getOrCreatePlayerData(playerName);
        RankInfo rank = getRankInfo(playerData.getElo());
        
        if (rank == null && !sortedRanks.isEmpty()) {
            return sortedRanks.get(sortedRanks.size() - 1); // Retorna o menor rank se não encontrar
        }
        
        return rank;
    }

    public RankInfo getNextRank(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getOrCreatePlayerData(playerName);
        return getNextRank(playerData.getElo());
    }

    /**
     * Walks from the highest to the lowest min_elo and returns the first rank whose range contains
     * the Elo; both bounds are inclusive. With ranks A (0–999) and B (1000–unbounded), an Elo of
     * 1000 checks B first and matches. If no range fits, as for an Elo below every min_elo or
     * inside a gap, the lowest rank is returned.
     */
    public RankInfo getRankInfo(int elo) {
        if (sortedRanks.isEmpty()) {
            plugin.getLogger().warning("Tentativa de obter rank com lista de ranks vazia!");
            return null;
        }
        
        for (RankInfo rank : sortedRanks) {
            if (elo >= rank.getMinElo() && elo <= rank.getMaxElo()) {
                return rank;
            }
        }
        return sortedRanks.get(sortedRanks.size() - 1); // Retorna o menor rank
    }

    /**
     * Reading from the end finds the nearest rank whose min_elo lies above the Elo. With min_elos
     * 0, 1000 and 2000 and an Elo of 1500, the scan skips 0 and 1000 and returns 2000.
     */
    public RankInfo getNextRank(int elo) {
        // Percorre do menor para o maior rank (a lista está em ordem decrescente)
        for (int i = sortedRanks.size() - 1; i >= 0; i--) {
            RankInfo rank = sortedRanks.get(i);
            if (elo < rank.getMinElo()) {
                return rank;
            }
        }
        return null; // Já está no rank mais alto
    }

    public void checkRankUp(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getOrCreatePlayerData(playerName);
        // Subtracting the last change rebuilds the Elo held before the match. For example, 1020
        // after a gain of 40 gives 980, which can fall in a lower rank than the current one.
        RankInfo oldRank = getRankInfo(playerData.getElo() - playerData.getLastEloChange());
        RankInfo newRank = getCurrentRank(playerName);

        // The event and the message fire only when the rank before the match differs from the
        // current one; with no rank loaded both are null and nothing fires.
        if (!Objects.equals(oldRank, newRank)) {
            // Disparar evento de mudança de rank
            RankChangeEvent event = new RankChangeEvent(playerName, oldRank, newRank);
            // The event's cancelled state is not read here, so the message and the badge check
            // follow regardless.
            plugin.getServer().getPluginManager().callEvent(event);
            
            // Notificar o jogador
            sendRankUp(playerName, oldRank, newRank);
            
            // Verificar badges após a mudança de rank
            plugin.getBadgeManager().checkAndAwardBadges(playerName);
        }
    }

    /**
     * The message goes out only when the minimum Elo rises; demotions and ranks with equal min_elo
     * send nothing. Both ranks must be non-null.
     */
    public void sendRankUp(String playerName, RankInfo oldRank, RankInfo newRank) {
        if (oldRank.getMinElo() < newRank.getMinElo()) {
            plugin.getMessageManager().sendRankUp(playerName, oldRank.getId(), newRank.getId());
        }
    }

    public List<RankInfo> getAllRanks() {
        // Returns a copy, so callers cannot reorder or change the internal sorted list.
        return new ArrayList<>(sortedRanks);
    }

    public RankInfo getHighestRank() {
        // Indexes the sorted list directly; at least one rank must be loaded.
        return sortedRanks.get(0);
    }

    public RankInfo getLowestRank() {
        // Indexes the sorted list directly; at least one rank must be loaded.
        return sortedRanks.get(sortedRanks.size() - 1);
    }

    /**
     * All three thresholds of the next rank must hold together: Elo, total victories and current
     * streak.
     */
    public boolean canRankUp(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getOrCreatePlayerData(playerName);
        RankInfo currentRank = getCurrentRank(playerName);
        RankInfo nextRank = getNextRank(playerName);

        if (nextRank == null) {
            return false; // Já está no rank mais alto
        }

        return playerData.getElo() >= nextRank.getMinElo() &&
               playerData.getVictories() >= nextRank.getRequiredWins() &&
               playerData.getCurrentStreak() >= nextRank.getRequiredStreak();
    }

    /**
     * Returns the fraction covered from the current rank's min_elo to the next rank's min_elo. For
     * example, min 1000, next 2000 and Elo 1500 give 0.5. At the top rank the result is 1.0.
     */
    public double getRankProgress(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getOrCreatePlayerData(playerName);
        RankInfo currentRank = getCurrentRank(playerName);
        RankInfo nextRank = getNextRank(playerName);

        if (nextRank == null) {
            return 1.0; // Já está no rank mais alto
        }

        int currentElo = playerData.getElo();
        int minElo = currentRank.getMinElo();
        int maxElo = nextRank.getMinElo();

        return (double) (currentElo - minElo) / (maxElo - minElo);
    }

    /**
     * Reads the multiplier of the rank for the player's current Elo, so at least one rank must be
     * loaded.
     */
    public double getWinMultiplier(String playerName) {
        return getCurrentRank(playerName).getWinMultiplier();
    }

    public double getLossMultiplier(String playerName) {
        return getCurrentRank(playerName).getLossMultiplier();
    }

    /**
     * Compares minimum Elo values to decide between promotion and demotion; equal values send
     * nothing. Only a promotion can trigger the server-wide announcement, and only when
     * announce_rank_up is true.
     */
    public void notifyRankChange(Player player, RankInfo oldRank, RankInfo newRank, int newElo) {
        if (newRank.getMinElo() > oldRank.getMinElo()) {
            // Promoção de rank
            String message = plugin.getMessageManager().getMessage("rank.promoted")
                .replace("{old_rank_name}", oldRank.getName())
                .replace("{old_rank_symbol}", oldRank.getSymbol())
                .replace("{old_rank_color}", oldRank.getColor())
                .replace("{new_rank_name}", newRank.getName())
                .replace("{new_rank_symbol}", newRank.getSymbol())
                .replace("{new_rank_color}", newRank.getColor())
                .replace("{elo}", String.valueOf(newElo));
            // Color codes are translated after the placeholders are filled, so rank colors such as
            // "&f" become formatting as well.
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));

            // Se o anúncio de promoção estiver ativado
            if (plugin.getConfigManager().getConfig().getBoolean("announce_rank_up")) {
                String announcement = plugin.getMessageManager().getMessage("rank.promoted_announce")
                    .replace("{player}", player.getName())
                    .replace("{old_rank_name}", oldRank.getName())
                    .replace("{old_rank_symbol}", oldRank.getSymbol())
                    .replace("{old_rank_color}", oldRank.getColor())
                    .replace("{new_rank_name}", newRank.getName())
                    .replace("{new_rank_symbol}", newRank.getSymbol())
                    .replace("{new_rank_color}", newRank.getColor())
                    .replace("{elo}", String.valueOf(newElo));
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', announcement));
            }
        } else if (newRank.getMinElo() < oldRank.getMinElo()) {
            // Rebaixamento de rank
            String message = plugin.getMessageManager().getMessage("rank.demoted")
                .replace("{old_rank_name}", oldRank.getName())
                .replace("{old_rank_symbol}", oldRank.getSymbol())
                .replace("{old_rank_color}", oldRank.getColor())
                .replace("{new_rank_name}", newRank.getName())
                .replace("{new_rank_symbol}", newRank.getSymbol())
                .replace("{new_rank_color}", newRank.getColor())
                .replace("{elo}", String.valueOf(newElo));
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
        }
    }

    /**
     * Detects change against the cached key, not against an earlier Elo. On a player's first call
     * the old key is null, so the event fires with a null old rank and the message shows
     * "Unranked". A cancelled event leaves both the cache and the player data unchanged, so the
     * next call fires again.
     */
    public void updatePlayerRank(PlayerData playerData) {
        String playerName = playerData.getName();
        String oldRank = playerRanks.get(playerName);
        String newRank = calculateRank(playerData.getElo());

        if (!newRank.equals(oldRank)) {
            // Criar e disparar evento
            RankChangeEvent event = new RankChangeEvent(playerName, ranks.get(oldRank), ranks.get(newRank));
            Bukkit.getPluginManager().callEvent(event);

            if (!event.isCancelled()) {
                playerRanks.put(playerName, newRank);
                playerData.setCurrentRank(newRank);

                // Notificar o jogador
                Player player = Bukkit.getPlayer(playerName);
                // Bukkit.getPlayer returns null for a player who is not online, so offline players
                // get only the event and the stored rank.
                if (player != null && player.isOnline()) {
                    plugin.getMessageManager().sendRankChange(player, oldRank != null ? oldRank : "Unranked", newRank);
                }
            }
        }
    }

    /**
     * Keeps the entry with the greatest getRequiredElo that is both at or below the Elo and
     * strictly above 0, and returns "Unranked" when none qualifies. With required values 0, 500
     * and 1000 and an Elo of 700, 0 fails the strict check, 500 is taken and 1000 exceeds the Elo.
     * Ties keep whichever entry HashMap iteration reaches first.
     */
    private String calculateRank(int elo) {
        String highestRank = "Unranked";
        int highestRequiredElo = 0;

        for (Map.Entry<String, RankInfo> entry : ranks.entrySet()) {
            RankInfo rankInfo = entry.getValue();
            if (elo >= rankInfo.getRequiredElo() && rankInfo.getRequiredElo() > highestRequiredElo) {
                highestRank = entry.getKey();
                highestRequiredElo = rankInfo.getRequiredElo();
            }
        }

        return highestRank;
    }

    public RankInfo getRank(String rankId) {
        return ranks.get(rankId);
    }

    public String getPlayerRank(String playerName) {
        // Players never stored by updatePlayerRank report "Unranked".
        return playerRanks.getOrDefault(playerName, "Unranked");
    }

    public List<RankInfo> getRanks() {
        return new ArrayList<>(ranks.values());
    }

    /**
     * loadRanks clears these maps as well, then rebuilds from the configuration object captured at
     * construction.
     */
    public void reloadRanks() {
        ranks.clear();
        playerRanks.clear();
        loadRanks();
    }

    /**
     * Builds a fresh list from the map on each call, separate from the cached sorted list but with
     * the same ordering.
     */
    public List<RankInfo> getRanksInDescendingOrder() {
        List<RankInfo> sortedRanks = new ArrayList<>(ranks.values());
        sortedRanks.sort((r1, r2) -> Integer.compare(r2.getMinElo(), r1.getMinElo()));
        return sortedRanks;
    }

    /**
     * Uses getPlayerData instead of getOrCreatePlayerData, so an unknown player gets 0 and no
     * record is created. The percentage is integer-truncated and capped at 100. For example, min
     * 1000, next 2000 and Elo 1250 give 250 * 100 / 1000 = 25.
     */
    public int getEloProgressToNextRank(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        if (playerData == null) {
            return 0;
        }

        int currentElo = playerData.getElo();
        RankInfo currentRank = getCurrentRank(playerName);
        RankInfo nextRank = getNextRank(playerName);

        if (nextRank == null) {
            return 100; // Já está no rank máximo
        }

        int currentRankMinElo = currentRank.getMinElo();
        int nextRankMinElo = nextRank.getMinElo();
        int totalEloNeeded = nextRankMinElo - currentRankMinElo;
        int eloProgress = currentElo - currentRankMinElo;

        if (totalEloNeeded <= 0) {
            return 100; // Evita divisão por zero ou valores negativos
        }

        return Math.min(100, (eloProgress * 100) / totalEloNeeded);
    }

    /**
     * Broadcasts a fixed promotion line to the whole server when the minimum Elo rises, and
     * returns whether it did.
     */
    private boolean checkForPromotion(String playerName, RankInfo oldRank, RankInfo newRank) {
        if (newRank.getMinElo() > oldRank.getMinElo()) {
            Bukkit.getServer().broadcastMessage(
                ChatColor.translateAlternateColorCodes('&',
                    "&6[Elo] &f" + playerName + " &esubiu para o rank " + newRank.getFormattedName() + "&e!"));
            return true;
        }
        return false;
    }

    /**
     * Broadcasts a fixed demotion line when the minimum Elo falls, and returns whether it did;
     * equal values return false.
     */
    private boolean checkForDemotion(String playerName, RankInfo oldRank, RankInfo newRank) {
        if (newRank.getMinElo() < oldRank.getMinElo()) {
            Bukkit.getServer().broadcastMessage(
                ChatColor.translateAlternateColorCodes('&',
                    "&6[Elo] &f" + playerName + " &ecaiu para o rank " + newRank.getFormattedName() + "&e!"));
            return true;
        }
        return false;
    }
}

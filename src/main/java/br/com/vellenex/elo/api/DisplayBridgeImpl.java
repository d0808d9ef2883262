/*
 * Serves rank, Elo and match statistics to a display consumer by reading each value on demand from
 * the plugin's player and rank managers, so nothing is cached between calls. Every per-player
 * getter looks up PlayerData by name and falls back to a fixed default (0, an empty string, gray
 * "Sem Rank" or "✦") when the player or their rank is missing. The same object is also a Bukkit
 * listener: the constructor registers it, and Elo or rank change events for online players are
 * forwarded to every callback added through registerUpdateCallback.
 */
package br.com.vellenex.elo.api;

import br.com.vellenex.elo.Elo;
import br.com.vellenex.elo.events.EloChangeEvent;
import br.com.vellenex.elo.events.RankChangeEvent;
import br.com.vellenex.elo.models.PlayerData;
import br.com.vellenex.elo.models.RankInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * Implementação da interface DisplayBridge
 * Esta classe fornece a implementação real da ponte de integração
 */
public class DisplayBridgeImpl implements DisplayBridge, Listener {

    private final Elo plugin;
    /**
     * Callbacks run in registration order, and nothing in this class removes one once it has been
     * added.
     */
    private final List<DisplayUpdateCallback> callbacks = new ArrayList<>();

    /**
     * Registering in the constructor starts event delivery as soon as the bridge is built. Elo
     * builds it after the player and rank managers, which the handlers read.
     */
    public DisplayBridgeImpl(Elo plugin) {
        this.plugin = plugin;
        // Registra este bridge como listener para eventos de mudanças de dados
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        plugin.getLogger().info("DisplayBridge inicializado com sucesso");
    }

    @Override
    public int getElo(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        return (playerData != null) ? playerData.getElo() : 0;
    }

    @Override
    public RankInfo getRankInfo(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        if (playerData == null) return null;

        // The rank is derived from the current Elo on each call rather than stored, so it follows
        // any Elo change immediately.
        return plugin.getRankManager().getRankInfo(playerData.getElo());
    }

    @Override
    public String getFormattedRankName(String playerName) {
        RankInfo rankInfo = getRankInfo(playerName);
        // The fallback is colored with a ChatColor constant, while a found rank has its '&' codes
        // translated, so both branches return text ready to display.
        if (rankInfo == null) return ChatColor.GRAY + "Sem Rank";

        return ChatColor.translateAlternateColorCodes('&', rankInfo.getColor() + rankInfo.getName());
    }

    @Override
    public String getFormattedRankSymbol(String playerName) {
        RankInfo rankInfo = getRankInfo(playerName);
        if (rankInfo == null) return ChatColor.GRAY + "✦";

        return ChatColor.translateAlternateColorCodes('&', rankInfo.getColor() + rankInfo.getSymbol());
    }

    @Override
    public String getRankColor(String playerName) {
        RankInfo rankInfo = getRankInfo(playerName);
        // Unlike the name and symbol getters, this returns the color raw with its '&' codes
        // untranslated. The "&7" fallback is the same gray used by the other fallbacks.
        return (rankInfo != null) ? rankInfo.getColor() : "&7";
    }

    @Override
    public int getPlayerPosition(String playerName) {
        // There is no null check here: the position comes straight from PlayerManager, which
        // decides what an unknown name yields.
        return plugin.getPlayerManager().getPlayerRanking(playerName);
    }

    @Override
    public int getPlayerWins(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        return (playerData != null) ? playerData.getVictories() : 0;
    }

    @Override
    public int getPlayerLosses(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        return (playerData != null) ? playerData.getLosses() : 0;
    }

    @Override
    public double getPlayerWinRate(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        if (playerData == null) return 0;

        int victories = playerData.getVictories();
        int losses = playerData.getLosses();
        int total = victories + losses;

        // This guards the division for a player with no recorded matches.
        if (total == 0) return 0;
        // The rate is rounded to a whole percentage before being returned as a double. For
        // example, 2 wins and 1 loss give 66.67, which is returned as 67.0.
        return Math.round(((double) victories / total) * 100);
    }

    @Override
    public int getPlayerStreak(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        return (playerData != null) ? playerData.getCurrentStreak() : 0;
    }

    @Override
    public int getPlayerBestStreak(String playerName) {
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        return (playerData != null) ? playerData.getBestStreak() : 0;
    }

    @Override
    public String getPlayerPrefix(String playerName) {
        RankInfo rankInfo = getRankInfo(playerName);
        if (rankInfo == null) return "";

        return ChatColor.translateAlternateColorCodes('&', rankInfo.getPrefix());
    }

    @Override
    public String getPlayerSuffix(String playerName) {
        RankInfo rankInfo = getRankInfo(playerName);
        if (rankInfo == null) return "";

        return ChatColor.translateAlternateColorCodes('&', rankInfo.getSuffix());
    }

    @Override
    public Map<String, String> getAllPlaceholders(String playerName) {
        Map<String, String> placeholders = new HashMap<>();

        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        // An unknown player gets twelve default entries. The formatted_rank_name and
        // formatted_rank_symbol keys exist only in the found branch, so consumers cannot rely on
        // them being present.
        if (playerData == null) {
            placeholders.put("elo", "0");
            placeholders.put("rank_name", "Sem Rank");
            placeholders.put("rank_symbol", "✦");
            placeholders.put("rank_color", "&7");
            placeholders.put("position", "0");
            placeholders.put("wins", "0");
            placeholders.put("losses", "0");
            placeholders.put("win_rate", "0.0");
            placeholders.put("streak", "0");
            placeholders.put("best_streak", "0");
            placeholders.put("prefix", "");
            placeholders.put("suffix", "");
            return placeholders;
        }

        RankInfo rankInfo = plugin.getRankManager().getRankInfo(playerData.getElo());
        int position = plugin.getPlayerManager().getPlayerRanking(playerName);

        // Dados básicos
        placeholders.put("elo", String.valueOf(playerData.getElo()));
        // These raw values keep their '&' codes; the formatted_ keys below hold the translated
        // versions.
        placeholders.put("rank_name", rankInfo != null ? rankInfo.getName() : "Sem Rank");
        placeholders.put("rank_symbol", rankInfo != null ? rankInfo.getSymbol() : "✦");
        placeholders.put("rank_color", rankInfo != null ? rankInfo.getColor() : "&7");

        // Formatados para exibição
        placeholders.put("formatted_rank_name", getFormattedRankName(playerName));
        placeholders.put("formatted_rank_symbol", getFormattedRankSymbol(playerName));

        // Estatísticas
        placeholders.put("position", String.valueOf(position));
        placeholders.put("wins", String.valueOf(playerData.getVictories()));
        placeholders.put("losses", String.valueOf(playerData.getLosses()));
        // String.format uses the default locale, so the rounded rate 67.0 becomes "67.0" or "67,0"
        // depending on that locale's decimal separator.
        placeholders.put("win_rate", String.format("%.1f", getPlayerWinRate(playerName)));
        placeholders.put("streak", String.valueOf(playerData.getCurrentStreak()));
        placeholders.put("best_streak", String.valueOf(playerData.getBestStreak()));

        // Prefixo/sufixo
        placeholders.put("prefix", rankInfo != null ? rankInfo.getPrefix() : "");
        placeholders.put("suffix", rankInfo != null ? rankInfo.getSuffix() : "");

        return placeholders;
    }

    @Override
    public void registerUpdateCallback(DisplayUpdateCallback callback) {
        // contains compares with equals, so registering the same callback twice keeps one entry
        // and skips the log line.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
            plugin.getLogger().info("Novo callback de atualização registrado para o Display");
        }
    }

    // Método interno para notificar callbacks
    private void notifyCallbacks(Player player, PlayerData data) {
        for (DisplayUpdateCallback callback : callbacks) {
            // Each callback is wrapped on its own, so one that throws does not stop the rest from
            // receiving the update.
            try {
                callback.onPlayerDataUpdate(player, data);
            } catch (Exception e) {
                plugin.getLogger().warning("Erro ao notificar callback de atualização: " + e.getMessage());
            }
        }
    }

    // Listener para eventos que podem afetar os dados de elo/rank
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEloChange(EloChangeEvent event) {
        // MONITOR priority runs this after the other handlers, and ignoreCancelled skips events
        // another handler has cancelled, so callbacks only see changes that were allowed through.
        String playerName = event.getPlayerName();
        Player player = Bukkit.getPlayerExact(playerName);

        // getPlayerExact matches only an online player with exactly this name, so changes for
        // offline players reach no callback.
        if (player == null) return;

        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        if (playerData != null) {
            notifyCallbacks(player, playerData);
        }
    }

    /**
     * This forwards the event the same way as onEloChange. Callbacks receive the player's full
     * PlayerData, not the old and new ranks carried by the event.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onRankChange(RankChangeEvent event) {
        String playerName = event.getPlayerName();
        Player player = Bukkit.getPlayerExact(playerName);

        if (player == null) return;

        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        if (playerData != null) {
            notifyCallbacks(player, playerData);
        }
    }
}

package br.com.vellenex.elo.managers;

import br.com.vellenex.elo.Elo;
import br.com.vellenex.elo.events.EloChangeEvent;
import br.com.vellenex.elo.events.RankChangeEvent;
import br.com.vellenex.elo.events.StreakUpdateEvent;
import br.com.vellenex.elo.models.EloCalculationResult;
import br.com.vellenex.elo.models.PlayerData;
import br.com.vellenex.elo.models.RankInfo;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * Gerencia operações relacionadas a ELO e integrações com outros plugins
 */
public class EloManager {
    
    private final Elo plugin;
    private final Map<String, String> legendChatPlaceholders;
    private final Map<String, String> displayPlaceholders;
    private final int kFactor;
    private final int initialRating;
    private final int minRating;
    private final int maxRating;
    
    public EloManager(Elo plugin) {
        this.plugin = plugin;
        this.legendChatPlaceholders = new HashMap<>();
        this.displayPlaceholders = new HashMap<>();
        
        // Carregar configurações de ELO
        this.kFactor = plugin.getConfigManager().getInt("elo.k-factor", 32);
        // initialRating, minRating and maxRating are only exposed through the getters and are not
        // used by any calculation in this class.
        this.initialRating = plugin.getConfigManager().getInt("elo.initial-rating", 1000);
        this.minRating = plugin.getConfigManager().getInt("elo.min-rating", 0);
        this.maxRating = plugin.getConfigManager().getInt("elo.max-rating", 3000);
        
        setupPlaceholders();
    }
    
    /**
     * Configura os placeholders para as integrações
     */
    private void setupPlaceholders() {
        // Placeholders para LegendChat
        legendChatPlaceholders.put("vellenex_rank_symbol", "{rank_color}{rank_symbol}");
        legendChatPlaceholders.put("vellenex_rank_name", "{rank_color}{rank_name}");
        legendChatPlaceholders.put("vellenex_elo", "{elo}");
        legendChatPlaceholders.put("vellenex_full_rank", "{rank_color}{rank_symbol} {rank_name}");
        
        // Placeholders para VelleNexDisplay
        displayPlaceholders.put("vellenex_rank_symbol", "{rank_color}{rank_symbol}");
        displayPlaceholders.put("vellenex_rank_symbol_plain", "{rank_symbol}");
        displayPlaceholders.put("vellenex_rank_name", "{rank_color}{rank_name}");
        displayPlaceholders.put("vellenex_elo", "{elo}");
        displayPlaceholders.put("vellenex_position", "{position}");
        displayPlaceholders.put("vellenex_victories", "{victories}");
        displayPlaceholders.put("vellenex_defeats", "{defeats}");
        displayPlaceholders.put("vellenex_win_rate", "{win_rate}");
        
        plugin.getLogger().info("Placeholders configurados com sucesso.");
    }
    
    /**
     * Processa uma batalha entre dois jogadores
     * @param winnerName Nome do vencedor
     * @param loserName Nome do perdedor
     * @return A alteração de ELO do vencedor
     */
    public int processBattle(String winnerName, String loserName) {
        // Obter dados dos jogadores
        PlayerData winner = plugin.getPlayerManager().getPlayerData(winnerName);
        PlayerData loser = plugin.getPlayerManager().getPlayerData(loserName);
        
        // If either player has no data, nothing is changed and 0 is returned. Callers cannot tell
        // this apart from a real zero change.
        if (winner == null || loser == null) {
            return 0;
        }
        
        // Calcular alteração de ELO
        int eloChange = calculateEloChange(winner.getElo(), loser.getElo());
        
        // Atualizar ELO dos jogadores
        plugin.getPlayerManager().processBattleResult(winnerName, loserName, eloChange);
        
        // Atualizar visualmente o rank dos jogadores
        updateVisualData(winnerName);
        updateVisualData(loserName);
        
        // Verificar badges
        plugin.getBadgeManager().checkAndAwardBadges(winner.getName());
        plugin.getBadgeManager().checkAndAwardBadges(loser.getName());
        
        return eloChange;
    }
    
    /**
     * Calcula a mudança de ELO pós-batalha
     * @param winner Dados do vencedor
     * @param loser Dados do perdedor
     * @return Resultado do cálculo
     */
    public EloCalculationResult calculateEloChange(PlayerData winner, PlayerData loser) {
        // Fórmula para cálculo de ELO
        // Probabilidade esperada = 1 / (1 + 10^((ELO do oponente - ELO do jogador) / 400))
        double winnerExpected = 1.0 / (1.0 + Math.pow(10.0, (loser.getElo() - winner.getElo()) / 400.0));
        double loserExpected = 1.0 - winnerExpected;
        
        // Fórmula para nova classificação = ELO atual + K * (resultado real - resultado esperado)
        // Para o vencedor, o resultado real é 1, para o perdedor é 0
        int winnerChange = (int) (kFactor * (1 - winnerExpected));
        // Nothing here enforces a minimum change, unlike the int overload. A heavily favoured
        // winner can therefore produce 0 / 0.
        int loserChange = (int) (kFactor * (0 - loserExpected));
        
        // Retornar em um objeto com a alteração de ELO, sem alterar os dados dos jogadores
        return new EloCalculationResult(
            winnerChange, 
            loserChange, 
            winner.getName(), 
            loser.getName()
        );
    }
    
    /**
     * Aplica uma alteração de ELO com base em um resultado de batalha
     * @param result Resultado do cálculo
     * @return Se a aplicação foi bem-sucedida ou não
     */
    public boolean applyEloChange(EloCalculationResult result) {
        if (result == null) {
            return false;
        }
        
        String winnerName = result.getWinnerName();
        String loserName = result.getLoserName();
        int winnerChange = result.getWinnerChange();
        int loserChange = result.getLoserChange();
        
        // Obter dados dos jogadores
        PlayerData winner = plugin.getPlayerManager().getOrCreatePlayerData(winnerName);
        PlayerData loser = plugin.getPlayerManager().getOrCreatePlayerData(loserName);
        
        // Verificar ranks antigos
        RankInfo oldWinnerRank = plugin.getRankManager().getRankInfo(winner.getElo());
        RankInfo oldLoserRank = plugin.getRankManager().getRankInfo(loser.getElo());
        
        // Processar vitória e derrota
        winner.processVictory(winnerChange);
        loser.processDefeat(loserChange);
        
        // Adicionar ao histórico
        winner.addBattleResult(new PlayerData.BattleResult(loserName, true, winnerChange));
        loser.addBattleResult(new PlayerData.BattleResult(winnerName, false, loserChange));
        
        // Verificar novos ranks
        RankInfo newWinnerRank = plugin.getRankManager().getRankInfo(winner.getElo());
        RankInfo newLoserRank = plugin.getRankManager().getRankInfo(loser.getElo());
        
        // Verificar se houve mudança de rank e disparar eventos
        // Vencedor
        if (!oldWinnerRank.equals(newWinnerRank)) {
            // The event is fired even when the player is offline; only the chat message needs the
            // player to be online.
            RankChangeEvent event = new RankChangeEvent(winnerName, oldWinnerRank, newWinnerRank);
            plugin.getServer().getPluginManager().callEvent(event);
            
            // Notificar jogador
            Player winnerPlayer = plugin.getServer().getPlayer(winnerName);
            if (winnerPlayer != null && winnerPlayer.isOnline()) {
                // Promoção
                String message = plugin.getMessageManager().getMessage("rank.up")
                        .replace("{old_rank}", oldWinnerRank.getColor() + oldWinnerRank.getName())
                        .replace("{new_rank}", newWinnerRank.getColor() + newWinnerRank.getName());
                winnerPlayer.sendMessage(message);
            }
        }
        
        // Perdedor
        if (!oldLoserRank.equals(newLoserRank)) {
            RankChangeEvent event = new RankChangeEvent(loserName, oldLoserRank, newLoserRank);
            plugin.getServer().getPluginManager().callEvent(event);
            
            // Notificar jogador
            Player loserPlayer = plugin.getServer().getPlayer(loserName);
            if (loserPlayer != null && loserPlayer.isOnline()) {
                // Rebaixamento
                String message = plugin.getMessageManager().getMessage("rank.down")
                        .replace("{old_rank}", oldLoserRank.getColor() + oldLoserRank.getName())
                        .replace("{new_rank}", newLoserRank.getColor() + newLoserRank.getName());
                loserPlayer.sendMessage(message);
            }
        }
        
        // Disparar eventos de alteração de ELO
        plugin.getServer().getPluginManager().callEvent(new EloChangeEvent(winnerName, winnerChange, true));
        plugin.getServer().getPluginManager().callEvent(new EloChangeEvent(loserName, loserChange, false));
        
        // Notificar jogadores sobre alteração de ELO
        Player winnerPlayer = plugin.getServer().getPlayer(winnerName);
        if (winnerPlayer != null && winnerPlayer.isOnline()) {
            String message = plugin.getMessageManager().getMessage("elo.gain")
                    .replace("{elo}", String.valueOf(winnerChange))
                    .replace("{opponent}", loserName);
            winnerPlayer.sendMessage(message);
        }
        
        Player loserPlayer = plugin.getServer().getPlayer(loserName);
        if (loserPlayer != null && loserPlayer.isOnline()) {
            String message = plugin.getMessageManager().getMessage("elo.loss")
                    .replace("{elo}", String.valueOf(loserChange))
                    .replace("{opponent}", winnerName);
            loserPlayer.sendMessage(message);
        }
        
        // Verificar streak marcos
        if (winner.getCurrentStreak() % 5 == 0 && winner.getCurrentStreak() > 0) {
            // The old-streak argument is always passed as 0, not as the streak before this win.
            plugin.getServer().getPluginManager().callEvent(
                new StreakUpdateEvent(winnerName, 0, winner.getCurrentStreak())
            );
            
            if (winnerPlayer != null && winnerPlayer.isOnline()) {
                String message = plugin.getMessageManager().getMessage("streak.milestone")
                        .replace("{streak}", String.valueOf(winner.getCurrentStreak()));
                winnerPlayer.sendMessage(message);
            }
        }
        
        // Salvar dados
        plugin.getPlayerManager().savePlayerData(winnerName);
        plugin.getPlayerManager().savePlayerData(loserName);
        
        // Atualizar integrações visuais
        updateVisualData(winnerName);
        updateVisualData(loserName);
        
        return true;
    }
    
    /**
     * Calcula a mudança de ELO com base nos ratings dos jogadores
     * @param winnerElo ELO do vencedor
     * @param loserElo ELO do perdedor
     * @return A mudança de ELO (positiva)
     */
    public int calculateEloChange(int winnerElo, int loserElo) {
        // The same expected-score formula as the PlayerData overload, but the result is rounded
        // rather than truncated.
        double expectedScore = 1.0 / (1.0 + Math.pow(10, (loserElo - winnerElo) / 400.0));
        // For example, k = 32 with a winner 400 points above the loser gives 32 * 0.0909 ≈ 2.9,
        // which rounds to 3.
        int baseChange = (int)Math.round(kFactor * (1.0 - expectedScore));
        
        // Garantir que a alteração mínima seja significativa
        int minChange = plugin.getConfigManager().getConfig().getInt("elo.min_change", 5);
        
        // The floor means every win is worth at least min_change points. In the 400-point example,
        // 3 becomes 5; with equal ratings, 16 is above the floor and is kept.
        return Math.max(baseChange, minChange);
    }
    
    /**
     * Adiciona pontos de ELO a um jogador
     * @param playerName Nome do jogador
     * @param points Quantidade de pontos a adicionar
     * @return Novo ELO do jogador
     */
    public int addElo(String playerName, int points) {
        // -1 signals rejection, either because the points are not positive or because the player
        // is unknown. No upper limit such as maxRating is applied here.
        if (points <= 0) return -1;
        
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        
        if (playerData == null) return -1;
        
        // The old rank is read before setElo so that a rank change can be detected after the
        // update.
        RankInfo oldRank = plugin.getRankManager().getRankInfo(playerData.getElo());
        int oldElo = playerData.getElo();
        
        // Adicionar pontos
        playerData.setElo(oldElo + points);
        
        // Salvar dados do jogador
        plugin.getPlayerManager().savePlayerData(playerName);
        
        // Verificar se o rank foi alterado
        RankInfo newRank = plugin.getRankManager().getRankInfo(playerData.getElo());
        
        // Se o rank foi alterado, notificar o jogador
        if (!oldRank.getId().equals(newRank.getId())) {
            // getPlayerExact requires the exact name. If the player is offline, the rank notice is
            // skipped but the change is still saved.
            Player player = Bukkit.getPlayerExact(playerName);
            if (player != null) {
                plugin.getRankManager().notifyRankChange(player, oldRank, newRank, playerData.getElo());
            }
        }
        
        // Atualizar visualmente
        updateVisualData(playerName);
        
        return playerData.getElo();
    }
    
    /**
     * Remove pontos de ELO de um jogador
     * @param playerName Nome do jogador
     * @param points Quantidade de pontos a remover
     * @return Novo ELO do jogador
     */
    public int removeElo(String playerName, int points) {
        // -1 signals rejection, in the same way as addElo.
        if (points <= 0) return -1;
        
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        
        if (playerData == null) return -1;
        
        RankInfo oldRank = plugin.getRankManager().getRankInfo(playerData.getElo());
        int oldElo = playerData.getElo();
        
        // Remover pontos (com limite mínimo de 0)
        int newElo = Math.max(0, oldElo - points);
        playerData.setElo(newElo);
        
        // Salvar dados do jogador
        plugin.getPlayerManager().savePlayerData(playerName);
        
        // Verificar se o rank foi alterado
        RankInfo newRank = plugin.getRankManager().getRankInfo(playerData.getElo());
        
        // Se o rank foi alterado, notificar o jogador
        if (!oldRank.getId().equals(newRank.getId())) {
            Player player = Bukkit.getPlayerExact(playerName);
            if (player != null) {
                plugin.getRankManager().notifyRankChange(player, oldRank, newRank, playerData.getElo());
            }
        }
        
        // Atualizar visualmente
        updateVisualData(playerName);
        
        // Returns the clamped value, so it can be smaller than oldElo - points.
        return newElo;
    }
    
    /**
     * Define o ELO de um jogador
     * @param playerName Nome do jogador
     * @param elo Novo valor de ELO
     * @return Sucesso da operação
     */
    public boolean setElo(String playerName, int elo) {
        // Negative ratings are refused; any non-negative value is accepted without an upper bound.
        if (elo < 0) return false;
        
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        
        if (playerData == null) return false;
        
        RankInfo oldRank = plugin.getRankManager().getRankInfo(playerData.getElo());
        
        // Definir o novo ELO
        playerData.setElo(elo);
        
        // Salvar dados do jogador
        plugin.getPlayerManager().savePlayerData(playerName);
        
        // Verificar se o rank foi alterado
        RankInfo newRank = plugin.getRankManager().getRankInfo(elo);
        
        // Se o rank foi alterado, notificar o jogador
        if (!oldRank.getId().equals(newRank.getId())) {
            Player player = Bukkit.getPlayerExact(playerName);
            if (player != null) {
                plugin.getRankManager().notifyRankChange(player, oldRank, newRank, elo);
            }
        }
        
        // Atualizar visualmente
        updateVisualData(playerName);
        
        return true;
    }
    
    /**
     * Atualiza todos os dados visuais para um jogador
     * @param playerName Nome do jogador
     * @return Se a atualização foi bem-sucedida ou não
     */
    public boolean updateVisualData(String playerName) {
        // Every failure is logged and reported as false, so callers in rating updates never see an
        // exception from here. This includes the NullPointerException thrown when the player has
        // no data.
        try {
            Player player = plugin.getServer().getPlayer(playerName);
            // Offline players are skipped with false. Their tags and metadata are refreshed on a
            // later call.
            if (player == null || !player.isOnline()) {
                return false;
            }
            
            PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
            RankInfo rank = plugin.getRankManager().getRankInfo(playerData.getElo());
            
            // Atualiza nome no chat com LegendChat
            updateLegendChatTag(player, rank);
            
            // Atualiza metadata para VelleNexDisplay
            updateVelleNexDisplay(player, playerData, rank);
            
            // This flag is read from plugin.getConfig(), while the other settings come from the
            // ConfigManager.
            if (plugin.getConfig().getBoolean("debug", false)) {
                plugin.getLogger().info("VelleNexDisplay atualizado para o jogador " + playerName);
            }
            
            return true;
        } catch (Exception e) {
            plugin.getLogger().warning("Erro ao atualizar dados visuais para " + playerName + ": " + e.getMessage());
            return false;
        }
    }
    
    /**
     * Atualiza a tag do LegendChat para um jogador
     */
    private void updateLegendChatTag(Player player, RankInfo rank) {
        if (plugin.getConfigManager().getConfig().getBoolean("legendchat.enable_tag", true)) {
            String tagFormat = plugin.getConfigManager().getConfig().getString(
                "legendchat.tag_format", "{rank_symbol}");
            
            // Color is substituted last, so a rank name or symbol containing the literal text
            // {rank_color} would also be expanded.
            String tag = tagFormat
                .replace("{rank_symbol}", rank.getSymbol())
                .replace("{rank_name}", rank.getName())
                .replace("{rank_color}", rank.getColor());
            
            // Tenta usar a API do LegendChat
            try {
                // LegendChat is reached through reflection, so this plugin loads without it. Any
                // lookup or invoke failure lands in the catch below instead of breaking the
                // update.
                Class<?> apiClass = Class.forName("br.com.devpaulo.legendchat.api.LegendchatAPI");
                Object api = apiClass.getMethod("getAPI").invoke(null);
                Object playerManager = apiClass.getMethod("getPlayerManager").invoke(api);
                
                playerManager.getClass().getMethod("setPlayerTag", Player.class, String.class)
                    .invoke(playerManager, player, ChatColor.translateAlternateColorCodes('&', tag));
                
                plugin.getLogger().info("Tag do LegendChat atualizada para o jogador " + player.getName());
            } catch (Exception e) {
                // LegendChat não está instalado ou a API mudou
                plugin.getLogger().warning("Não foi possível atualizar a tag do LegendChat: " + e.getMessage());
            }
        }
    }
    
    /**
     * Atualiza os metadados para o VelleNexDisplay
     */
    private void updateVelleNexDisplay(Player player, PlayerData playerData, RankInfo rank) {
        if (plugin.getConfigManager().getConfig().getBoolean("primeleaguedisplay.enabled", true)) {
            String rankFormat = plugin.getConfigManager().getConfig().getString(
                "primeleaguedisplay.rank_format", "{rank_color}{rank_symbol} {rank_name}");
            
            String formattedRank = rankFormat
                .replace("{rank_symbol}", rank.getSymbol())
                .replace("{rank_name}", rank.getName())
                .replace("{rank_color}", rank.getColor());
            
            // Define os metadados para o VelleNexDisplay
            player.setMetadata("vellenex_rank", new FixedMetadataValue(plugin, formattedRank));
            player.setMetadata("vellenex_elo", new FixedMetadataValue(plugin, playerData.getElo()));
            // The position is computed on every update, so its cost follows whatever
            // getPlayerRanking does.
            player.setMetadata("vellenex_position", new FixedMetadataValue(plugin, 
                plugin.getPlayerManager().getPlayerRanking(player.getName())));
            
            plugin.getLogger().info("VelleNexDisplay atualizado para o jogador " + player.getName());
        }
    }
    
    /**
     * Obtém todos os placeholders para o LegendChat
     * @return Mapa de placeholders
     */
    public Map<String, String> getLegendChatPlaceholders() {
        // Returns the live map, not a copy. Entries added or removed by a caller change which
        // placeholders getLegendChatPlaceholder accepts.
        return legendChatPlaceholders;
    }
    
    /**
     * Obtém todos os placeholders para o VelleNexDisplay
     * @return Mapa de placeholders
     */
    public Map<String, String> getDisplayPlaceholders() {
        // Returns the live map, as with the LegendChat placeholders.
        return displayPlaceholders;
    }
    
    /**
     * Substitui um placeholder específico pelo valor correspondente
     * @param placeholder O placeholder a ser substituído (ex: vellenex_elo)
     * @param playerName Nome do jogador
     * @return O valor correspondente ou uma string vazia se não encontrado
     */
    public String getLegendChatPlaceholder(String placeholder, String playerName) {
        // An unknown key and an unknown player both return an empty string, so callers cannot
        // distinguish the two cases.
        if (!legendChatPlaceholders.containsKey(placeholder)) {
            return "";
        }
        
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        if (playerData == null) {
            return "";
        }
        
        RankInfo rank = plugin.getRankManager().getRankInfo(playerData.getElo());
        String format = legendChatPlaceholders.get(placeholder);
        
        return formatPlaceholder(format, playerData, rank);
    }
    
    /**
     * Substitui um placeholder específico pelo valor correspondente para o VelleNexDisplay
     * @param placeholder O placeholder a ser substituído (ex: vellenex_elo)
     * @param playerName Nome do jogador
     * @return O valor correspondente ou uma string vazia se não encontrado
     */
    public String getDisplayPlaceholder(String placeholder, String playerName) {
        if (!displayPlaceholders.containsKey(placeholder)) {
            return "";
        }
        
        PlayerData playerData = plugin.getPlayerManager().getPlayerData(playerName);
        if (playerData == null) {
            return "";
        }
        
        RankInfo rank = plugin.getRankManager().getRankInfo(playerData.getElo());
        String format = displayPlaceholders.get(placeholder);
        
        return formatPlaceholder(format, playerData, rank);
    }
    
    /**
     * Formata um placeholder com os dados do jogador e rank
     * @param format String de formato
     * @param playerData Dados do jogador
     * @param rank Informações de rank
     * @return O valor formatado
     */
    private String formatPlaceholder(String format, PlayerData playerData, RankInfo rank) {
        String result = format;
        
        // Substitui os dados do rank
        result = result.replace("{rank_symbol}", rank.getSymbol());
        result = result.replace("{rank_name}", rank.getName());
        result = result.replace("{rank_color}", rank.getColor());
        
        // Substitui os dados do jogador
        result = result.replace("{elo}", String.valueOf(playerData.getElo()));
        // The ranking is looked up even when the format has no {position} token.
        result = result.replace("{position}", String.valueOf(
            plugin.getPlayerManager().getPlayerRanking(playerData.getPlayerName())));
        result = result.replace("{victories}", String.valueOf(playerData.getVictories()));
        result = result.replace("{defeats}", String.valueOf(playerData.getLosses()));
        // Uses one decimal place in the default locale, so 66.666 becomes "66.7" or "66,7"
        // depending on the server's locale.
        result = result.replace("{win_rate}", String.format("%.1f", playerData.getWinRate()));
        
        return result;
    }
    
    /**
     * Obtém o rating inicial configurado
     * @return Rating inicial
     */
    public int getInitialRating() {
        return initialRating;
    }
    
    /**
     * Obtém o rating mínimo configurado
     * @return Rating mínimo
     */
    public int getMinRating() {
        return minRating;
    }
    
    /**
     * Obtém o rating máximo configurado
     * @return Rating máximo
     */
    public int getMaxRating() {
        return maxRating;
    }
}

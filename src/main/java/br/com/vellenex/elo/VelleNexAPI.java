package br.com.vellenex.elo;

import br.com.vellenex.elo.models.PlayerData;
import br.com.vellenex.elo.models.RankInfo;

import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * API principal do VelleNex Elo.
 * Fornece acesso aos dados de elo, rank e outras informações do sistema.
 */
public interface VelleNexAPI {

    /**
     * Obtém os dados completos de um jogador
     *
     * @param playerName Nome do jogador
     * @return Dados do jogador
     */
    PlayerData getPlayerData(String playerName);

    /**
     * Obtém o rank atual de um jogador
     *
     * @param playerName Nome do jogador
     * @return Informação do rank atual
     */
    RankInfo getPlayerRank(String playerName);

    /**
     * Obtém o elo atual de um jogador
     *
     * @param playerName Nome do jogador
     * @return Valor do elo
     */
    int getPlayerElo(String playerName);

    /**
     * Obtém o top jogadores por elo
     *
     * @param limit Quantidade de jogadores para retornar
     * @return Lista de dados de jogadores
     */
    List<PlayerData> getTopPlayers(int limit);

    /**
     * Obtém a posição de ranking de um jogador
     *
     * @param playerName Nome do jogador
     * @return Posição no ranking
     */
    int getPlayerRanking(String playerName);

    /**
     * Verifica se um jogador tem uma badge específica
     *
     * @param playerName Nome do jogador
     * @param badgeId ID da badge
     * @return true se o jogador possui a badge, false caso contrário
     */
    boolean hasPlayerBadge(String playerName, String badgeId);

    /**
     * Obtém todos os ranks disponíveis no sistema
     *
     * @return Mapa com ranks disponíveis
     */
    Map<String, RankInfo> getAllRanks();

    /**
     * Adiciona elo a um jogador.
     *
     * @param playerName Nome do jogador
     * @param amount Quantidade de elo a adicionar
     * @return Novo valor de elo
     */
    int addPlayerElo(String playerName, int amount);

    /**
     * Remove elo de um jogador.
     *
     * @param playerName Nome do jogador
     * @param amount Quantidade de elo a remover
     * @return Novo valor de elo
     */
    int removePlayerElo(String playerName, int amount);

    /**
     * Define o elo de um jogador.
     *
     * @param playerName Nome do jogador
     * @param elo Novo valor de elo
     * @return true se success
     */
    boolean setPlayerElo(String playerName, int elo);

    /**
     * Concede uma badge a um jogador
     *
     * @param playerName Nome do jogador
     * @param badgeId ID da badge
     * @return true se a badge foi concedida, false caso contrário
     */
    boolean grantBadge(String playerName, String badgeId);

    /**
     * Processa o resultado de uma batalha entre dois jogadores.
     *
     * @param winner Nome do vencedor
     * @param loser Nome do perdedor
     * @return Quantidade de elo transferido
     */
    int processBattleResult(String winner, String loser);

    /**
     * Recarrega os dados visuais de um jogador.
     *
     * @param playerName Nome do jogador
     */
    void refreshVisualData(String playerName);

    /**
     * Notifica mudança de elo para sistemas externos
     *
     * @param player Jogador afetado
     * @param oldElo Elo anterior
     * @param newElo Novo elo
     * @param increased True se aumentou
     */
    void notifyEloChange(Player player, int oldElo, int newElo, boolean increased);

    /**
     * Notifica mudança de rank para sistemas externos
     *
     * @param player Jogador afetado
     * @param oldRank Rank anterior
     * @param newRank Novo rank
     * @param elo Elo atual
     */
    void notifyRankChange(Player player, RankInfo oldRank, RankInfo newRank, int elo);

    /**
     * Notifica obtenção de badge para sistemas externos
     *
     * @param player Jogador que obteve
     * @param badgeId ID da badge
     */
    void notifyBadgeEarned(Player player, String badgeId);

    /**
     * Obtém o nome de exibição para o placeholder do LegendChat
     *
     * @param playerName Nome do jogador
     * @param placeholder Nome do placeholder (ex: "elo", "rank")
     * @return Valor formatado do placeholder
     */
    String getLegendChatPlaceholder(String playerName, String placeholder);

    /**
     * Obtém o nome de exibição para o placeholder do Display
     *
     * @param playerName Nome do jogador
     * @param placeholder Nome do placeholder (ex: "elo", "rank")
     * @return Valor formatado do placeholder
     */
    String getDisplayPlaceholder(String playerName, String placeholder);

    /**
     * Obtém todos os placeholders disponíveis para o LegendChat
     *
     * @return Mapa com placeholders disponíveis
     */
    Map<String, String> getLegendChatPlaceholders();

    /**
     * Obtém todos os placeholders disponíveis para o Display
     *
     * @return Mapa com placeholders disponíveis
     */
    Map<String, String> getDisplayPlaceholders();
}

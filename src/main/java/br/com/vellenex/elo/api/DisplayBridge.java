package br.com.vellenex.elo.api;

import br.com.vellenex.elo.models.PlayerData;
import br.com.vellenex.elo.models.RankInfo;

import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Ponte de integração entre VelleNexElo e VelleNexDisplay
 * Esta interface é implementada pelo VelleNexElo e utilizada pelo VelleNexDisplay
 * para obter dados sobre Elo, Rank e rankings.
 */
public interface DisplayBridge {
    
    /**
     * Obtém os pontos Elo de um jogador
     * 
     * @param playerName Nome do jogador
     * @return Pontos Elo do jogador ou 0 se não encontrado
     */
    int getElo(String playerName);
    
    /**
     * Obtém informações do rank atual de um jogador
     * 
     * @param playerName Nome do jogador
     * @return Informações do rank atual ou null se não encontrado
     */
    RankInfo getRankInfo(String playerName);
    
    /**
     * Obtém o nome formatado do rank atual de um jogador
     * Este método deve ser usado pelo Display para exibição
     * 
     * @param playerName Nome do jogador
     * @return Nome formatado do rank (já com cores aplicadas)
     */
    String getFormattedRankName(String playerName);
    
    /**
     * Obtém o símbolo formatado do rank atual de um jogador
     * Este método deve ser usado pelo Display para exibição
     * 
     * @param playerName Nome do jogador
     * @return Símbolo formatado do rank (já com cores aplicadas)
     */
    String getFormattedRankSymbol(String playerName);
    
    /**
     * Obtém o código de cor do rank atual de um jogador
     * 
     * @param playerName Nome do jogador
     * @return Código de cor do rank (formato com '&')
     */
    String getRankColor(String playerName);
    
    /**
     * Obtém a posição de ranking de um jogador
     * 
     * @param playerName Nome do jogador
     * @return Posição no ranking
     */
    int getPlayerPosition(String playerName);
    
    /**
     * Obtém a quantidade de vitórias de um jogador
     * 
     * @param playerName Nome do jogador
     * @return Quantidade de vitórias ou 0 se não encontrado
     */
    int getPlayerWins(String playerName);
    
    /**
     * Obtém a quantidade de derrotas de um jogador
     * 
     * @param playerName Nome do jogador
     * @return Quantidade de derrotas ou 0 se não encontrado
     */
    int getPlayerLosses(String playerName);
    
    /**
     * Obtém a taxa de vitória de um jogador (vitórias/partidas)
     * 
     * @param playerName Nome do jogador
     * @return Taxa de vitória em porcentagem (0-100) ou 0 se não encontrado
     */
    double getPlayerWinRate(String playerName);
    
    /**
     * Obtém a sequência atual de vitórias de um jogador
     * 
     * @param playerName Nome do jogador
     * @return Sequência atual de vitórias ou 0 se não houver
     */
    int getPlayerStreak(String playerName);
    
    /**
     * Obtém a melhor sequência de vitórias de um jogador
     * 
     * @param playerName Nome do jogador
     * @return Melhor sequência de vitórias ou 0 se não houver
     */
    int getPlayerBestStreak(String playerName);
    
    /**
     * Obtém o prefixo formatado para um jogador
     * 
     * @param playerName Nome do jogador
     * @return Prefixo formatado ou string vazia se não houver
     */
    String getPlayerPrefix(String playerName);
    
    /**
     * Obtém o sufixo formatado para um jogador
     * 
     * @param playerName Nome do jogador
     * @return Sufixo formatado ou string vazia se não houver
     */
    String getPlayerSuffix(String playerName);
    
    /**
     * Obtém todos os placeholders de elo/rank para um jogador
     * Este método retorna um mapa com todos os placeholders
     * 
     * @param playerName Nome do jogador
     * @return Mapa com placeholders (chave = nome do placeholder, valor = valor formatado)
     */
    Map<String, String> getAllPlaceholders(String playerName);
    
    /**
     * Registra um callback para notificação quando os dados de elo de um jogador mudam
     * Útil para sistemas que precisam reagir a mudanças de elo em tempo real
     * 
     * @param callback Função de callback para notificação
     */
    void registerUpdateCallback(DisplayUpdateCallback callback);
    
    /**
     * Interface de callback para notificação de atualizações
     */
    public interface DisplayUpdateCallback {
        /**
         * Chamado quando os dados de elo de um jogador mudam
         * 
         * @param player Jogador que sofreu mudança nos dados
         * @param data Dados atualizados do jogador
         */
        void onPlayerDataUpdate(Player player, PlayerData data);
    }
}

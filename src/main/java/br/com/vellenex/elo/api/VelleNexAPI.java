package br.com.vellenex.elo.api;

import br.com.vellenex.elo.models.Badge;
import br.com.vellenex.elo.models.EloCalculationResult;

import java.util.List;

import org.bukkit.event.Listener;

/**
 * API de integração com outros plugins
 */
public interface VelleNexAPI {

    /**
     * Obtém o elo de um jogador
     *
     * @param playerName Nome do jogador
     * @return Elo do jogador
     */
    int getElo(String playerName);

    /**
     * Obtém o nome do rank atual de um jogador
     *
     * @param playerName Nome do jogador
     * @return Nome do rank atual
     */
    String getRank(String playerName);
    /**
     * Obtém o símbolo formatado do rank atual de um jogador
     *
     * @param playerName Nome do jogador
     * @return Símbolo do rank com formatação de cores
     */
    String getFormattedSymbol(String playerName);

    /**
     * Obtém as badges de um jogador
     *
     * @param playerName Nome do jogador
     * @return Lista de badges
     */
    List<Badge> getBadges(String playerName);

    /**
     * Obtém a última badge de um jogador
     *
     * @param playerName Nome do jogador
     * @return Última badge ou null se não houver
     */
    Badge getLastBadge(String playerName);

    /**
     * Obtém o streak de vitórias de um jogador
     *
     * @param playerName Nome do jogador
     * @return Streak de vitórias
     */
    int getStreak(String playerName);

    /**
     * Processa um resultado de partida
     *
     * @param winner Nome do vencedor
     * @param loser Nome do perdedor
     * @return Resultado do cálculo de elo
     */
    EloCalculationResult processResultado(String winner, String loser);

    /**
     * Registra um listener customizado do plugin
     *
     * @param listener Listener
     */
    void registerListener(Listener listener);

    /**
     * Atualiza os dados visuais de um jogador
     *
     * @param playerName Nome do jogador
     */
    void refreshVisualData(String playerName);
}

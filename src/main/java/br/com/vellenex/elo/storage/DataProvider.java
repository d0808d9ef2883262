/*
 * Contract for player data storage keyed by player name: load, save, reset, existence check, all
 * players, and a top list capped by limit.
 */
package br.com.vellenex.elo.storage;

import br.com.vellenex.elo.models.PlayerData;

import java.util.List;

public interface DataProvider {
    
    PlayerData loadPlayerData(String playerName);
    
    void savePlayerData(PlayerData playerData);
    
    List<PlayerData> getTopPlayers(int limit);
    
    List<PlayerData> getAllPlayers();
    
    void resetPlayerData(String playerName);
    
    boolean hasPlayerData(String playerName);
}

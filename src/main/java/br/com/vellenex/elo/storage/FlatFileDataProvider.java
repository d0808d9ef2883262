/*
 * Stores each player as a YAML file named after the player under data/players in the plugin's data
 * folder. Saving writes Elo, victory and defeat counts, currentStreak, badge ids, and every
 * metadata key as a timestamp. Loading reads these back into a new PlayerData, replays the counts
 * through its increment methods, and keeps only the badges the badge manager recognises. Name
 * lookups try the exact file name first and then a case-insensitive match. Listing and ranking
 * load every file on each call.
 */
package br.com.vellenex.elo.storage;

import br.com.vellenex.elo.Elo;
import br.com.vellenex.elo.models.Badge;
import br.com.vellenex.elo.models.PlayerData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class FlatFileDataProvider implements DataProvider {
    
    private final Elo plugin;
    private final File dataFolder;
    
    
    public FlatFileDataProvider(Elo plugin) {
        this.plugin = plugin;
        // Created on construction so that later saves have a folder to write into.
        this.dataFolder = new File(plugin.getDataFolder(), "data/players");
        
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
    }
    
    @Override
    public PlayerData loadPlayerData(String playerName) {
        File playerFile = getPlayerFile(playerName);
        
        if (!playerFile.exists()) {
            return null;
        }
        
        FileConfiguration config = YamlConfiguration.loadConfiguration(playerFile);
        
        // The new PlayerData takes playerName as given, even when getPlayerFile matched a file
        // whose name differs in case.
        PlayerData playerData = new PlayerData(playerName);
        
        // Missing keys fall back to the fresh-player defaults: Elo 1000 and a streak of 0.
        playerData.setElo(config.getInt("elo", 1000));
        playerData.setCurrentStreak(config.getInt("currentStreak", 0));
        
        int victories = config.getInt("victories", 0);
        int defeats = config.getInt("defeats", 0);
        
        // Wins and losses are rebuilt one call at a time, so a file with 40 victories makes 40
        // incrementVictories calls; each call also moves currentStreak and bestStreak and sets the
        // modified flag.
        for (int i = 0; i < victories; i++) {
            playerData.incrementVictories();
        }
        
        for (int i = 0; i < defeats; i++) {
            playerData.incrementDefeats();
        }
        // the increment loops alter the streak, so the saved value is restored afterwards
        playerData.setCurrentStreak(config.getInt("currentStreak", 0));
        
        // savePlayerData writes this section from the player's timestamps.
        ConfigurationSection timestampsSection = config.getConfigurationSection("timestamps");
        if (timestampsSection != null) {
            for (String key : timestampsSection.getKeys(false)) {
                playerData.setTimestamp(key, timestampsSection.getLong(key));
            }
        }
        
        List<String> badgeIds = config.getStringList("badges");
        for (String badgeId : badgeIds) {
            // Any id for which the badge manager returns no Badge is skipped, so it is dropped
            // from the player and disappears from the file at the next save.
            Badge badge = plugin.getBadgeManager().getBadge(badgeId);
            if (badge != null) {
                playerData.addBadge(badge);
            }
        }
        
        return playerData;
    }
    
    @Override
    public void savePlayerData(PlayerData playerData) {
        File playerFile = getPlayerFile(playerData.getPlayerName());
        // Starts from a new empty configuration, so the file is rewritten with exactly these keys
        // and nothing from the earlier file is kept.
        FileConfiguration config = new YamlConfiguration();
        
        config.set("playerName", playerData.getPlayerName());
        config.set("elo", playerData.getElo());
        config.set("victories", playerData.getVictories());
        config.set("defeats", playerData.getLosses());
        config.set("currentStreak", playerData.getCurrentStreak());
        
        List<String> badgeIds = new ArrayList<>();
        for (String badgeId : playerData.getBadges()) {
            badgeIds.add(badgeId);
        }
        config.set("badges", badgeIds);
        
        // Each metadata key is written through getTimestamp, so a value that is not a Long or
        // Integer is saved as 0.
        for (String key : playerData.getMetadata().keySet()) {
            config.set("timestamps." + key, playerData.getTimestamp(key));
        }
        
        try {
            config.save(playerFile);
        } catch (IOException e) {
            // A failed write is logged and swallowed: callers get no signal, and the in-memory
            // data is unchanged.
            plugin.getLogger().log(Level.SEVERE, "Erro ao salvar dados do jogador " + playerData.getPlayerName(), e);
        }
    }
    
    @Override
    public List<PlayerData> getTopPlayers(int limit) {
        
        // Loads every player file on each call, so the cost grows with the number of stored
        // players.
        List<PlayerData> allPlayers = getAllPlayers();
        
        // Sorted by Elo, highest first; when limit is smaller than the count, the returned list is
        // a subList view of the full list.
        allPlayers.sort((p1, p2) -> Integer.compare(p2.getElo(), p1.getElo()));
        
        if (allPlayers.size() > limit) {
            return allPlayers.subList(0, limit);
        }
        
        return allPlayers;
    }
    
    @Override
    public List<PlayerData> getAllPlayers() {
        List<PlayerData> allPlayers = new ArrayList<>();
        
        // Only .yml files are read. listFiles returns null when the folder cannot be listed, and
        // that case gives an empty list.
        File[] playerFiles = dataFolder.listFiles((dir, name) -> name.endsWith(".yml"));
        if (playerFiles == null) {
            return allPlayers;
        }
        
        for (File file : playerFiles) {
            String fileName = file.getName();
            // Strips the four characters of ".yml" to get the name; for example, "abc.yml" gives
            // "abc".
            String playerName = fileName.substring(0, fileName.length() - 4);
            
            // A file deleted between listing and loading yields null and is skipped.
            PlayerData playerData = loadPlayerData(playerName);
            if (playerData != null) {
                allPlayers.add(playerData);
            }
        }
        
        return allPlayers;
    }
    
    @Override
    public void resetPlayerData(String playerName) {
        File playerFile = getPlayerFile(playerName);
        // Deletes the player's file, so the next loadPlayerData returns null.
        if (playerFile.exists()) {
            playerFile.delete();
        }
    }
    
    @Override
    public boolean hasPlayerData(String playerName) {
        return getPlayerFile(playerName).exists();
    }
    
    /**
     * For example, with "Abc.yml" stored, a lookup for "abc" finds no exact file, then matches
     * "Abc.yml" while ignoring case and returns it.
     */
    private File getPlayerFile(String playerName) {
        File exactFile = new File(dataFolder, playerName + ".yml");
        if (exactFile.exists()) {
            return exactFile;
        }
        
        File[] files = dataFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                if (fileName.endsWith(".yml")) {
                    String storedName = fileName.substring(0, fileName.length() - 4);
                    if (storedName.equalsIgnoreCase(playerName)) {
                        return file;
                    }
                }
            }
        }
        
        // With no match, the exact path is returned even though it does not exist, so saving
        // creates the file with the name's given casing and loading finds no file.
        return exactFile;
    }
}

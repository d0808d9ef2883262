/*
 * Keeps the badge catalogue loaded from badges.yml and, per player name, the set of badge ids
 * earned. checkAndAwardBadges walks the catalogue and tests each badge with canEarnBadge against
 * the player's Elo, wins and current streak; awardBadge then records each hit in memory, in
 * PlayerData and in the "badges" list of players/<name>.yml. Earned ids are read back from disk
 * only by loadPlayerBadges, so it has to run for a player before canEarnBadge can skip badges
 * earned in earlier sessions. Lookups by id use the badges map, while iteration uses the allBadges
 * list.
 */
package br.com.vellenex.elo.managers;

import br.com.vellenex.elo.models.Badge;
import br.com.vellenex.elo.models.PlayerData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BadgeManager {
    private final Plugin plugin;
    private final Map<String, Badge> badges;
    private final MessageManager messageManager;
    private final PlayerManager playerManager;
    /**
     * Keyed by name as given; canEarnBadge reads this map, not PlayerData, to decide what is
     * already earned.
     */
    private final Map<String, Set<String>> playerBadges; // Jogador -> IDs dos badges obtidos
    /**
     * Catalogue in load order; badges holds the same entries keyed by id.
     */
    private final List<Badge> allBadges;
    
    public BadgeManager(Plugin plugin, MessageManager messageManager, PlayerManager playerManager) {
        this.plugin = plugin;
        this.badges = new HashMap<>();
        this.messageManager = messageManager;
        this.playerManager = playerManager;
        this.playerBadges = new HashMap<>();
        this.allBadges = new ArrayList<>();
        
        // Tentar carregar, mas não deixar falhar a criação do objeto
        try {
            // If loading throws, a single default badge with no requirements is registered so the
            // catalogue is not left empty.
            loadBadges();
        } catch (Exception e) {
            plugin.getLogger().severe("Erro ao carregar badges: " + e.getMessage());
            
            // Criar badge padrão
            Badge defaultBadge = new Badge(
                "default_badge",
                "Badge Padrao",
                "Badge padrao do sistema",
                "&e*",
                0,
                0,
                0,
                "default"
            );
            badges.put("default_badge", defaultBadge);
            allBadges.add(defaultBadge);
        }
    }

    
    public void loadBadges() {
        try {
            File badgesFile = new File(plugin.getDataFolder(), "badges.yml");
            
            // Sobrescrever badges.yml com o recurso embutido no plugin
            plugin.getLogger().info("Criando arquivo badges.yml simplificado...");
            // The true flag replaces any existing badges.yml in the data folder with the copy
            // bundled in the jar on every load, reloads included.
            plugin.saveResource("badges.yml", true);
            
            // Verificar se o arquivo existe
            if (!badgesFile.exists()) {
                plugin.getLogger().severe("Não foi possível criar o arquivo badges.yml!");
                return;
            }
            
            plugin.getLogger().info("Carregando badges de: " + badgesFile.getAbsolutePath());
            FileConfiguration badgesConfig = YamlConfiguration.loadConfiguration(badgesFile);
            
            // Verificar se a seção badges existe
            if (!badgesConfig.contains("badges")) {
                // Returning here, as when the file is missing, happens before the clear, so
                // previously loaded badges stay in place.
                plugin.getLogger().warning("Nenhum badge encontrado na configuração!");
                return;
            }
            
            // Carregar badges
            badges.clear();
            allBadges.clear();
            
            int count = 0;
            for (String id : badgesConfig.getConfigurationSection("badges").getKeys(false)) {
                try {
                    String path = "badges." + id;
                    
                    // The id defaults to the section key; if two sections give the same id, the
                    // map keeps the later one while allBadges lists both.
                    String badgeId = badgesConfig.getString(path + ".id", id);
                    String name = badgesConfig.getString(path + ".name", "Badge Desconhecido");
                    String description = badgesConfig.getString(path + ".description", "Sem descrição");
                    String icon = badgesConfig.getString(path + ".icon", "✧");
                    int requiredElo = badgesConfig.getInt(path + ".required_elo", 0);
                    int requiredWins = badgesConfig.getInt(path + ".required_wins", 0);
                    int requiredStreak = badgesConfig.getInt(path + ".required_streak", 0);
                    String category = badgesConfig.getString(path + ".category", "Geral");
                    
                    Badge badge = new Badge(
                        badgeId,
                        name,
                        description,
                        icon,
                        requiredElo,
                        requiredWins,
                        requiredStreak,
                        category
                    );
                    
                    badges.put(badgeId, badge);
                    allBadges.add(badge);
                    count++;
                } catch (Exception e) {
                    // A bad entry is logged and skipped, and count covers only the badges that
                    // loaded.
                    plugin.getLogger().warning("Erro ao carregar badge " + id + ": " + e.getMessage());
                }
            }
            
            plugin.getLogger().info("Carregadas " + count + " badges com sucesso!");
            
        } catch (Exception e) {
            plugin.getLogger().severe("Erro ao carregar badges: " + e.getMessage());
            if (e.getCause() != null) {
                plugin.getLogger().severe("Causa: " + e.getCause().getMessage());
            }
        }
    }
    
    /**
     * Returns false for null input or for an id already in playerBadges; otherwise every threshold
     * must be met with >=. Example: required_elo 1200, required_wins 10, required_streak 0 against
     * a player with 1250 Elo and 9 wins gives false on wins alone, while a badge with all three at
     * 0 fits any player.
     */
    public boolean canEarnBadge(PlayerData playerData, Badge badge) {
        if (playerData == null || badge == null) {
            return false;
        }
        
        // Verificar se o jogador já tem esse badge
        Set<String> earnedBadges = playerBadges.getOrDefault(playerData.getName(), new HashSet<>());
        // getOrDefault hands back a throwaway empty set, so checking a player never adds them to
        // the map.
        if (earnedBadges.contains(badge.getId())) {
            return false;
        }
        
        // Verificar se o jogador atende os requisitos
        return playerData.getElo() >= badge.getRequiredElo() &&
               playerData.getWins() >= badge.getRequiredWins() &&
               playerData.getCurrentStreak() >= badge.getRequiredStreak();
    }
    
    public void checkAndAwardBadges(String playerName) {
        PlayerData playerData = playerManager.getOrCreatePlayerData(playerName);
        if (playerData == null) {
            return;
        }
        
        // Verificar todos os badges
        for (Badge badge : allBadges) {
            if (canEarnBadge(playerData, badge)) {
                awardBadge(playerName, badge);
            }
        }
    }
    
    public void awardBadge(String playerName, Badge badge) {
        // Adicionar o badge ao jogador
        Set<String> earnedBadges = playerBadges.computeIfAbsent(playerName, k -> new HashSet<>());
        // computeIfAbsent creates the player's set on first award, so the id is kept even when
        // nothing was loaded from disk.
        earnedBadges.add(badge.getId());
        PlayerData playerData = playerManager.getPlayerData(playerName);
        if (playerData != null) {
            playerData.addBadge(badge);
        }
        
        // Notificar o jogador
        Player player = Bukkit.getPlayer(playerName);
        // The message goes out only while a player found by this name lookup is online; an offline
        // player gets no notice, but the award is still saved.
        if (player != null) {
            messageManager.sendBadgeEarned(playerName, badge);
        }
        
        // Salvar os badges do jogador
        savePlayerBadges(playerName);
    }
    
    private void savePlayerBadges(String playerName) {
        // Loads the existing file first and overwrites only the "badges" key, so the player file's
        // other data stays.
        File playerFile = new File(plugin.getDataFolder() + "/players", playerName + ".yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(playerFile);
        
        Set<String> earnedBadges = playerBadges.get(playerName);
        // With no map entry nothing is written, and save errors are logged rather than thrown.
        if (earnedBadges != null) {
            config.set("badges", new ArrayList<>(earnedBadges));
            
            try {
                config.save(playerFile);
            } catch (IOException e) {
                plugin.getLogger().severe("Erro ao salvar badges do jogador " + playerName + ": " + e.getMessage());
            }
        }
    }
    
    /**
     * Apaga os badges obtidos pelo jogador, em memória e em players/<name>.yml
     */
    public void resetPlayerBadges(String playerName) {
        // Putting an empty set, rather than removing the entry, makes savePlayerBadges write an
        // empty list instead of skipping the save.
        playerBadges.put(playerName, new HashSet<>());
        savePlayerBadges(playerName);
    }
    
    public void loadPlayerBadges(String playerName) {
        File playerFile = new File(plugin.getDataFolder() + "/players", playerName + ".yml");
        // A missing file or missing "badges" key leaves any in-memory set as it was, and duplicate
        // ids in the list collapse into the set.
        if (!playerFile.exists()) {
            return;
        }
        
        FileConfiguration config = YamlConfiguration.loadConfiguration(playerFile);
        
        if (config.contains("badges")) {
            Set<String> earnedBadges = new HashSet<>(config.getStringList("badges"));
            playerBadges.put(playerName, earnedBadges);
        }
    }
    
    public List<Badge> getAllBadges() {
        // Copy, so callers cannot change the catalogue through the returned list.
        return new ArrayList<>(allBadges);
    }
    
    public List<Badge> getAvailableBadges(String playerName) {
        // If the player has no data, canEarnBadge rejects every badge and the list comes back
        // empty.
        PlayerData playerData = playerManager.getPlayerData(playerName);
        List<Badge> available = new ArrayList<>();
        
        for (Badge badge : allBadges) {
            if (canEarnBadge(playerData, badge)) {
                available.add(badge);
            }
        }
        
        return available;
    }
    
    public Set<Badge> getPlayerBadges(String playerName) {
        // Ids with no badge in the current catalogue, such as one dropped from badges.yml before a
        // reload, are left out.
        Set<String> earnedBadgeIds = playerBadges.getOrDefault(playerName, new HashSet<>());
        Set<Badge> earnedBadges = new HashSet<>();
        
        for (String id : earnedBadgeIds) {
            Badge badge = badges.get(id);
            if (badge != null) {
                earnedBadges.add(badge);
            }
        }
        
        return earnedBadges;
    }
    
    public List<Badge> getEarnedBadges(String playerName) {
        // Order follows the HashSet and is not stable.
        return new ArrayList<>(getPlayerBadges(playerName));
    }
    
    public Badge getBadge(String badgeId) {
        return badges.get(badgeId);
    }
    
    /**
     * Reads PlayerData, which awardBadge fills along with the playerBadges map.
     */
    public boolean hasBadge(String playerName, String badgeId) {
        PlayerData playerData = playerManager.getPlayerData(playerName);
        return playerData != null && playerData.hasBadge(badgeId);
    }
    
    public List<Badge> getBadgesByCategory(String category) {
        List<Badge> categoryBadges = new ArrayList<>();
        
        for (Badge badge : allBadges) {
            // Exact, case-sensitive match on the category string.
            if (badge.getCategory().equals(category)) {
                categoryBadges.add(badge);
            }
        }
        
        return categoryBadges;
    }
    
    public void reloadBadges() {
        loadBadges();
    }
    
    public void sendBadgeEarned(Player player, Badge badge) {
        messageManager.sendBadgeEarned(player.getName(), badge);
    }
}

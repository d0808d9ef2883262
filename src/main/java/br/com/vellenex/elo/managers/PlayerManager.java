package br.com.vellenex.elo.managers;

import br.com.vellenex.elo.Elo;
import br.com.vellenex.elo.events.EloChangeEvent;
import br.com.vellenex.elo.events.RankChangeEvent;
import br.com.vellenex.elo.events.StreakUpdateEvent;
import br.com.vellenex.elo.models.PlayerData;
import br.com.vellenex.elo.models.RankInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PlayerManager {
    private final Elo plugin;
    private final Map<String, PlayerData> playerCache;
    private final Map<String, Long> lastSaveMap; // Controla quando cada jogador foi salvo pela última vez
    private final File playersFolder;
    private final int cacheSize;
    private final long autoSaveInterval; // Intervalo de auto-salvamento em ms
    private File playersFile;
    private FileConfiguration playersConfig;
    private final ConfigManager configManager;
    private final RankManager rankManager;
    private final BadgeManager badgeManager;

    public PlayerManager(Elo plugin) {
        this.plugin = plugin;
        // The cache key is the lower-cased player name; every method lower-cases before get, put
        // or remove.
        this.playerCache = new ConcurrentHashMap<>(); // Thread-safe
        this.lastSaveMap = new HashMap<>();
        this.playersFolder = new File(plugin.getDataFolder(), "players");
        this.cacheSize = 100;
        this.autoSaveInterval = 5 * 60 * 1000L; // 5 minutos
        
        if (!playersFolder.exists()) {
            playersFolder.mkdirs();
        }
        
        // Carregar arquivo de configuração dos jogadores
        loadPlayersConfig();
        
        // Iniciar tarefa de auto-salvamento
        startAutoSave();

        // Inicializar os gestores
        this.configManager = plugin.getConfigManager();
        // These two fields stay null; the methods below reach the rank and badge managers through
        // plugin instead.
        this.rankManager = null;
        this.badgeManager = null;
    }
    
    /**
     * Carrega o arquivo de configuração dos jogadores
     */
    private void loadPlayersConfig() {
        if (playersFile == null) {
            playersFile = new File(plugin.getDataFolder(), "players.yml");
        }
        
        if (!playersFile.exists()) {
            try {
                playersFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Não foi possível criar o arquivo players.yml");
                e.printStackTrace();
            }
        }
        
        playersConfig = YamlConfiguration.loadConfiguration(playersFile);
    }
    
    /**
     * Salva o arquivo de configuração dos jogadores
     */
    private void savePlayersConfig() {
        if (playersConfig == null || playersFile == null) {
            return;
        }
        
        try {
            playersConfig.save(playersFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Não foi possível salvar o arquivo players.yml");
            e.printStackTrace();
        }
    }
    
    /**
     * Inicia a tarefa de auto-salvamento
     */
    private void startAutoSave() {
        // Agendar auto-salvamento para ser executado a cada intervalo configurado
        plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            // Roda na thread principal, como as batalhas e os comandos, então não grava
            // playersConfig e lastSaveMap ao mesmo tempo que eles
            for (Map.Entry<String, PlayerData> entry : playerCache.entrySet()) {
                savePlayerData(entry.getKey());
            }
        }, autoSaveInterval / 50L, autoSaveInterval / 50L); // Converter ms para ticks (20 ticks = 1s)
    }

    /**
     * Carrega os dados de um jogador do arquivo
     * @param playerName Nome do jogador
     * @return Dados do jogador ou null se o arquivo não existir
     */
    public PlayerData loadPlayerData(String playerName) {
        // Reads players.yml under players.<lower-case name>, where savePlayerData writes; a name
        // not stored there returns null.
        String path = "players." + playerName.toLowerCase() + ".";
        
        if (playersConfig.getConfigurationSection("players." + playerName.toLowerCase()) == null) {
            return null;
        }
        
        // Missing keys fall back to the defaults below, so an empty entry yields 1000 elo, zero
        // counters, rank "UNRANKED" and a last match time of now.
        // Carregar dados básicos
        int elo = playersConfig.getInt(path + "elo", 1000);
        int victories = playersConfig.getInt(path + "wins", 0);
        int defeats = playersConfig.getInt(path + "losses", 0);
        int currentStreak = playersConfig.getInt(path + "streak", 0);
        int bestStreak = playersConfig.getInt(path + "bestStreak", 0);
        int lastEloChange = playersConfig.getInt(path + "lastEloChange", 0);
        long lastMatchTime = playersConfig.getLong(path + "lastMatchTime", System.currentTimeMillis());
        String currentRank = playersConfig.getString(path + "currentRank", "UNRANKED");
        Set<String> badges = new LinkedHashSet<>(playersConfig.getStringList(path + "badges"));
        
        // Carregar histórico de batalhas
        List<PlayerData.BattleResult> recentBattles = new ArrayList<>();
        // savePlayerData writes one section per battle, keyed by its index.
        ConfigurationSection battlesSection = playersConfig.getConfigurationSection(path + "recentBattles");
        for (String battle : battlesSection != null ? battlesSection.getKeys(false) : new HashSet<String>()) {
            recentBattles.add(new PlayerData.BattleResult(
                battlesSection.getString(battle + ".opponent"),
                battlesSection.getBoolean(battle + ".victory"),
                battlesSection.getInt(battle + ".eloChange")
            ));
        }
        
        // Criar PlayerData com os dados carregados
        PlayerData playerData = new PlayerData(
            playerName, 
            elo, 
            victories, 
            defeats, 
            currentStreak, 
            bestStreak, 
            badges, 
            recentBattles
        );
        
        // Configurar dados adicionais
        playerData.setLastEloChange(lastEloChange);
        playerData.setLastMatchTime(lastMatchTime);
        playerData.setCurrentRank(currentRank);
        
        // Adicionar ao cache
        playerCache.put(playerName.toLowerCase(), playerData);
        
        // Recarregar os badges que o BadgeManager guardou para o jogador
        if (plugin.getBadgeManager() != null) {
            plugin.getBadgeManager().loadPlayerBadges(playerName);
        }
        
        return playerData;
    }
    
    /**
     * Cria dados iniciais para um jogador
     * @param playerName Nome do jogador
     * @return PlayerData criado
     */
    public PlayerData createPlayerData(String playerName) {
        PlayerData playerData = new PlayerData(playerName);
        
        // Configurar valores iniciais
        int initialElo = plugin.getConfig().getInt("elo.initial", 1000);
        playerData.setElo(initialElo);
        playerData.setWins(0);
        playerData.setLosses(0);
        playerData.setStreak(0);
        playerData.setBestStreak(0);
        playerData.setLastEloChange(0);
        playerData.setLastMatchTime(System.currentTimeMillis());
        
        // Definir rank inicial
        if (plugin.getRankManager() != null) {
            RankInfo initialRank = plugin.getRankManager().getRankInfo(initialElo);
            if (initialRank != null) {
                playerData.setCurrentRank(initialRank.getId());
            }
        }
        
        // Cachear os dados
        playerCache.put(playerName.toLowerCase(), playerData);
        
        // Salvar os dados
        savePlayerData(playerName);
        
        return playerData;
    }
    
    /**
     * Obtém dados de um jogador, carregando-os do arquivo se necessário
     * @param playerName Nome do jogador
     * @return Dados do jogador ou null se não encontrado
     */
    public PlayerData getPlayerData(String playerName) {
        // Tentar encontrar o jogador pelo nome exato primeiro
        Player onlinePlayer = Bukkit.getPlayerExact(playerName);
        // An online player is matched first so the cache key and stored name follow the server's
        // casing rather than the caller's.
        if (onlinePlayer != null) {
            // Usar o nome exato do jogador online
            String exactName = onlinePlayer.getName();
            
            // Verificar se o jogador já está em cache pelo nome exato
            if (playerCache.containsKey(exactName.toLowerCase())) {
                return playerCache.get(exactName.toLowerCase());
            }
            
            // Carregar dados do jogador online
            PlayerData data = loadPlayerData(exactName);
            // An online player always gets data: missing files lead to fresh records that are
            // saved immediately.
            if (data == null) {
                // Criar novos dados para o jogador
                data = createPlayerData(exactName);
            }
            return data;
        }
        
        // Se não encontrou jogador online, tentar pelo nome fornecido
        if (playerCache.containsKey(playerName.toLowerCase())) {
            return playerCache.get(playerName.toLowerCase());
        }
        
        PlayerData data = loadPlayerData(playerName);
        // For an offline name, data is only created when the server has seen the player before;
        // otherwise null is returned.
        if (data == null) {
            // Procurar no cache pela chave ou pelo nome, ignorando maiúsculas/minúsculas
            for (Map.Entry<String, PlayerData> entry : playerCache.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(playerName) || 
                    entry.getValue().getPlayerName().equalsIgnoreCase(playerName)) {
                    return entry.getValue();
                }
            }
            
            // Tentar encontrar jogador offline
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(playerName);
            // getOfflinePlayer does not return null for a name, so hasPlayedBefore is what keeps
            // unknown names from getting records.
            if (offlinePlayer != null && offlinePlayer.hasPlayedBefore()) {
                // Usar o nome do jogador offline
                String offlineName = offlinePlayer.getName();
                if (offlineName != null) {
                    data = loadPlayerData(offlineName);
                    if (data == null) {
                        data = createPlayerData(offlineName);
                    }
                }
            }
        }
        
        return data;
    }
    
    /**
     * Obtém dados de um jogador ou os cria se não existirem
     * @param playerName Nome do jogador
     * @return Dados do jogador
     */
    public PlayerData getOrCreatePlayerData(String playerName) {
        // Unlike getPlayerData, this creates data even for names the server has never seen.
        PlayerData playerData = getPlayerData(playerName);
        if (playerData == null) {
            playerData = createPlayerData(playerName);
        }
        return playerData;
    }
    
    /**
     * Salva os dados de um jogador no arquivo
     * @param playerName Nome do jogador
     */
    public void savePlayerData(String playerName) {
        // Only cached players are written; a name that was never loaded or created, or was
        // unloaded, is silently skipped.
        PlayerData playerData = playerCache.get(playerName.toLowerCase());
        if (playerData == null) {
            return;
        }
        
        // Obter exatamente o nome do jogador para manter consistência na chave
        String normalizedPlayerName = playerData.getPlayerName();
        
        // Salvar os dados do jogador no arquivo players.yml
        String path = "players." + playerName.toLowerCase();
        
        playersConfig.set(path + ".name", normalizedPlayerName);
        playersConfig.set(path + ".elo", playerData.getElo());
        playersConfig.set(path + ".wins", playerData.getWins());
        playersConfig.set(path + ".losses", playerData.getLosses());
        playersConfig.set(path + ".streak", playerData.getStreak());
        playersConfig.set(path + ".bestStreak", playerData.getBestStreak());
        playersConfig.set(path + ".lastEloChange", playerData.getLastEloChange());
        playersConfig.set(path + ".lastMatchTime", playerData.getLastMatchTime());
        playersConfig.set(path + ".currentRank", playerData.getCurrentRank());
        playersConfig.set(path + ".badges", new ArrayList<>(playerData.getBadges()));
        
        // Limpar e salvar as batalhas recentes
        playersConfig.set(path + ".recentBattles", null);
        List<PlayerData.BattleResult> recentBattles = playerData.getRecentBattles();
        for (int i = 0; i < recentBattles.size(); i++) {
            PlayerData.BattleResult result = recentBattles.get(i);
            String battlePath = path + ".recentBattles." + i;
            playersConfig.set(battlePath + ".opponent", result.getOpponent());
            playersConfig.set(battlePath + ".victory", result.isVictory());
            playersConfig.set(battlePath + ".eloChange", result.getEloChange());
            playersConfig.set(battlePath + ".timestamp", result.getTimestamp());
        }
        
        // Salvar o arquivo
        savePlayersConfig();
        
        // Atualizar registro de último salvamento
        lastSaveMap.put(playerName.toLowerCase(), System.currentTimeMillis());
    }
    
    /**
     * Remove os dados de um jogador do cache
     * @param playerName Nome do jogador
     */
    public void unloadPlayerData(String playerName) {
        playerCache.remove(playerName.toLowerCase());
    }
    
    /**
     * Reseta os dados de um jogador do ELO
     * @param playerName Nome do jogador
     * @return true se os dados foram resetados, false caso contrário
     */
    public boolean resetPlayerData(String playerName) {
        // Goes through getPlayerData, so resetting a known but uncached player first loads or
        // creates the record.
        PlayerData playerData = getPlayerData(playerName);
        if (playerData == null) {
            return false;
        }
        
        // Resetar os dados do jogador, também os badges guardados pelo BadgeManager
        playerData.reset();
        plugin.getBadgeManager().resetPlayerBadges(playerData.getName());
        
        // Salvar os dados
        savePlayerData(playerName);
        
        return true;
    }
    
    /**
     * Salva os dados de todos os jogadores em cache
     */
    public void saveAllPlayerData() {
        for (String playerName : playerCache.keySet()) {
            savePlayerData(playerName);
        }
    }

    /**
     * Carrega os dados de todos os jogadores online
     */
    public void loadOnlinePlayersData() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            getPlayerData(player.getName());
        }
    }
    
    /**
     * Obtém uma lista dos melhores jogadores por ELO
     * @param limit Número máximo de jogadores a retornar
     * @return Lista de dados dos melhores jogadores
     */
    public List<PlayerData> getTopPlayers(int limit) {
        loadAllPlayerData();
        List<PlayerData> players = new ArrayList<>(playerCache.values());
        players.sort((a, b) -> Integer.compare(b.getElo(), a.getElo()));
        
        // subList is a view of the local sorted copy; a negative limit throws
        // IndexOutOfBoundsException.
        return players.subList(0, Math.min(limit, players.size()));
    }
    
    /**
     * Obtém a posição de um jogador no ranking
     * @param playerName Nome do jogador
     * @return Posição do jogador ou 0 se não encontrado
     */
    public int getPlayerRanking(String playerName) {
        PlayerData playerData = getPlayerData(playerName);
        // Players with no matches have no position and return 0 before the full load is triggered.
        if (playerData == null || playerData.getWins() + playerData.getLosses() == 0) {
            return 0;
        }
        
        // Carregar todos os jogadores apenas se necessário
        loadAllPlayerData();
        
        List<PlayerData> rankedPlayers = playerCache.values().stream()
            .filter(data -> data.getWins() + data.getLosses() > 0)
            .sorted(Comparator.comparingInt(PlayerData::getElo).reversed())
            .collect(Collectors.toList());
        
        for (int i = 0; i < rankedPlayers.size(); i++) {
            if (rankedPlayers.get(i).getPlayerName().equalsIgnoreCase(playerName)) {
                return i + 1;
            }
        }
        
        return 0;
    }
    
    /**
     * Carrega dados de todos os jogadores do arquivo
     */
    private void loadAllPlayerData() {
        ConfigurationSection playersSection = playersConfig.getConfigurationSection("players");
        if (playersSection != null) {
            for (String playerKey : playersSection.getKeys(false)) {
                // Keys in players.yml are lower-cased, matching the cache keys, so already cached
                // players are not reloaded.
                if (!playerCache.containsKey(playerKey)) {
                    String name = playersConfig.getString("players." + playerKey + ".name", playerKey);
                    loadPlayerData(name); // Isso já adiciona ao cache
                }
            }
        }
    }
    
    /**
     * Processa o resultado de uma batalha, atualizando o ELO e outras estatísticas
     * @param winnerName Nome do vencedor
     * @param loserName Nome do perdedor
     * @param eloChange Alteração de ELO calculada
     */
    public void processBattleResult(String winnerName, String loserName, int eloChange) {
        // Both players must resolve to data; a null from getPlayerData throws NullPointerException
        // on the next line.
        PlayerData winner = getPlayerData(winnerName);
        PlayerData loser = getPlayerData(loserName);
        
        // Guardar estados anteriores para comparação
        RankInfo oldWinnerRank = plugin.getRankManager().getRankInfo(winner.getElo());
        RankInfo oldLoserRank = plugin.getRankManager().getRankInfo(loser.getElo());
        
        // Atualizar dados de batalha
        winner.processVictory(eloChange);
        winner.addBattleResult(new PlayerData.BattleResult(loserName, true, eloChange));
        
        loser.processDefeat(eloChange);
        loser.addBattleResult(new PlayerData.BattleResult(winnerName, false, eloChange));
        
        // Verificar badges para ambos os jogadores
        plugin.getBadgeManager().checkAndAwardBadges(winnerName);
        plugin.getBadgeManager().checkAndAwardBadges(loserName);
        
        // Verificar promoções de ranking
        RankInfo newWinnerRank = plugin.getRankManager().getRankInfo(winner.getElo());
        RankInfo newLoserRank = plugin.getRankManager().getRankInfo(loser.getElo());
        
        // Atualizar ranks atuais
        if (newWinnerRank != null) {
            winner.setCurrentRank(newWinnerRank.getId());
        }
        
        if (newLoserRank != null) {
            loser.setCurrentRank(newLoserRank.getId());
        }
        
        // Verificar mudanças de rank e enviar notificações específicas
        Player winnerPlayer = Bukkit.getPlayerExact(winnerName);
        
        // Notificar vencedor sobre mudança de rank se houver
        if (winnerPlayer != null && oldWinnerRank != null && newWinnerRank != null && 
            !oldWinnerRank.getId().equals(newWinnerRank.getId())) {
            plugin.getRankManager().notifyRankChange(winnerPlayer, oldWinnerRank, newWinnerRank, winner.getElo());
        }
        
        Player loserPlayer = Bukkit.getPlayerExact(loserName);
        
        // Notificar perdedor sobre mudança de rank se houver
        if (loserPlayer != null && oldLoserRank != null && newLoserRank != null && 
            !oldLoserRank.getId().equals(newLoserRank.getId())) {
            plugin.getRankManager().notifyRankChange(loserPlayer, oldLoserRank, newLoserRank, loser.getElo());
        }
        
        // Salvar os dados
        savePlayerData(winnerName);
        savePlayerData(loserName);
        
        // Disparar eventos de alteração de rank e de ELO, como em EloManager.applyEloChange
        if (oldWinnerRank != null && newWinnerRank != null && !oldWinnerRank.getId().equals(newWinnerRank.getId())) {
            plugin.getServer().getPluginManager().callEvent(new RankChangeEvent(winnerName, oldWinnerRank, newWinnerRank));
        }
        if (oldLoserRank != null && newLoserRank != null && !oldLoserRank.getId().equals(newLoserRank.getId())) {
            plugin.getServer().getPluginManager().callEvent(new RankChangeEvent(loserName, oldLoserRank, newLoserRank));
        }
        plugin.getServer().getPluginManager().callEvent(new EloChangeEvent(winnerName, eloChange, true));
        plugin.getServer().getPluginManager().callEvent(new EloChangeEvent(loserName, -eloChange, false));
    }
    
    /**
     * Calcula a alteração de ELO entre dois jogadores
     * @param winnerElo ELO do vencedor
     * @param loserElo ELO do perdedor
     * @return Valor da alteração de ELO
     */
    public int calculateEloChange(int winnerElo, int loserElo) {
        double kFactor = plugin.getConfig().getDouble("elo.k_factor", 32.0);
        
        // Cálculo padrão de ELO
        double expectedScore = 1.0 / (1.0 + Math.pow(10, (loserElo - winnerElo) / 400.0));
        int baseChange = (int) Math.round(kFactor * (1 - expectedScore));
        
        // Garantir um valor mínimo de mudança
        int minChange = plugin.getConfig().getInt("elo.min_change", 5);
        // A very likely win would give 3, which is raised to the minimum of 5 so every win still
        // moves the rating.
        return Math.max(baseChange, minChange);
    }
    
    /**
     * Atualiza o ELO de um jogador
     * @param playerName Nome do jogador
     * @param eloChange Mudança de ELO
     */
    public void updateElo(String playerName, int eloChange) {
        PlayerData playerData = getOrCreatePlayerData(playerName);
        int oldElo = playerData.getElo();
        int newElo = oldElo + eloChange;
        
        // Verificar limites
        int minElo = plugin.getConfig().getInt("elo.min", 1000);
        int maxElo = plugin.getConfig().getInt("elo.max", 2000);
        
        // Clamped to the configured range, by default 1000 to 2000; the stored last change is the
        // requested one even when clamping cut it.
        newElo = Math.max(minElo, Math.min(maxElo, newElo));
        
        playerData.setElo(newElo);
        playerData.setLastEloChange(eloChange);
        
        // Disparar evento
        EloChangeEvent event = new EloChangeEvent(playerName, eloChange, eloChange > 0);
        plugin.getServer().getPluginManager().callEvent(event);
        
        // Notificar o jogador sobre a mudança
        plugin.getMessageManager().sendEloChange(playerName, eloChange);
        
        // Verificar se houve mudança de rank
        plugin.getRankManager().checkRankUp(playerName);
    }
    
    /**
     * Atualiza o streak (sequência de vitórias) de um jogador
     * @param playerName Nome do jogador
     * @param won Se o jogador ganhou ou perdeu a partida
     */
    public void updateStreak(String playerName, boolean won) {
        PlayerData playerData = getOrCreatePlayerData(playerName);
        int oldStreak = playerData.getStreak();
        // Any loss resets the streak to zero; the best streak only grows on wins.
        int newStreak = won ? oldStreak + 1 : 0;
        
        playerData.setStreak(newStreak);
        
        if (won && newStreak > playerData.getBestStreak()) {
            playerData.setBestStreak(newStreak);
        }
        
        // Disparar evento
        StreakUpdateEvent event = new StreakUpdateEvent(playerName, oldStreak, newStreak);
        plugin.getServer().getPluginManager().callEvent(event);
        
        // Notificar sobre streaks importantes
        if (won && (newStreak == 5 || newStreak == 10 || newStreak == 20 || newStreak == 50 || newStreak == 100)) {
            plugin.getMessageManager().sendMessage(playerName, "streak.milestone", "{streak}", newStreak);
        }
    }
    
    /**
     * Verifica se um jogador está inativo
     * @param playerName Nome do jogador
     * @return true se o jogador estiver inativo, false caso contrário
     */
    public boolean isInactive(String playerName) {
        PlayerData playerData = getOrCreatePlayerData(playerName);
        long lastMatchTime = playerData.getLastMatchTime();
        long currentTime = System.currentTimeMillis();
        
        // Considerar inativo após 30 dias sem jogar
        return TimeUnit.MILLISECONDS.toDays(currentTime - lastMatchTime) >= 30;
    }
    
    /**
     * Limpa os dados de jogadores inativos do cache
     */
    public void clearInactiveCache() {
        // isInactive goes through getOrCreatePlayerData, which reads the cache being filtered.
        playerCache.entrySet().removeIf(entry -> 
            isInactive(entry.getKey()));
    }
    
    /**
     * Obtém estatísticas detalhadas de um jogador
     * @param playerName Nome do jogador
     * @return Mapa com estatísticas
     */
    public Map<String, Object> getPlayerStats(String playerName) {
        PlayerData playerData = getOrCreatePlayerData(playerName);
        Map<String, Object> stats = new HashMap<>();
        
        stats.put("elo", playerData.getElo());
        stats.put("wins", playerData.getWins());
        stats.put("losses", playerData.getLosses());
        stats.put("streak", playerData.getStreak());
        stats.put("bestStreak", playerData.getBestStreak());
        stats.put("winRate", calculateWinRate(playerData));
        stats.put("position", getPlayerRanking(playerName));
        stats.put("inactive", isInactive(playerName));
        
        return stats;
    }
    
    /**
     * Calcula a taxa de vitórias de um jogador
     * @param playerData Dados do jogador
     * @return Taxa de vitórias (0-100%)
     */
    private double calculateWinRate(PlayerData playerData) {
        int totalMatches = playerData.getWins() + playerData.getLosses();
        if (totalMatches == 0) {
            return 0;
        }
        // Expressed as a percentage, e.g. 3 wins out of 4 matches gives 75.0.
        return ((double) playerData.getWins() / totalMatches) * 100;
    }
    
    /**
     * Atualiza as estatísticas de um jogador após uma partida
     * @param name Nome do jogador
     * @param won Se o jogador venceu
     * @param eloChange Mudança no ELO
     */
    public void updatePlayerStats(String name, boolean won, int eloChange) {
        PlayerData data = getPlayerData(name);
        if (data != null) {
            if (won) {
                data.setWins(data.getWins() + 1);
                data.setStreak(data.getStreak() + 1);
                if (data.getStreak() > data.getBestStreak()) {
                    data.setBestStreak(data.getStreak());
                }
            } else {
                data.setLosses(data.getLosses() + 1);
                data.setStreak(0);
            }
            
            // Unlike updateElo, this adds the change without clamping to elo.min and elo.max and
            // fires no event.
            data.setElo(data.getElo() + eloChange);
            data.setLastEloChange(eloChange);
            data.setLastMatchTime(System.currentTimeMillis());
            
            savePlayerData(name);
        }
    }

    /**
     * Obtém os top jogadores por ELO
     * @return Lista ordenada de jogadores
     */
    public List<Map.Entry<String, PlayerData>> getTopPlayers() {
        return playerCache.entrySet().stream()
            .sorted((e1, e2) -> Integer.compare(e2.getValue().getElo(), e1.getValue().getElo()))
            .collect(Collectors.toList());
    }

    /**
     * Limpa o cache de dados de jogadores
     */
    public void clearCache() {
        playerCache.clear();
    }

    /**
     * Salva todos os dados de jogadores
     */
    public void saveAllData() {
        playerCache.forEach((name, data) -> savePlayerData(name));
    }

    /**
     * Carrega todos os dados de jogadores existentes
     */
    public void loadAllData() {
        List<String> players = configManager.getPlayerList();
        players.forEach(this::loadPlayerData);
    }
}

/*
 * Copies the bundled config.yml, ranks.yml and messages.yml into the data folder when they are
 * absent, then reads all three. config.yml goes through the plugin's own config, while the other
 * two load into long-lived YamlConfiguration objects that a reload refills in place. loadConfigs
 * is the start-up entry and reloadConfigs the later one. Player names are read straight from
 * players.yml on disk.
 */
package br.com.vellenex.elo.managers;

import br.com.vellenex.elo.Elo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Gerencia config.yml, ranks.yml e messages.yml da pasta do plugin
 */
public class ConfigManager {
    private final Elo plugin;
    private final File ranksFile;
    private final File messagesFile;
    // RankManager guarda este objeto, então o reload carrega os dados dentro dele
    private final FileConfiguration ranksConfig = new YamlConfiguration();
    private final FileConfiguration messagesConfig = new YamlConfiguration();

    public ConfigManager(Elo plugin) {
        this.plugin = plugin;
        this.ranksFile = new File(plugin.getDataFolder(), "ranks.yml");
        this.messagesFile = new File(plugin.getDataFolder(), "messages.yml");
    }

    /**
     * Salva os arquivos padrão que faltam na pasta do plugin e os carrega
     */
    public void loadConfigs() {
        // Neither this call nor the saveResource calls below replace files that already exist, so
        // edits in the data folder survive start-up.
        plugin.saveDefaultConfig();
        if (!ranksFile.exists()) {
            plugin.saveResource("ranks.yml", false);
        }
        if (!messagesFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        reloadConfigs();
    }

    /**
     * Relê os três arquivos do disco
     */
    public void reloadConfigs() {
        plugin.reloadConfig();
        // Both loads share one try, so if ranks.yml fails, messages.yml is not read on that pass
        // and the error is only logged.
        try {
            ranksConfig.load(ranksFile);
            messagesConfig.load(messagesFile);
        } catch (Exception e) {
            plugin.getLogger().severe("Erro ao carregar ranks.yml ou messages.yml: " + e.getMessage());
        }
    }

    public FileConfiguration getConfig() {
        return plugin.getConfig();
    }

    public int getInt(String path, int def) {
        return getConfig().getInt(path, def);
    }

    public FileConfiguration getRanksConfig() {
        return ranksConfig;
    }

    public FileConfiguration getMessagesConfig() {
        return messagesConfig;
    }

    /**
     * Writes the in-memory messages back to messages.yml; an IO failure is logged, not thrown.
     */
    public void saveMessagesConfig() {
        try {
            messagesConfig.save(messagesFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Não foi possível salvar o arquivo messages.yml");
        }
    }

    /**
     * Nomes dos jogadores guardados em players.yml pelo PlayerManager
     */
    public List<String> getPlayerList() {
        // Reads players.yml fresh on every call. Each player key yields its stored name, or the
        // key itself when no name is set. With no players section the list is empty.
        List<String> names = new ArrayList<>();
        FileConfiguration players = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "players.yml"));
        ConfigurationSection section = players.getConfigurationSection("players");
        if (section != null) {
            for (String key : section.getKeys(false)) {
                names.add(section.getString(key + ".name", key));
            }
        }
        return names;
    }
}

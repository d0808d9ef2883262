/*
 * Loads chat message templates from messages.yml over a built-in Portuguese set and sends them to
 * players, command senders or the whole server with placeholders filled in. loadMessages fills the
 * in-memory messages map, and every send method reads that map rather than the YAML object.
 * Placeholders come in two styles: the send methods take alternating key/value pairs and replace
 * literal text, while broadcastMessage replaces indexed {0}, {1} tokens. The '&' colour codes are
 * translated only after placeholders are filled, so codes inside inserted values are coloured as
 * well. Players are looked up by name among those online, and offline names get nothing.
 */
package br.com.vellenex.elo.managers;

import br.com.vellenex.elo.Elo;
import br.com.vellenex.elo.models.Badge;
import br.com.vellenex.elo.models.PlayerData;
import br.com.vellenex.elo.models.RankInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class MessageManager {
    private final Elo plugin;
    /**
     * Message key to raw template, with '&' codes left untranslated; it is rebuilt on each
     * loadMessages.
     */
    private final Map<String, String> messages;
    /**
     * Keyed lists read by sendMessageList; loadMessages clears it and fills nothing back in.
     */
    private final Map<String, List<String>> messageLists;
    private final File messagesFile;
    private FileConfiguration messagesConfig;
    private String language;
    private String prefix;
    /**
     * Matches "&#" followed by exactly six hex digits, and captures the digits as group 1.
     */
    private final Pattern hexPattern = Pattern.compile("&#([A-Fa-f0-9]{6})");

    /**
     * The plugin's ConfigManager must already exist, because the language setting is read here
     * with "pt_BR" used when it is absent.
     */
    public MessageManager(Elo plugin) {
        this.plugin = plugin;
        this.messages = new HashMap<>();
        this.messageLists = new HashMap<>();
        this.messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        this.language = plugin.getConfigManager().getConfig().getString("language", "pt_BR");
        this.messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
        loadMessages();
    }

    /**
     * Fills the built-in templates first and then overwrites them from the file, so a key missing
     * from messages.yml keeps its built-in text.
     */
    public void loadMessages() {
        if (!messagesFile.exists()) {
            // With replace set to false, the jar's messages.yml is written only when no copy
            // exists yet, and an edited file is never overwritten.
            plugin.saveResource("messages.yml", false);
        }

        // The file is read again here so that a call from setLanguage also picks up edits made on
        // disk.
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
        // Clearing the maps drops keys that have since been removed from the file, so they fall
        // back to the built-in text again.
        messages.clear();
        messageLists.clear();

        // Carrega o prefixo
        this.prefix = messagesConfig.getString("prefix", "&6[VelleNex] &r");

        // Carrega as mensagens padrão
        addMessage("rank.up", "&aParabéns! Você subiu para o rank {new_rank}!");
        addMessage("rank.down", "&cVocê caiu para o rank {new_rank}!");
        addMessage("ranks.change", "&eSeu rank mudou de {old_rank} para {new_rank}!");
        addMessage("rank.progress", "&eProgresso para o próximo rank: {progress}%");
        addMessage("rank.info", "&6Rank: {rank}\n&eElo: {elo}\n&aVitórias: {wins}\n&bSequência: {streak}");
        addMessage("badge.earned", "&aVocê conquistou o badge {badge}!");
        addMessage("badge.info", "&6Badge: {badge}\n&eDescrição: {description}");
        addMessage("elo.gain", "&a+{elo} Elo");
        addMessage("elo.loss", "&c-{elo} Elo");
        addMessage("elo.change", "&eSeu Elo mudou em {change}.");
        addMessage("elo.info", "&6Elo: {elo}\n&eRank: {rank}");
        addMessage("command.rank", "&6Seu rank atual: {rank}");
        addMessage("command.top", "&6Top 10:\n{players}");
        addMessage("command.stats", "&6Estatísticas de {player}:\n&eElo: {elo}\n&aVitórias: {wins}\n&bSequência: {streak}");
        addMessage("command.badges", "&6Badges de {player}:\n{badges}");
        addMessage("error.player_not_found", "&cJogador não encontrado!");
        addMessage("error.no_permission", "&cVocê não tem permissão para usar este comando!");
        addMessage("error.invalid_command", "&cComando inválido! Use /elo help para ver os comandos disponíveis.");

        // As mensagens de messages.yml substituem as padrão acima, que valem para as chaves que
        // o arquivo não tem
        for (String key : messagesConfig.getKeys(true)) {
            // getKeys(true) also returns section paths and list values, and this check keeps only
            // plain strings, so a section such as "rank" is not stored as a message.
            if (messagesConfig.get(key) instanceof String) {
                addMessage(key, messagesConfig.getString(key));
            }
        }

        InputStream defaultStream = plugin.getResource("messages.yml");
        if (defaultStream != null) {
            // This first load reads whatever default_messages.yml already holds and is kept only
            // if the copy below throws.
            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "default_messages.yml"));
            File tempFile = new File(plugin.getDataFolder(), "default_messages.yml");
            try (defaultStream) {
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }
                // The jar stream is copied to a temporary file so that loadConfiguration can read
                // it from a File, and the file is deleted once it has been parsed.
                Files.copy(defaultStream, tempFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                defaultConfig = YamlConfiguration.loadConfiguration(tempFile);
                tempFile.delete();
            } catch (IOException e) {
                plugin.getLogger().severe("Não foi possível carregar as mensagens padrão");
                e.printStackTrace();
            }

            // Reads of messagesConfig fall back to the jar copy through the defaults. The send
            // methods read the in-memory maps filled above from messages.yml and the built-in list.
            this.messagesConfig.setDefaults(defaultConfig);
        }
    }

    /**
     * Stores the language and reloads all templates, which rebuilds both maps from the file.
     */
    public void setLanguage(String language) {
        this.language = language;
        loadMessages();
    }

    /**
     * Loads the YAML lazily if it is null, so callers always receive a loaded configuration.
     */
    public FileConfiguration getMessagesConfig() {
        if (messagesConfig == null) {
            loadMessages();
        }
        return messagesConfig;
    }

    /**
     * Writes the in-memory messagesConfig back to messages.yml and logs an IOException rather than
     * throwing it.
     */
    public void saveMessages() {
        if (messagesConfig == null || messagesFile == null) {
            return;
        }
        try {
            getMessagesConfig().save(messagesFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Não foi possível salvar o arquivo " + messagesFile);
            e.printStackTrace();
        }
    }

    /**
     * Refreshes messagesConfig and its jar defaults without rebuilding the maps, so the send
     * methods keep their current text until loadMessages runs.
     */
    public void reloadMessages() {
        if (messagesFile == null) return;
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);

        // Look for defaults in the jar
        InputStream defaultStream = plugin.getResource("messages.yml");
        if (defaultStream != null) {
            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "default_messages.yml"));
            File tempFile = new File(plugin.getDataFolder(), "default_messages.yml");
            try (defaultStream) {
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }
                Files.copy(defaultStream, tempFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                defaultConfig = YamlConfiguration.loadConfiguration(tempFile);
                tempFile.delete();
            } catch (IOException e) {
                plugin.getLogger().severe("Não foi possível carregar as mensagens padrão");
                e.printStackTrace();
            }
            messagesConfig.setDefaults(defaultConfig);
        }
    }

    private void addMessage(String key, String message) {
        messages.put(key, message);
    }

    private void addMessageList(String key, List<String> messageList) {
        messageLists.put(key, messageList);
    }

    /**
     * Unlike sendMessage, a missing key here yields visible fallback text instead of silence, and
     * the result is already colour-translated.
     */
    public String getMessage(String key) {
        return ChatColor.translateAlternateColorCodes('&', messages.getOrDefault(key, "&cMensagem não encontrada!"));
    }

    /**
     * Sends nothing when the key is absent from the map.
     */
    public void sendMessage(CommandSender sender, String path) {
        String message = messages.get(path);
        if (message != null) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
        }
    }

    /**
     * Arguments are read as pairs in the form (placeholder, value), and a trailing unpaired
     * argument is ignored. Replacement runs in order, so a value that contains a later placeholder
     * is replaced too. For example, "&a+{elo} Elo" with ("{elo}", 25) becomes "&a+25 Elo". Every
     * key and value must be non-null because toString is called on each.
     */
    public void sendMessage(CommandSender sender, String path, Object... replacements) {
        String message = messages.get(path);
        if (message != null) {
            for (int i = 0; i < replacements.length; i += 2) {
                if (i + 1 < replacements.length) {
                    message = message.replace(replacements[i].toString(), replacements[i + 1].toString());
                }
            }
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
        }
    }

    /**
     * Bukkit.getPlayer resolves only online players, so an offline name results in no message.
     */
    public void sendMessage(String playerName, String path, Object... replacements) {
        Player player = Bukkit.getPlayer(playerName);
        if (player != null) {
            sendMessage(player, path, replacements);
        }
    }

    /**
     * This is the only method that adds the prefix. It fills {0}, {1}, and so on by position from
     * args, not by key/value pairs. For example, "{0} won" with args ("Ana") becomes "Ana won".
     */
    public void broadcastMessage(String key, Object... args) {
        String message = messages.get(key);
        if (message == null) return;
        
        message = prefix + message;
        message = formatMessage(message, args);
        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    /**
     * Both ranks are supplied even though the built-in text uses only {new_rank}, which lets
     * messages.yml use {old_rank} as well.
     */
    public void sendRankUp(String playerName, String oldRank, String newRank) {
        Player player = Bukkit.getPlayer(playerName);
        if (player != null) {
            sendMessage(player, "rank.up",
                "{old_rank}", oldRank,
                "{new_rank}", newRank
            );
        }
    }

    public void sendBadgeEarned(String playerName, Badge badge) {
        Player player = Bukkit.getPlayer(playerName);
        if (player != null) {
            sendMessage(player, "badge.earned",
                "{badge}", badge.getName(),
                "{description}", badge.getDescription(),
                "{icon}", badge.getIcon()
            );
        }
    }

    /**
     * The sign of newElo - oldElo picks the key, and a difference of 0 counts as a loss. For
     * example, old 1200 and new 1185 give a difference of -15, so "elo.loss" is sent with {elo} =
     * 15.
     */
    public void sendEloChange(String playerName, int oldElo, int newElo) {
        Player player = Bukkit.getPlayer(playerName);
        if (player != null) {
            int difference = newElo - oldElo;
            String messagePath = difference > 0 ? "elo.gain" : "elo.loss";
            sendMessage(player, messagePath,
                "{old_elo}", oldElo,
                "{new_elo}", newElo,
                "{elo}", Math.abs(difference)
            );
        }
    }

    /**
     * The rank comes from the RankManager by name and must be non-null, because getFormattedName
     * is called on it.
     */
    public void sendRankInfo(String playerName, PlayerData playerData) {
        RankInfo rank = plugin.getRankManager().getCurrentRank(playerName);
        
        sendMessage(playerName, "rank.info",
            "{rank}", rank.getFormattedName(),
            "{elo}", playerData.getElo(),
            "{wins}", playerData.getVictories(),
            "{streak}", playerData.getCurrentStreak()
        );
    }

    public void sendBadgeInfo(String playerName, Badge badge) {
        sendMessage(playerName, "badge.info",
            "{badge}", badge.getIcon() + " " + badge.getName(),
            "{description}", badge.getDescription()
        );
    }

    public void sendEloInfo(String playerName, PlayerData playerData) {
        RankInfo rank = plugin.getRankManager().getCurrentRank(playerName);
        
        sendMessage(playerName, "elo.info",
            "{elo}", playerData.getElo(),
            "{rank}", rank.getFormattedName()
        );
    }

    /**
     * Builds one line per player from up to 10 top entries, for example "&e1. <rank> Name &61500
     * Elo", each ending in "\n". The colour codes in these lines are translated later, after they
     * are inserted into the {players} placeholder.
     */
    public void sendTopPlayers(String playerName) {
        StringBuilder top = new StringBuilder();
        List<PlayerData> topPlayers = plugin.getPlayerManager().getTopPlayers(10);
        
        for (int i = 0; i < topPlayers.size(); i++) {
            PlayerData playerData = topPlayers.get(i);
            RankInfo rank = plugin.getRankManager().getCurrentRank(playerData.getPlayerName());
            top.append("&e")
               .append(i + 1)
               .append(". ")
               .append(rank.getFormattedName())
               .append(" ")
               .append(playerData.getPlayerName())
               .append(" &6")
               .append(playerData.getElo())
               .append(" Elo\n");
        }
        
        sendMessage(playerName, "command.top", "{players}", top.toString());
    }

    public void sendPlayerStats(String playerName, PlayerData playerData) {
        RankInfo rank = plugin.getRankManager().getCurrentRank(playerName);
        
        sendMessage(playerName, "command.stats",
            "{player}", playerName,
            "{elo}", playerData.getElo(),
            "{wins}", playerData.getVictories(),
            "{streak}", playerData.getCurrentStreak()
        );
    }

    /**
     * Lists each earned badge as "icon name" on its own line, and sends an empty {badges} value
     * when the player has no badges.
     */
    public void sendPlayerBadges(String playerName) {
        StringBuilder badges = new StringBuilder();
        List<Badge> earnedBadges = plugin.getBadgeManager().getEarnedBadges(playerName);
        
        for (Badge badge : earnedBadges) {
            badges.append(badge.getIcon())
                  .append(" ")
                  .append(badge.getName())
                  .append("\n");
        }
        
        sendMessage(playerName, "command.badges",
            "{player}", playerName,
            "{badges}", badges.toString()
        );
    }

    /**
     * Converts "&#rrggbb" into the server's hex colour form and then translates the ordinary '&'
     * codes. For example, "&#FF8800" becomes §x§f§f§8§8§0§0. A null input returns an empty string.
     */
    public String translateColors(String text) {
        if (text == null) return "";

        Matcher matcher = hexPattern.matcher(text);
        StringBuffer buffer = new StringBuffer();

        while (matcher.find()) {
            String hexCode = matcher.group(1);
            // Cor hex no formato do servidor: §x seguido de § e cada dígito
            StringBuilder color = new StringBuilder(ChatColor.COLOR_CHAR + "x");
            for (char digit : hexCode.toLowerCase().toCharArray()) {
                color.append(ChatColor.COLOR_CHAR).append(digit);
            }
            // The replacement contains only § characters and hex digits, so appendReplacement
            // never meets '$' or '\' in it.
            matcher.appendReplacement(buffer, color.toString());
        }
        matcher.appendTail(buffer);

        String processed = buffer.toString();
        return ChatColor.translateAlternateColorCodes('&', processed);
    }

    /**
     * Colours are translated before stripping so that both '&' and hex codes are removed, not only
     * the § codes.
     */
    public String stripColors(String text) {
        if (text == null) return "";
        return ChatColor.stripColor(translateColors(text));
    }

    /**
     * Writes the message to the ConfigManager's messages configuration and saves it there, without
     * touching the messages map used by the send methods.
     */
    public void setMessage(String path, String message) {
        FileConfiguration messages = plugin.getConfigManager().getMessagesConfig();
        messages.set(path, message);
        plugin.getConfigManager().saveMessagesConfig();
    }

    public void setMessageList(String path, List<String> messageList) {
        FileConfiguration messages = plugin.getConfigManager().getMessagesConfig();
        messages.set(path, messageList);
        plugin.getConfigManager().saveMessagesConfig();
    }

    private String formatMessage(String message, Object... args) {
        for (int i = 0; i < args.length; i++) {
            message = message.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return message;
    }

    /**
     * Takes its text from getMessage, so a missing "ranks.change" key sends the fallback notice
     * instead of nothing.
     */
    public void sendRankChange(Player player, String oldRank, String newRank) {
        String message = getMessage("ranks.change")
            .replace("{old_rank}", oldRank)
            .replace("{new_rank}", newRank);
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    public void sendEloChange(CommandSender sender, int change) {
        String message = getMessage("elo.change")
            .replace("{change}", String.valueOf(change));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    /**
     * Expects the stored Elo to already include the change, and derives the old value by
     * subtraction. For example, a stored 1200 and a change of -15 give old 1215, new 1200, key
     * "elo.loss" and {elo} = 15. The player must have data, or getElo fails.
     */
    public void sendEloChange(String playerName, int change) {
        Player player = Bukkit.getPlayer(playerName);
        if (player != null) {
            String messagePath = change > 0 ? "elo.gain" : "elo.loss";
            int oldElo = plugin.getPlayerManager().getPlayerData(playerName).getElo() - change;
            int newElo = plugin.getPlayerManager().getPlayerData(playerName).getElo();
            sendMessage(player, messagePath,
                "{old_elo}", oldElo,
                "{new_elo}", newElo,
                "{elo}", Math.abs(change)
            );
        }
    }

    public void sendStreak(String playerName, int streak) {
        Player player = Bukkit.getPlayer(playerName);
        if (player != null) {
            // "streak.milestone" is not in the built-in set, so this sends nothing unless
            // messages.yml defines it as a string.
            sendMessage(player, "streak.milestone",
                "{streak}", streak
            );
        }
    }

    public void sendMessageList(CommandSender sender, String path) {
        List<String> messageList = messageLists.get(path);
        if (messageList != null) {
            for (String message : messageList) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
            }
        }
    }

    /**
     * Applies the same pairwise replacement as sendMessage to each line on its own, and sends each
     * line as a separate chat message.
     */
    public void sendMessageList(CommandSender sender, String path, Object... replacements) {
        List<String> messageList = messageLists.get(path);
        if (messageList != null) {
            for (String message : messageList) {
                for (int i = 0; i < replacements.length; i += 2) {
                    if (i + 1 < replacements.length) {
                        message = message.replace(replacements[i].toString(), replacements[i + 1].toString());
                    }
                }
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
            }
        }
    }
}

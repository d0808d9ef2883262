// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * What a plug-in's plugin.yml declares: name, version, main class and commands with their usage.
 */
public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, String> commandUsages = new LinkedHashMap<>();

    public PluginDescriptionFile(Reader reader) {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(reader);
        this.name = yaml.getString("name");
        this.version = yaml.getString("version");
        this.main = yaml.getString("main");
        // Here version may be missing; Bukkit also requires it and throws
        // InvalidDescriptionException instead.
        if (name == null || main == null) {
            throw new IllegalArgumentException("plugin.yml must name the plug-in and its main class");
        }
        ConfigurationSection commands = yaml.getConfigurationSection("commands");
        if (commands != null) {
            for (String command : commands.getKeys(false)) {
                commandUsages.put(command.toLowerCase(), commands.getString(command + ".usage"));
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    /**
     * Command name to usage text (null where none is given).
     */
    public Map<String, String> getCommandUsages() {
        return commandUsages;
    }
}

// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

/**
 * A plug-in as other parts of the server see it.
 */
public interface Plugin {

    String getName();

    File getDataFolder();

    Logger getLogger();

    InputStream getResource(String filename);

    void saveResource(String resourcePath, boolean replace);
}

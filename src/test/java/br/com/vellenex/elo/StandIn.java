package br.com.vellenex.elo;

import java.io.File;
import java.util.List;

import org.bukkit.entity.Player;

import standin.StandInServer;

/**
 * O plugin ligado no servidor stand-in, numa pasta de teste, como o servidor o carrega.
 */
class StandIn {
    final File folder;
    StandInServer server;
    Elo plugin;

    StandIn(File folder) throws Exception {
        this.folder = folder;
        start();
    }

    final void start() throws Exception {
        server = new StandInServer(folder, null);
        plugin = (Elo) server.loadPlugin(StandIn.class.getClassLoader());
    }

    void restart() throws Exception {
        // The new server reuses the same folder, so only what the plug-in saved to files carries
        // over.
        server.stop();
        start();
    }

    /**
     * Uma linha do console; devolve o que ela imprimiu.
     */
    List<String> run(String line) {
        // Only lines printed after this count are returned, so output from earlier commands does
        // not show.
        int before = server.getOutput().size();
        server.handle(line);
        List<String> output = server.getOutput();
        return output.subList(before, output.size());
    }

    Player join(String name) {
        return server.join(name, false);
    }

    <T> T service(Class<T> type) {
        return server.getServicesManager().load(type);
    }

    File dataFile(String name) {
        return new File(folder, "plugins/VelleNexElo/" + name);
    }
}

/*
 * Lifecycle tests. One enables the plugin through StandIn, checks log lines, saved files and
 * service registrations, then stops it. The other checks persistence across StandIn.restart, where
 * stats, the top list and earned badges must come back from disk.
 */
package br.com.vellenex.elo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.vellenex.elo.api.DisplayBridge;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginLifecycleTest {
    @TempDir
    File folder;
    StandIn standIn;

    @AfterEach
    void stop() {
        standIn.server.stop();
    }

    @Test
    void enableSavesFilesBindsCommandsAndRegistersServices() throws Exception {
        standIn = new StandIn(folder);
        List<String> output = standIn.server.getOutput();

        assertTrue(output.contains("[INFO] [VelleNexElo] VelleNex Elo plugin foi ativado com sucesso!"));
        // Each of the seven commands logs its own registration line, and no SEVERE line may appear
        // anywhere in the start-up output.
        for (String command : List.of("elo", "rank", "stats", "top", "ranks", "badges", "eloadmin")) {
            assertTrue(output.contains("[INFO] [VelleNexElo] Comando '" + command + "' registrado com sucesso."), command);
        }
        assertFalse(output.stream().anyMatch(line -> line.startsWith("[SEVERE]")), String.join("\n", output));
        // All four resource files, badges.yml included, must be in the data folder after enable.
        for (String file : List.of("config.yml", "ranks.yml", "messages.yml", "badges.yml")) {
            assertTrue(standIn.dataFile(file).isFile(), file);
        }
        br.com.vellenex.elo.api.VelleNexAPI api = standIn.service(br.com.vellenex.elo.api.VelleNexAPI.class);
        assertNotNull(api);
        assertNotNull(standIn.service(DisplayBridge.class));
        // The unqualified VelleNexAPI here resolves to the class in this package, not the api one,
        // so assertSame shows a single object registered under both service types.
        assertSame(api, standIn.service(VelleNexAPI.class));

        standIn.run("stop");
        assertTrue(standIn.server.getOutput().contains("[INFO] [VelleNexElo] VelleNex Elo plugin foi desativado com sucesso!"));
    }

    @Test
    void playersBadgesAndTopListComeBackAfterRestart() throws Exception {
        standIn = new StandIn(folder);
        standIn.join("Steve");
        standIn.join("Alex");
        br.com.vellenex.elo.api.VelleNexAPI api = standIn.service(br.com.vellenex.elo.api.VelleNexAPI.class);
        // Three wins from 1000 give 1016, 1031 and then 1044, with the loser at 956.
        for (int i = 0; i < 3; i++) {
            api.processResultado("Steve", "Alex");
        }
        standIn.restart();

        // Steve offline: os dados vêm de players.yml
        List<String> stats = standIn.run("/elo stats Steve");
        assertTrue(stats.contains("[to console] Elo: 1044"), stats.toString());
        assertTrue(stats.contains("[to console] Vitórias: 3"));
        assertTrue(stats.contains("[to console] Sequência atual: 3"));
        assertTrue(stats.contains("[to console] Taxa de vitória: 100.00%"));
        // The top list includes players who are offline, ordered by their stored Elo.
        assertEquals(List.of("[to console] === Top 10 Jogadores ===",
                "[to console] #1 Steve - 1044 Elo - Rank: Ouro",
                "[to console] #2 Alex - 956 Elo - Rank: Bronze"), standIn.run("/top"));

        standIn.join("Steve");
        standIn.join("Alex");
        List<String> badges = standIn.run("Steve /badges");
        // Three earned badges plus one other line make four lines, and the API count below
        // confirms three badges.
        assertEquals(4, badges.size(), badges.toString());
        assertTrue(badges.contains("[to Steve] ⚔ Primeira Vitória: Venceu a primeira batalha"));

        api = standIn.service(br.com.vellenex.elo.api.VelleNexAPI.class);
        assertEquals(3, api.getBadges("Steve").size());
        int before = standIn.server.getOutput().size();
        api.processResultado("Steve", "Alex");
        List<String> output = standIn.server.getOutput();
        // Badges earned before the restart are remembered, so a fourth win awards none of them
        // again.
        assertFalse(output.subList(before, output.size()).stream().anyMatch(line -> line.contains("conquistou o badge")));
    }
}

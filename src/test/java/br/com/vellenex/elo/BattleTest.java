/*
 * End-to-end battle tests. Each one builds a fresh StandIn over a temporary folder, joins players
 * and drives results through the api service. It then checks Elo, stats, badges, ranks and display
 * side effects in the output lines. Those lines carry a prefix such as "[to name]", "[to
 * console]", "[to all]" or "[chat]".
 */
package br.com.vellenex.elo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.vellenex.elo.api.DisplayBridge;
import br.com.vellenex.elo.api.VelleNexAPI;
import br.com.vellenex.elo.managers.RankManager;
import br.com.vellenex.elo.models.EloCalculationResult;
import br.com.vellenex.elo.models.PlayerData;

import br.com.devpaulo.legendchat.api.LegendchatAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BattleTest {
    @TempDir
    File folder;
    StandIn standIn;
    VelleNexAPI api;

    @BeforeEach
    void start() throws Exception {
        standIn = new StandIn(folder);
        api = standIn.service(VelleNexAPI.class);
    }

    @AfterEach
    void stop() {
        standIn.server.stop();
    }

    /**
     * Returns only the lines this one battle adds. It notes the output size first and slices
     * after, so earlier messages cannot satisfy an assertion.
     */
    private List<String> battle(String winner, String loser) {
        int before = standIn.server.getOutput().size();
        api.processResultado(winner, loser);
        List<String> output = standIn.server.getOutput();
        return output.subList(before, output.size());
    }

    @Test
    void battlesMoveEloStatsStreakBadgesAndRank() {
        standIn.join("Steve");
        standIn.join("Alex");
        List<String> updates = new ArrayList<>();
        standIn.service(DisplayBridge.class).registerUpdateCallback((player, data) -> updates.add(player.getName() + " " + data.getElo()));

        // Equal ratings of 1000 give +16 and -16. The callback fires for the loser, then the
        // winner, then the loser again, and this list pins that order.
        EloCalculationResult result = api.processResultado("Steve", "Alex");
        assertEquals(List.of("Alex 984", "Steve 1016", "Alex 984"), updates);
        assertEquals(16, result.getWinnerChange());
        assertEquals(-16, result.getLoserChange());
        assertTrue(standIn.server.getOutput().contains(
                "[to Steve] Você conquistou o badge ⚔ Primeira Vitória! (Venceu a primeira batalha)"));
        assertTrue(standIn.server.getOutput().contains(
                "[to Alex] Você caiu de ✪ Prata para ✧ Bronze. (984 Elo)"));

        // The second win, 1016 against 984, moves 15 and gives 1031, past Ouro's floor of 1030.
        // The third gives 1044 and a streak of 3, which earns Imparável. The loser ends at 1000 -
        // 16 - 15 - 13 = 956.
        List<String> second = battle("Steve", "Alex");
        assertTrue(second.contains("[to Steve] Parabéns! Você subiu de ✪ Prata para ❂ Ouro! (1031 Elo)"), second.toString());
        List<String> third = battle("Steve", "Alex");
        assertTrue(third.contains("[to Steve] Você conquistou o badge ✹ Imparável! (Venceu 3 batalhas seguidas)"), third.toString());

        List<String> stats = standIn.run("Steve /stats");
        assertTrue(stats.contains("[to Steve] Elo: 1044"), stats.toString());
        assertTrue(stats.contains("[to Steve] Vitórias: 3"));
        assertTrue(stats.contains("[to Steve] Sequência atual: 3"));
        assertTrue(stats.contains("[to Steve] Taxa de vitória: 100.00%"));
        assertTrue(standIn.run("Steve /rank").contains("[to Steve] Taxa de vitória: 100.00%"));
        List<String> alex = standIn.run("/elo stats Alex");
        assertTrue(alex.contains("[to console] Elo: 956"), alex.toString());
        assertTrue(alex.contains("[to console] Derrotas: 3"));
        assertTrue(alex.contains("[to console] Sequência atual: 0"));
        assertTrue(alex.contains("[to console] Taxa de vitória: 0.00%"));
        assertTrue(standIn.run("Steve /badges").contains("[to Steve] ✹ Imparável: Venceu 3 batalhas seguidas"));
    }

    @Test
    void announceRankUpTellsEveryone() throws Exception {
        File config = standIn.dataFile("config.yml");
        String text = java.nio.file.Files.readString(config.toPath());
        // Flips the announce flag in config.yml on disk, then reloads, so the rank-up goes out
        // with the "[to all]" prefix.
        java.nio.file.Files.writeString(config.toPath(), text.replace("announce_rank_up: false", "announce_rank_up: true"));
        standIn.run("/eloadmin reload");
        standIn.join("Steve");
        standIn.join("Alex");
        // 1020 beating 1000 adds 15, which reaches 1035, inside the Ouro band.
        standIn.run("/eloadmin setelo Steve 1020");

        List<String> out = battle("Steve", "Alex");
        assertTrue(out.contains("[to all] [Elo] Steve subiu para o rank ❂ Ouro! (1035 Elo)"), out.toString());
    }

    @Test
    void unknownPlayerGetsNoBattle() {
        standIn.join("Steve");
        // An unknown loser yields null, and the winner's win count stays 0, so nothing of the
        // battle is applied.
        assertNull(api.processResultado("Steve", "Ninguem"));
        assertEquals(0, standIn.plugin.getPlayerManager().getPlayerData("Steve").getWins());
    }

    @Test
    void eloChangeRulesAndLoserFloor() {
        // Both managers give the same numbers. Equal ratings give 16, a favourite at 2000 gains
        // only 5 from a 1000 opponent, and an underdog at 1000 gains 29 from a 1400 one.
        assertEquals(16, standIn.plugin.getPlayerManager().calculateEloChange(1000, 1000));
        assertEquals(5, standIn.plugin.getPlayerManager().calculateEloChange(2000, 1000));
        assertEquals(5, standIn.plugin.getEloManager().calculateEloChange(2000, 1000));
        assertEquals(29, standIn.plugin.getEloManager().calculateEloChange(1000, 1400));

        standIn.join("Steve");
        standIn.join("Alex");
        // The loser starts at only 3 Elo, and the test requires its Elo to read 0 after the loss.
        standIn.run("/eloadmin setelo Alex 3");
        api.processResultado("Steve", "Alex");
        assertEquals(0, api.getElo("Alex"));
    }

    @Test
    void rankForEachBandAndProgress() {
        RankManager ranks = standIn.plugin.getRankManager();
        // The band edges: 899/900 split Ferro and Bronze, 1029/1030 split Prata and Ouro, and
        // 1499/1500 split Diamante and Mestre. Mestre has no upper limit, so it has no next rank.
        Map<Integer, String> expected = Map.of(0, "ferro", 899, "ferro", 900, "bronze", 1029, "prata",
                1030, "ouro", 1499, "diamante", 1500, "mestre", 99999, "mestre");
        expected.forEach((elo, id) -> assertEquals(id, ranks.getRankInfo(elo).getId(), "Elo " + elo));
        assertEquals("ouro", ranks.getNextRank(1000).getId());
        assertNull(ranks.getNextRank(1500));

        standIn.join("Steve");
        standIn.run("/eloadmin setelo Steve 1115");
        // Ouro spans 1030 to 1199 and the next rank starts at 1200, so 1115 gives (1115 - 1030) /
        // (1200 - 1030) = 85 / 170 = 50%. At the top rank progress reads 100.
        assertEquals(50, ranks.getEloProgressToNextRank("Steve"));
        standIn.run("/eloadmin setelo Steve 2000");
        assertEquals(100, ranks.getEloProgressToNextRank("Steve"));
    }

    @Test
    void visualDataSetsTheLegendChatTagAndMetadata() {
        Player steve = standIn.join("Steve");
        standIn.join("Alex");
        api.processResultado("Steve", "Alex");
        api.refreshVisualData("Steve");

        // After one win at 1016 the player is still Prata. The LegendChat tag is the bare symbol,
        // while the rank metadata keeps its & colour code, and position 1 comes from being first
        // by Elo.
        assertEquals("✪", LegendchatAPI.getAPI().getPlayerManager().getPlayerTag(steve));
        assertEquals("&f✪ Prata", steve.getMetadata("vellenex_rank").get(0).value());
        assertEquals(1016, steve.getMetadata("vellenex_elo").get(0).value());
        assertEquals(1, steve.getMetadata("vellenex_position").get(0).value());
    }

    @Test
    void chatFillsTheRankTags() {
        standIn.join("Steve");
        standIn.run("/eloadmin setelo Steve 1100");
        List<String> chat = standIn.run("chat Steve ola");
        // At 1100, in Ouro, the chat line carries the rank symbol and colour as placeholder
        // values; sending chat leaves Elo unchanged.
        assertEquals(List.of("[chat] {vellenex_rank_symbol=&e❂, color=&e} Steve: ola"), chat);
        PlayerData data = standIn.plugin.getPlayerManager().getPlayerData("Steve");
        assertEquals(1100, data.getElo());
    }
}

/*
 * Exercises the three services the plugin registers. The api VelleNexAPI covers processResultado,
 * getters and listener registration. The VelleNexAPI class in this package covers Elo edits,
 * battles, ranking, badges, notifications and placeholders, and DisplayBridge is the third. Setup
 * fetches all three and joins two players, so every test starts from two players at 1000.
 */
package br.com.vellenex.elo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.vellenex.elo.api.DisplayBridge;
import br.com.vellenex.elo.events.RankChangeEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServiceApiTest {
    @TempDir
    File folder;
    StandIn standIn;
    /**
     * This field and mainApi are two distinct types: this one is from the api package, while
     * mainApi's unqualified name resolves to the class in this package.
     */
    br.com.vellenex.elo.api.VelleNexAPI api;
    VelleNexAPI mainApi;
    DisplayBridge bridge;
    Player steve;

    @BeforeEach
    void start() throws Exception {
        standIn = new StandIn(folder);
        api = standIn.service(br.com.vellenex.elo.api.VelleNexAPI.class);
        mainApi = standIn.service(VelleNexAPI.class);
        bridge = standIn.service(DisplayBridge.class);
        steve = standIn.join("Steve");
        standIn.join("Alex");
    }

    @AfterEach
    void stop() {
        standIn.server.stop();
    }

    /**
     * Um listener de outro plugin, registrado pela API.
     */
    public static class RankListener implements Listener {
        /**
         * Records the player name and new rank id for each RankChangeEvent received once the
         * listener is registered through api.registerListener.
         */
        final List<String> ranks = new ArrayList<>();

        @EventHandler
        public void onRankChange(RankChangeEvent event) {
            ranks.add(event.getPlayerName() + " " + event.getNewRank().getId());
        }
    }

    @Test
    void publicApiAnswersAfterABattle() throws Exception {
        RankListener listener = new RankListener();
        api.registerListener(listener);
        api.processResultado("Steve", "Alex");

        // A single win gives 1016, still Prata. An unknown player gets the grey default symbol,
        // and a player with no badges gets an empty list and a null last badge.
        assertEquals(1016, api.getElo("Steve"));
        assertEquals("Prata", api.getRank("Steve"));
        assertEquals("✪", api.getFormattedSymbol("Steve"));
        assertEquals("&7✪", api.getFormattedSymbol("Ninguem"));
        assertEquals(1, api.getStreak("Steve"));
        assertEquals("primeira_vitoria", api.getLastBadge("Steve").getId());
        assertTrue(api.getBadges("Alex").isEmpty());
        assertNull(api.getLastBadge("Alex"));

        standIn.run("/eloadmin setelo Steve 1100");
        // The listener saw the loser drop to Bronze at 984 in the battle, then the winner reach
        // Ouro through setelo. 1100 also earns elo_1040, which is still the last badge after a
        // restart.
        assertEquals(List.of("Alex bronze", "Steve ouro"), listener.ranks);
        assertEquals("elo_1040", api.getLastBadge("Steve").getId());
        standIn.restart();
        assertEquals("elo_1040", standIn.service(br.com.vellenex.elo.api.VelleNexAPI.class).getLastBadge("Steve").getId());
    }

    @Test
    void displayBridgeAnswersAfterBattles() {
        api.processResultado("Steve", "Alex");
        api.processResultado("Alex", "Steve");
        api.processResultado("Steve", "Alex");

        // Win, loss, win: two wins from three battles give 2 / 3 = 66.7%, reported as 67.0. The
        // best streak stays 1 because the loss breaks the run. Bridge text comes back with §
        // colour codes already translated.
        assertEquals(api.getElo("Steve"), bridge.getElo("Steve"));
        assertEquals("prata", bridge.getRankInfo("Steve").getId());
        assertEquals("§f✪", bridge.getFormattedRankSymbol("Steve"));
        assertEquals("§fPrata", bridge.getFormattedRankName("Steve"));
        assertEquals(1, bridge.getPlayerPosition("Steve"));
        assertEquals(2, bridge.getPlayerPosition("Alex"));
        assertEquals(2, bridge.getPlayerWins("Steve"));
        assertEquals(1, bridge.getPlayerLosses("Steve"));
        assertEquals(67.0, bridge.getPlayerWinRate("Steve"));
        assertEquals(1, bridge.getPlayerStreak("Steve"));
        assertEquals(1, bridge.getPlayerBestStreak("Steve"));
        assertEquals("§f[Prata]", bridge.getPlayerPrefix("Steve"));
        Map<String, String> placeholders = bridge.getAllPlaceholders("Steve");
        assertEquals("1", placeholders.get("position"));
        assertEquals("2", placeholders.get("wins"));
        // An unknown player gets Sem Rank in the placeholders and Elo 0, not an error.
        assertEquals("Sem Rank", bridge.getAllPlaceholders("Ninguem").get("rank_name"));
        assertEquals(0, bridge.getElo("Ninguem"));
    }

    @Test
    void mainApiChangesElo() {
        // addPlayerElo and removePlayerElo return the new Elo. 1100 → 1050 stays in Ouro, so the
        // later set to 950 reports a drop from Ouro to Bronze.
        assertEquals(1100, mainApi.addPlayerElo("Steve", 100));
        assertTrue(standIn.server.getOutput().contains("[to Steve] Parabéns! Você subiu de ✪ Prata para ❂ Ouro! (1100 Elo)"));
        assertEquals(1050, mainApi.removePlayerElo("Steve", 50));
        assertTrue(mainApi.setPlayerElo("Steve", 950));
        assertTrue(standIn.server.getOutput().contains("[to Steve] Você caiu de ❂ Ouro para ✧ Bronze. (950 Elo)"));
        assertEquals(950, mainApi.getPlayerElo("Steve"));
        assertEquals("bronze", mainApi.getPlayerRank("Steve").getId());
        assertEquals(950, mainApi.getPlayerData("Steve").getElo());

        // The failure cases return -1 or false and leave Elo at 950: a zero amount, an unknown
        // player, a negative target.
        assertEquals(-1, mainApi.addPlayerElo("Steve", 0));
        assertEquals(-1, mainApi.removePlayerElo("Ninguem", 10));
        assertFalse(mainApi.setPlayerElo("Steve", -5));
        assertEquals(950, mainApi.getPlayerElo("Steve"));
    }

    @Test
    void mainApiBattleAndRanking() {
        // processBattleResult returns the winner's gain, 16 at equal Elo, and 0 when the loser is
        // unknown. The successful battle also updates the player's metadata.
        assertEquals(16, mainApi.processBattleResult("Steve", "Alex"));
        assertEquals(0, mainApi.processBattleResult("Steve", "Ninguem"));
        assertEquals(1016, mainApi.getPlayerElo("Steve"));
        assertEquals(1, mainApi.getPlayerRanking("Steve"));
        assertEquals(2, mainApi.getPlayerRanking("Alex"));
        assertEquals(List.of("Steve", "Alex"), mainApi.getTopPlayers(10).stream().map(p -> p.getName()).toList());
        assertTrue(mainApi.hasPlayerBadge("Steve", "primeira_vitoria"));
        // getAllRanks is keyed by rank id and holds the six configured ranks.
        assertEquals(6, mainApi.getAllRanks().size());
        assertEquals("Mestre", mainApi.getAllRanks().get("mestre").getName());
        assertEquals(1016, steve.getMetadata("vellenex_elo").get(0).value());
    }

    @Test
    void mainApiGrantsABadgeOnce() {
        // A badge is granted only once: a second grant and an unknown id both return false.
        assertTrue(mainApi.grantBadge("Steve", "elo_1040"));
        assertTrue(standIn.server.getOutput().contains("[to Steve] Você conquistou o badge ⬆ Em Ascensão! (Chegou a 1040 de Elo)"));
        assertTrue(standIn.run("Steve /badges").contains("[to Steve] ⬆ Em Ascensão: Chegou a 1040 de Elo"));
        assertTrue(mainApi.hasPlayerBadge("Steve", "elo_1040"));
        assertFalse(mainApi.grantBadge("Steve", "elo_1040"));
        assertFalse(mainApi.grantBadge("Steve", "nao_existe"));
    }

    @Test
    void notifyReachesTheDisplayBridgeCallbacks() {
        List<String> updates = new ArrayList<>();
        bridge.registerUpdateCallback((player, data) -> updates.add(player.getName()));
        // Both notify methods reach every registered DisplayBridge callback, one call each.
        mainApi.notifyEloChange(steve, 1000, 1010, true);
        mainApi.notifyRankChange(steve, mainApi.getAllRanks().get("prata"), mainApi.getAllRanks().get("ouro"), 1030);
        assertEquals(List.of("Steve", "Steve"), updates);
    }

    @Test
    void placeholdersForAKnownPlayer() {
        mainApi.setPlayerElo("Steve", 1100);
        // LegendChat placeholders keep their & colour codes. An unknown placeholder name or an
        // unknown player gives an empty string.
        assertEquals("&eOuro", mainApi.getLegendChatPlaceholder("Steve", "vellenex_rank_name"));
        assertEquals("1100", mainApi.getDisplayPlaceholder("Steve", "vellenex_elo"));
        assertEquals("", mainApi.getLegendChatPlaceholder("Steve", "nao_existe"));
        assertEquals("", mainApi.getDisplayPlaceholder("Ninguem", "vellenex_elo"));
        assertTrue(mainApi.getLegendChatPlaceholders().containsKey("vellenex_full_rank"));
        assertTrue(mainApi.getDisplayPlaceholders().containsKey("vellenex_position"));
    }
}

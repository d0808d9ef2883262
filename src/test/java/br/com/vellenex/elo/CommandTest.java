/*
 * Command tests that type commands as a named player or as the console through StandIn.run and
 * compare the exact lines sent back. They cover help, top, stats, rank, ranks, badges and admin
 * commands. They also cover permission checks, reloading edited YAML files, an empty rank table,
 * message templates and a reset that must outlast a restart. Each test gets a fresh temporary
 * folder and stops the server afterwards.
 */
package br.com.vellenex.elo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.vellenex.elo.api.DisplayBridge;
import br.com.vellenex.elo.managers.MessageManager;
import br.com.vellenex.elo.models.PlayerData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandTest {
    @TempDir
    File folder;
    StandIn standIn;

    @BeforeEach
    void start() throws Exception {
        standIn = new StandIn(folder);
    }

    @AfterEach
    void stop() {
        standIn.server.stop();
    }

    @Test
    void helpShowsAdminLinesOnlyWithPermission() {
        standIn.join("Steve");
        // Only the operator sees the admin section of the help, and an unknown subcommand answers
        // with one fixed line.
        standIn.run("op Alex");
        List<String> player = standIn.run("Steve /elo");
        assertEquals("[to Steve] === Comandos do Plugin Elo ===", player.get(0));
        assertFalse(player.contains("[to Steve] === Comandos Administrativos ==="));
        assertTrue(standIn.run("Alex /elo help").contains("[to Alex] === Comandos Administrativos ==="));
        assertEquals(List.of("[to Steve] Comando desconhecido. Use /elo help para ver os comandos disponíveis."),
                standIn.run("Steve /elo xyz"));
    }

    @Test
    void topListsPlayersByEloFromTheConsole() {
        // With no players stored, the list prints only its header and an empty notice. Rows are
        // ordered by Elo, highest first. /top prints exactly what /elo top does, since TopCommand
        // passes the fixed argument top to EloCommand.
        assertEquals(List.of("[to console] === Top 10 Jogadores ===", "[to console] Nenhum jogador encontrado."),
                standIn.run("/top"));
        standIn.join("Steve");
        standIn.join("Alex");
        standIn.run("/eloadmin setelo Alex 1250");
        standIn.run("/eloadmin setelo Steve 1100");
        List<String> expected = List.of("[to console] === Top 10 Jogadores ===",
                "[to console] #1 Alex - 1250 Elo - Rank: Diamante",
                "[to console] #2 Steve - 1100 Elo - Rank: Ouro");
        assertEquals(expected, standIn.run("/top"));
        assertEquals(expected, standIn.run("/elo top"));
    }

    @Test
    void statsNeedsAKnownPlayerAndAPlayerSender() {
        standIn.join("Steve");
        assertTrue(standIn.run("Steve /stats").contains("[to Steve] Sequência atual: 0"));
        // An unknown name fails for both command forms. From the console, /elo stats needs a name,
        // and /stats refuses outright because it is for players only.
        assertEquals(List.of("[to Steve] Jogador não encontrado!"), standIn.run("Steve /stats Ninguem"));
        assertEquals(List.of("[to Steve] Jogador não encontrado!"), standIn.run("Steve /elo stats Ninguem"));
        assertEquals(List.of("[to console] Você precisa especificar um jogador!"), standIn.run("/elo stats"));
        assertEquals(List.of("[to console] Este comando só pode ser usado por jogadores!"), standIn.run("/stats Steve"));
    }

    @Test
    void rankShowsProgressOrTheTopRankLine() {
        standIn.join("Steve");
        standIn.run("/eloadmin setelo Steve 1100");
        List<String> rank = standIn.run("/elo rank Steve");
        // At 1100 in Ouro, 1200 - 1100 = 100 Elo is still needed. Progress is (1100 - 1030) / 170
        // = 41.2%, shown as 41.
        assertTrue(rank.contains("[to console] Rank atual: Ouro"), rank.toString());
        assertTrue(rank.contains("[to console] Elo necessário para o próximo rank: 100"));
        assertTrue(rank.contains("[to console] Progresso para o próximo rank: 41%"));
        assertTrue(standIn.run("Steve /rank").contains("[to Steve] Progresso para o próximo rank: 41%"));

        // 1600 falls in Mestre, which has no next rank, so the maximum-rank line replaces the
        // progress lines.
        standIn.run("/eloadmin setelo Steve 1600");
        assertTrue(standIn.run("/elo rank Steve").contains("[to console] Você já alcançou o rank máximo!"));
    }

    @Test
    void ranksListEveryRankThroughTheMessageTemplates() {
        // /ranks lists the six ranks from highest to lowest, each through the message template
        // with its symbol, band and description; Mestre shows 1500+ because it has no upper bound.
        List<String> expected = List.of(
                "[to console] === Ranks do Servidor ===",
                "[to console] ♛ Mestre - 1500+ Elo | O topo do ranking",
                "[to console] ❖ Diamante - 1200 a 1499 Elo | Entre os melhores",
                "[to console] ❂ Ouro - 1030 a 1199 Elo | Um lutador respeitado",
                "[to console] ✪ Prata - 1000 a 1029 Elo | O ponto de partida",
                "[to console] ✧ Bronze - 900 a 999 Elo | Aprendendo a lutar",
                "[to console] ✦ Ferro - 0 a 899 Elo | Começando a jornada",
                "[to console] ========================",
                "[to console] Vença batalhas para ganhar Elo e subir de rank!");
        assertEquals(expected, standIn.run("/ranks"));
        // /elo ranks uses its own shorter format: after the header the first row is Mestre, and
        // the Ferro row is next to last.
        List<String> eloRanks = standIn.run("/elo ranks");
        assertEquals("[to console] Mestre - Elo mínimo: 1500", eloRanks.get(1));
        assertEquals("[to console] Ferro - Elo: 0 a 899", eloRanks.get(eloRanks.size() - 2));
    }

    @Test
    void badgesWithNoneEarned() {
        standIn.join("Steve");
        // With no badges earned, a player and the console get the same line, and the console may
        // ask about a name that never joined.
        assertEquals(List.of("[to Steve] Steve não possui nenhum badge!"), standIn.run("Steve /badges"));
        assertEquals(List.of("[to console] Alex não possui nenhum badge!"), standIn.run("/elo badges Alex"));
    }

    @Test
    void adminCommandsNeedPermission() {
        standIn.join("Steve");
        // Without permission setelo is refused, and Elo stays at the starting 1000.
        assertEquals(List.of("[to Steve] Você não tem permissão para usar este comando."),
                standIn.run("Steve /eloadmin setelo Steve 5000"));
        assertEquals(1000, standIn.plugin.getPlayerManager().getPlayerData("Steve").getElo());
    }

    @Test
    void reloadReadsEditedRanksAndMessagesFiles() throws Exception {
        // Both files are edited on disk before the reload, so the listing must show the new rank
        // name and the new header afterwards.
        File ranks = standIn.dataFile("ranks.yml");
        String text = Files.readString(ranks.toPath(), StandardCharsets.UTF_8);
        Files.writeString(ranks.toPath(), text.replace("name: Mestre", "name: Lenda"), StandardCharsets.UTF_8);
        File messages = standIn.dataFile("messages.yml");
        text = Files.readString(messages.toPath(), StandardCharsets.UTF_8);
        Files.writeString(messages.toPath(), text.replace("=== Ranks do Servidor ===", "=== Ranks ==="), StandardCharsets.UTF_8);

        assertTrue(standIn.run("/eloadmin reload").contains("[to console] Plugin recarregado com sucesso!"));
        List<String> list = standIn.run("/ranks");
        assertEquals("[to console] === Ranks ===", list.get(0));
        assertEquals("[to console] ♛ Lenda - 1500+ Elo | O topo do ranking", list.get(1));
    }

    @Test
    void withNoRankLoadedCommandsShowSemRank() throws Exception {
        // An empty ranks map makes rank display fall back to the Sem Rank label, and setelo still
        // succeeds.
        Files.writeString(standIn.dataFile("ranks.yml").toPath(), "ranks: {}\n", StandardCharsets.UTF_8);
        standIn.run("/eloadmin reload");
        standIn.join("Steve");
        assertTrue(standIn.run("Steve /rank").contains("[to Steve] Rank: Sem Rank"));
        assertTrue(standIn.run("Steve /stats").contains("[to Steve] Rank: Sem Rank"));
        assertTrue(standIn.run("/eloadmin setelo Steve 1100").contains("[to console] Elo de Steve definido para 1100!"));
    }

    @Test
    void messagesFillTheirPlaceholders() {
        standIn.join("Steve");
        Player player = standIn.server.getPlayerExact("Steve");
        PlayerData steve = standIn.plugin.getPlayerManager().getPlayerData("Steve");
        MessageManager messages = standIn.plugin.getMessageManager();
        // Calls MessageManager directly. Slicing from the saved size checks exactly these ten
        // lines, in order.
        int before = standIn.server.getOutput().size();
        messages.sendRankInfo("Steve", steve);
        messages.sendPlayerStats("Steve", steve);
        messages.sendTopPlayers("Steve");
        messages.sendRankUp("Steve", "prata", "ouro");
        messages.sendRankChange(player, "prata", "ouro");
        messages.sendBadgeEarned("Steve", standIn.plugin.getBadgeManager().getBadge("primeira_vitoria"));
        messages.sendEloChange("Steve", 1000, 1016);
        // Given only a delta of -16, the line shows 1016 → 1000 while the stored Elo is 1000. The
        // Player overload prints a plainer sentence.
        messages.sendEloChange("Steve", -16);
        messages.sendEloChange(player, 16);
        messages.sendStreak("Steve", 5);
        List<String> output = standIn.server.getOutput();
        assertEquals(List.of(
                "[to Steve] Rank: Prata\nElo: 1000\nVitórias: 0\nSequência: 0",
                "[to Steve] Estatísticas de Steve:\nElo: 1000\nVitórias: 0\nSequência: 0",
                "[to Steve] Top 10:\n1. Prata Steve 1000 Elo\n",
                "[to Steve] Parabéns! Você subiu do rank prata para o rank ouro!",
                "[to Steve] Seu rank mudou de prata para ouro!",
                "[to Steve] Você conquistou o badge ⚔ Primeira Vitória! (Venceu a primeira batalha)",
                "[to Steve] +16 Elo (1000 → 1016)",
                "[to Steve] -16 Elo (1016 → 1000)",
                "[to Steve] Seu Elo mudou em 16.",
                "[to Steve] Sequência de 5 vitórias seguidas!"), output.subList(before, output.size()));
        // A hex colour written as &#FFAA00 becomes the section-sign x form, with one lowercased
        // digit per code.
        assertEquals("\u00A7x\u00A7f\u00A7f\u00A7a\u00A7a\u00A70\u00A70Ouro", messages.translateColors("&#FFAA00Ouro"));
    }

    @Test
    void resetPutsThePlayerBackToTheStart() throws Exception {
        standIn.join("Steve");
        standIn.join("Alex");
        // A first win is needed so that reset has Elo, wins and a badge to clear.
        standIn.service(br.com.vellenex.elo.api.VelleNexAPI.class).processResultado("Steve", "Alex");
        assertEquals(List.of("[to console] Dados de Steve resetados com sucesso!"), standIn.run("/eloadmin reset Steve"));
        List<String> stats = standIn.run("Steve /stats");
        assertTrue(stats.contains("[to Steve] Elo: 1000"), stats.toString());
        assertTrue(stats.contains("[to Steve] Vitórias: 0"));
        List<String> noBadges = List.of("[to Steve] Steve não possui nenhum badge!");
        assertEquals(noBadges, standIn.run("Steve /badges"));
        // After the restart the badge list is still empty, and the next first win awards Primeira
        // Vitória again, so reset also clears the stored badge record.
        standIn.restart();
        standIn.join("Steve");
        standIn.join("Alex");
        assertEquals(noBadges, standIn.run("Steve /badges"));
        standIn.service(br.com.vellenex.elo.api.VelleNexAPI.class).processResultado("Steve", "Alex");
        assertTrue(standIn.server.getOutput().contains("[to Steve] Você conquistou o badge ⚔ Primeira Vitória! (Venceu a primeira batalha)"));
        // Resetting an unknown name answers with the not-found line.
        assertEquals(List.of("[to console] Jogador não encontrado!"), standIn.run("/eloadmin reset Ninguem"));
    }

    @Test
    void setEloAcrossARankTellsThePlayerAndTheDisplayBridge() {
        standIn.join("Steve");
        List<String> updates = new ArrayList<>();
        standIn.service(DisplayBridge.class).registerUpdateCallback((player, data) -> updates.add(player.getName() + " " + data.getElo()));

        // Going from 1000 to 1100 crosses into Ouro. The player gets both the rank-up and the
        // admin notice, and the display bridge callback runs exactly once.
        List<String> output = standIn.run("/eloadmin setelo Steve 1100");
        assertTrue(output.contains("[to Steve] Parabéns! Você subiu do rank prata para o rank ouro!"), output.toString());
        assertTrue(output.contains("[to Steve] Seu Elo foi definido para 1100 por um administrador."));
        assertTrue(output.contains("[to console] Elo de Steve definido para 1100!"));
        assertEquals(List.of("Steve 1100"), updates);

        // A non-integer value is rejected and leaves Elo at 1100.
        assertEquals(List.of("[to console] Valor de Elo inválido! Use um número inteiro."), standIn.run("/eloadmin setelo Steve mil"));
        assertEquals(1100, standIn.plugin.getPlayerManager().getPlayerData("Steve").getElo());
    }
}

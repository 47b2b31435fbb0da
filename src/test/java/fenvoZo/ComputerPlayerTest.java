/*
 * Plays whole games with only computer players seated and checks that the games end. It then runs
 * the evolver twice on a fresh directory and checks the files it writes. seat returns the old
 * players' cards before replacing them, and the DNA players load the resource numbered by the
 * player count.
 */
package fenvoZo;

import static fenvoZo.TestApp.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Hidden games of the computer players, and the evolver that trains Dawkins.
 */
public class ComputerPlayerTest {

    /** Seats players as FenvoZo.processNewGame does, returning the cards of those replaced. */
    static void seat(FenvoZo app, int numPlayers, Player.PlayerType type) {
        for (int p = 0; p < numPlayers; p++) {
            if (app.player[p] != null)
                app.player[p].returnCards();
            if (type == Player.PlayerType.BOB_AI)
                app.player[p] = new HardwiredAI(type, app, p, app.hand[p], app.table[p]);
            else if (type == Player.PlayerType.DAWKINS_AI) {
                app.player[p] = new DawkinsAI(app, p, app.hand[p], app.table[p]);
                ((DawkinsAI) app.player[p]).loadDNA(numPlayers);
            } else {
                app.player[p] = new DarwinAI(app, p, app.hand[p], app.table[p]);
                ((DarwinAI) app.player[p]).loadDNA(numPlayers);
            }
        }
    }

    @Test
    void everyComputerPlayerPlaysWholeGames() throws Exception {
        FenvoZo app = TestApp.start();
        for (Player.PlayerType type : List.of(Player.PlayerType.BOB_AI, Player.PlayerType.DAWKINS_AI, Player.PlayerType.DARWIN_AI))
            for (int n = 2; n <= 4; n++) {
                // A copy the lambda can capture, as n changes in the loop.
                int numPlayers = n;
                int built = 0;
                for (int game = 0; game < 5; game++) {
                    // A one-element array lets the lambda hand the largest table size back to the
                    // test thread.
                    int[] tableSize = new int[1];
                    edt(() -> {
                        app.setGameVisible(false);
                        seat(app, numPlayers, type);
                        app.game.playGame(numPlayers, 0);
                        for (int p = 0; p < numPlayers; p++)
                            tableSize[0] = Math.max(tableSize[0], app.table[p].size());
                    });
                    assertEquals(Game.State.GAME_OVER, app.game.getState());
                    // The last seat carries the type, so seat reached every seat.
                    assertEquals(type, app.player[numPlayers - 1].getType());
                    // Counts the games in which some player reached 12 buildings.
                    if (tableSize[0] == 12)
                        built++;
                }
                // a few games may stop early (too many rounds or too few cards), not all of them
                assertTrue(built > 0, type + " with " + n + " players never built a 12th building");
            }
    }

    @Test
    void evolverWritesEachGenerationAndResumes() throws Exception {
        FenvoZo app = TestApp.start();
        Path dir = Path.of("evolution", "players2");
        if (Files.exists(dir))
            try (Stream<Path> files = Files.walk(dir)) {
                // Reverse order lists each directory after its contents, so files are deleted
                // before the folders that hold them.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        Files.createDirectories(dir);

        edt(() -> {
            app.setGameVisible(false);
            for (int p = 0; p < 4; p++)
                if (app.player[p] != null)
                    app.player[p].returnCards();
            new Evolver(app).evolve(2, 1, 4);
        });
        // The first run writes generation 1, with POP_SIZE DNA files of 3420 lines each.
        assertEquals("1", Files.readString(dir.resolve("generation.dat")));
        assertEquals(Evolver.POP_SIZE, dir.resolve("1").toFile().list().length);
        assertEquals(3420, Files.readAllLines(dir.resolve("1/199.dna")).size());
        // Keeps the contents of every generation-1 file, to look for them again in generation 2.
        Set<String> first = new HashSet<>();
        for (String f : dir.resolve("1").toFile().list())
            first.add(Files.readString(dir.resolve("1").resolve(f)));

        // The second run starts from generation.dat and writes generation 2.
        edt(() -> new Evolver(app).evolve(2, 1, 4));
        assertEquals("2", Files.readString(dir.resolve("generation.dat")));
        assertEquals(Evolver.POP_SIZE, dir.resolve("2").toFile().list().length);
        // Each log line begins with its generation number.
        assertEquals(List.of("1", "2"), Files.readAllLines(dir.resolve("log.txt")).stream().map(l -> l.split(" ")[0]).toList());
        assertEquals(2, Files.readAllLines(dir.resolve("stats.txt")).size());
        // generation 2 was bred from generation 1 as read back, so its survivors are unchanged
        boolean survived = false;
        for (String f : dir.resolve("2").toFile().list())
            survived |= first.contains(Files.readString(dir.resolve("2").resolve(f)));
        assertTrue(survived);
    }
}

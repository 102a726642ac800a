/*
 * Checks the high-score table, kept as rows of four ints, three name values and then a score,
 * highest first. One test enters a name after a timed-out level; the other checks which scores the
 * table takes and where they land.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import main.TYApp;

public class HighScoreTest {

    @Test
    public void aNameEnteredAtTheEndShowsInTheTableInScoreOrder() {
        Game game = Phone.game();
        game.clearRecords();
        Game.currentLevel = 4;
        Game.score = 450;
        EggPuzzleScreen screen = Phone.play(2);
        ((CountdownTimer) Phone.get(screen, "countdown")).tick(Game.timeLimit * 1000);
        // Ticking the whole limit at once ends the level, and a score of 450 then brings the name
        // entry at counter 7.
        Phone.waitFor(() -> screen.counter == 7);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.UP);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(8, screen.counter);
        // Ints 8 to 11 are the third row, so 450 pushes 400 and the rows after it down one. The
        // caidan record keeps the same int 11 after a 12-byte lead.
        assertArrayEquals(new int[] {2, 25, 0, 450}, Arrays.copyOfRange(game.highScores, 8, 12));
        assertEquals(400, game.highScores[15]);
        assertEquals(200, game.highScores[23]);
        byte[] record = Game.readRecord("caidan");
        assertEquals(450, MathUtils.readIntLE(record, 12 + 11 * 4));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> game.state instanceof MenuScreen);
    }

    @Test
    public void onlyAScoreAboveTheSixthEntersAndLandsInOrder() {
        Game game = new Game(TYApp.app);
        game.clearRecords();
        // 100 is refused and 101 taken, so a score must beat the sixth entry, not tie it.
        assertFalse(game.isHighScore(100));
        assertTrue(game.isHighScore(101));
        int[] table = game.highScores.clone();
        game.addHighScore(new int[] {1, 1, 1, 50});
        assertArrayEquals(table, game.highScores);
        // On a tie the older 300 in row 3 stays ahead, and 200 moves to row 5.
        game.addHighScore(new int[] {3, 3, 3, 300});
        assertArrayEquals(new int[] {3, 3, 3, 300}, Arrays.copyOfRange(game.highScores, 16, 20));
        assertEquals(300, game.highScores[15]);
        assertEquals(200, game.highScores[23]);
    }
}

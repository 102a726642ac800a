/*
 * Plays levels end to end: picking a level on the map and checking its board against the level
 * file, clearing a line of four, an egg's path and slide, finishing a level, and running out of
 * time. The board is indexed [column][row], 7 columns by 8 rows. moveTheEggDown expects an egg at
 * column 3, row 3 whose drop to row 7 completes a line.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

public class LevelPlayTest {

    // moves the cursor from the top left cell to the egg at column 3, row 3 and sends it down to row 7
    private static void moveTheEggDown() {
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.RIGHT);
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }

    @Test
    public void theMapChoosesAnUnlockedLevelAndStartsIt() throws IOException {
        Game game = Phone.menu();
        // With two sends already counted, the first menu item opens the map at counter 2 instead
        // of the purchase screen that opens when none are counted.
        Progress.sent = 2;
        Game.unlockedLevels = 3;
        Game.currentLevel = 0;
        Phone.choose(0);
        assertEquals(2, game.state.counter);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        // With three levels unlocked the cursor wraps: RIGHT three times goes 0, 1, 2, 0, and LEFT
        // from 0 goes back to 2.
        Phone.press(Phone.RIGHT);
        assertEquals(0, Game.currentLevel);
        Phone.press(Phone.LEFT);
        assertEquals(2, Game.currentLevel);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> game.state instanceof EggPuzzleScreen && game.state.counter == 2);
        EggPuzzleScreen screen = (EggPuzzleScreen) game.state;
        // lev3.mdb belongs to level index 2. After two header bytes it holds 56 bytes, one per
        // cell in row order, each the egg's slot or -1 when the cell is empty.
        DataInputStream level = new DataInputStream(getClass().getResourceAsStream("/lev3.mdb"));
        level.skipBytes(2);
        for (int cell = 0; cell < 56; cell++) {
            EggAnimator egg = screen.board[cell % 7][cell / 7];
            assertEquals(level.readByte(), egg == null ? -1 : egg.slot);
        }
    }

    @Test
    public void aMoveThatLinesUpFourClearsThem() {
        Phone.game();
        Game.currentLevel = 0;
        Game.unlockedLevels = 2;
        Game.score = 0;
        EggPuzzleScreen screen = Phone.play(2);
        moveTheEggDown();
        // The wait covers the clearing animation of the line across columns 0 to 3 of row 7.
        Phone.waitFor(() -> screen.board[0][7] == null && screen.board[3][7] == null);
        assertNull(screen.board[3][3]);
        assertEquals(80, Game.score);
        assertEquals(6, Game.remainingTarget);
    }

    @Test
    public void anEggTakesAShortestWayAndSlidesAlongIt() {
        Game game = Phone.game();
        Game.currentLevel = 1;
        EggPuzzleScreen screen = Phone.play(2);
        // The game loop is stopped so that nothing else touches the hand-built board while the egg
        // is driven frame by frame; game.start() at the end runs the loop again.
        Game.running = false;
        SysUtil.sleep(300);
        String[] rows = {"..o.o..", ".......", "oo.o...", ".......", ".......", ".o.o...", "...oo.o", "o.o...o"};
        screen.board = new EggAnimator[7][8];
        for (int cell = 0; cell < 56; cell++) {
            if (rows[cell / 7].charAt(cell % 7) == 'o') {
                screen.board[cell % 7][cell / 7] = new EggAnimator(screen, 0, null, cell % 7, cell / 7);
                screen.board[cell % 7][cell / 7].setState(1);
            }
        }
        // from column 1, row 6 to the top left cell: nine steps at the fewest
        int[][] path = screen.pathFinder.findPath(1, 6, 0, 0);
        assertEquals(9, path.length);
        EggAnimator egg = new EggAnimator(screen, 0, null, 0, 0);
        egg.start(path, 1, 6);
        int frames = 0;
        // The egg stays in state 4 while sliding, and each update of 30 ms is one frame: 9 cells
        // take 18 updates.
        while (egg.state == 4) {
            egg.update(30);
            frames++;
        }
        // two frames a cell
        assertEquals(18, frames);
        game.start();
    }

    @Test
    public void reachingTheTargetClearsTheLevelAndUnlocksTheNext() {
        Game game = Phone.game();
        Game.currentLevel = 1;
        Game.unlockedLevels = 2;
        EggPuzzleScreen screen = Phone.play(2);
        // A target of 2 lets the one line of four finish the level at once.
        Game.remainingTarget = 2;
        moveTheEggDown();
        Phone.waitFor(() -> screen.counter == 6);
        // Going on from the cleared page unlocks a third level, moves currentLevel to 2, saves 3
        // as the first int of caidan and starts a new screen.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(3, Game.unlockedLevels);
        assertEquals(2, Game.currentLevel);
        assertEquals(3, MathUtils.readIntLE(Game.readRecord("caidan"), 0));
        assertNotSame(screen, game.state);
        assertTrue(game.state instanceof EggPuzzleScreen);
    }

    @Test
    public void theTimeRunningOutReturnsToTheMenu() {
        Game game = Phone.game();
        Game.currentLevel = 4;
        Game.score = 0;
        EggPuzzleScreen screen = Phone.play(2);
        ((CountdownTimer) Phone.get(screen, "countdown")).tick(Game.timeLimit * 1000);
        // With a score of 0 the name entry is skipped and the game lands on the menu with index 1.
        Phone.waitFor(() -> game.state instanceof MenuScreen);
        assertEquals(1, game.state.index);
    }
}

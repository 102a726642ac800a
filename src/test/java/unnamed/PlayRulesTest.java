/*
 * Tests the board rules on a fresh EggPuzzleScreen built for each test and never played: path
 * finding around eggs, runs of four or more alike, and CountdownTimer. egg places an EggAnimator
 * of a slot in a cell and sets its state to 1. path builds its own PathFinder over the same board.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PlayRulesTest {

    private EggPuzzleScreen screen;

    @Before
    public void emptyBoard() {
        this.screen = new EggPuzzleScreen(Phone.game(), 0);
    }

    private void egg(int column, int row, int slot) {
        this.screen.board[column][row] = new EggAnimator(this.screen, slot, null, column, row);
        this.screen.board[column][row].setState(1);
    }

    private int[][] path(int fromColumn, int fromRow, int toColumn, int toRow) {
        PathFinder finder = new PathFinder();
        // setMap is given 8 and then 7 for the board of 7 columns by 8 rows, while findPath takes
        // a column and then a row.
        finder.setMap(this.screen, 8, 7);
        return finder.findPath(fromColumn, fromRow, toColumn, toRow);
    }

    @Test
    public void pathGoesAroundEggsCellByCell() {
        egg(0, 0, 1);
        // a wall across column 2, but for row 7
        for (int row = 0; row < 7; row++) {
            egg(2, row, 3);
        }
        int[][] path = path(0, 0, 4, 0);
        int column = 0, row = 0;
        for (int i = 0; i < path.length; i++) {
            // Each entry must be one orthogonal step from the one before, beginning at the start
            // cell, and must lie on an empty cell.
            assertEquals(1, Math.abs(path[i][0] - column) + Math.abs(path[i][1] - row));
            column = path[i][0];
            row = path[i][1];
            assertNull(this.screen.board[column][row]);
        }
        assertEquals(4, column);
        assertEquals(0, row);
        // The wall leaves only row 7 open, so the path must go down 7 rows, across 4 columns and
        // up 7 rows: 18 steps at the fewest.
        assertTrue(path.length >= 18);
    }

    @Test
    public void noPathWhenWalledIn() {
        egg(0, 0, 1);
        egg(5, 5, 1);
        egg(4, 6, 1);
        egg(6, 6, 1);
        egg(5, 7, 1);
        // The target (5,6) has eggs on all four sides: (5,5), (4,6), (6,6) and (5,7).
        assertNull(path(0, 0, 5, 6));
    }

    @Test
    public void fourAlikeInARowColumnOrDiagonalAreFound() {
        for (int i = 0; i < 4; i++) {
            egg(1 + i, 2, 4);       // row 2, columns 1 to 4
            egg(6, 3 + i, 4);       // column 6, rows 3 to 6
        }
        // From (2,2) all four cells of the row are found, and none vertically; each run list holds
        // the matched cells.
        this.screen.findMatches(2, 2);
        assertEquals(4, this.screen.horizontalRuns.size());
        assertEquals(0, this.screen.verticalRuns.size());
        this.screen.findMatches(6, 4);
        assertEquals(4, this.screen.verticalRuns.size());

        // A new screen is built so the earlier eggs cannot join the diagonals.
        emptyBoard();
        for (int i = 0; i < 5; i++) {
            egg(1 + i, i, 2);       // down to the right
            egg(1 + i, 7 - i, 5);   // up to the right
        }
        // A run of five counts all five cells. The two diagonals share no cell, since row is
        // column - 1 on one and 8 - column on the other.
        this.screen.findMatches(3, 2);
        assertEquals(5, this.screen.diagonalRuns.size());
        this.screen.findMatches(2, 6);
        assertEquals(5, this.screen.antiDiagonalRuns.size());
    }

    @Test
    public void threeAlikeAreNotEnough() {
        egg(0, 7, 0);
        egg(1, 7, 0);
        egg(2, 7, 0);
        egg(3, 7, 1);
        // Three alike in row 7, with a different slot next to them, make no run.
        this.screen.findMatches(1, 7);
        assertEquals(0, this.screen.horizontalRuns.size());
    }

    @Test
    public void countdownCountsUpToItsLimitAndDownToZero() {
        // Ticks before start() and after stop() are ignored. 4 s takes the 10 down to 6, and 7
        // more overshoot, stop at 0 and set finished.
        CountdownTimer up = new CountdownTimer(10, true, false, false);
        up.tick(5000);
        assertEquals(10, up.getRemainingSeconds());
        up.start();
        up.tick(4000);
        assertEquals(6, up.getRemainingSeconds());
        up.stop();
        up.tick(4000);
        assertEquals(6, up.getRemainingSeconds());
        up.start();
        up.tick(7000);
        assertTrue(up.finished);
        assertEquals(0, up.getRemainingSeconds());

        // Counting down from 7, 5 s leave 2 and the last 2 s finish exactly at 0.
        CountdownTimer down = new CountdownTimer(7, false, false, false);
        down.start();
        down.tick(5000);
        assertFalse(down.finished);
        assertEquals(2, down.getRemainingSeconds());
        down.tick(2000);
        assertTrue(down.finished);
        assertEquals(0, down.getRemainingSeconds());
    }
}

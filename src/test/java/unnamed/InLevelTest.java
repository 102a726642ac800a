/*
 * Drives a running level through the phone's keys: the tutorial steps of level 0, the dialog's
 * line breaking, pausing, restarting from the pause menu and the end page's two soft keys. Each
 * test boots or reuses the emulated game through Phone and sets Game's static level fields before
 * Phone.play. It reads private fields by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.app.ui.Message;

import main.TYApp;

public class InLevelTest {

    // presses fire until the tutorial leaves its step, at most twenty times
    private static void fireThrough(EggPuzzleScreen screen, int step) {
        // The loop ends when the step changes, when the counter leaves 9, or after twenty presses,
        // so a stuck tutorial fails on the asserts instead of hanging.
        for (int i = 0; i < 20 && Phone.get(screen, "tutorialStep").equals(step) && screen.counter == 9; i++) {
            Phone.press(Phone.FIRE);
        }
    }

    @Test
    public void tutorialStepsAdvanceOnFire() {
        Phone.game();
        Game.currentLevel = 0;
        Game.unlockedLevels = 1;
        EggPuzzleScreen screen = Phone.play(9);
        assertEquals(0, Phone.get(screen, "tutorialStep"));
        fireThrough(screen, 0);
        assertEquals(1, Phone.get(screen, "tutorialStep"));
        fireThrough(screen, 1);
        // After step 1 the tutorial hands the board back to play, at counter 2, until the marked
        // egg is chosen.
        assertEquals(2, screen.counter);
        // selecting the egg at column 3, row 3 brings the next step
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.RIGHT);
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        // Counter 9 again means the tutorial has taken the screen back, now at step 2.
        assertEquals(9, screen.counter);
        assertEquals(2, Phone.get(screen, "tutorialStep"));
    }

    @Test
    public void tutorialRowsFitTheDialogBox() {
        Game game = Phone.game();
        DialogBox dialog = new DialogBox(game);
        for (String text : TextResources.tutorialTexts) {
            // Each tutorial text must break into rows no wider than 158 pixels of the game font.
            // Joined, the rows must give the text back, so no character is lost or added at a
            // break.
            dialog.setText(text, true);
            StringBuilder read = new StringBuilder();
            for (String row : (String[]) Phone.get(dialog, "text")) {
                assertTrue(row, game.textRenderer.font.stringWidth(row) <= 158);
                read.append(row);
            }
            assertEquals(text, read.toString());
        }
    }

    @Test
    public void pauseStopsTheTimeAndResumeGoesOn() {
        Game game = Phone.game();
        Game.currentLevel = 2;
        EggPuzzleScreen screen = Phone.play(2);
        CountdownTimer countdown = (CountdownTimer) Phone.get(screen, "countdown");
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, screen.counter);
        int seconds = countdown.getRemainingSeconds();
        // While paused the full 1.5 s must pass with the remaining seconds unchanged; after
        // resuming, the same wait must lower them.
        SysUtil.sleep(1500);
        assertEquals(seconds, countdown.getRemainingSeconds());
        Phone.press(Phone.FIRE);
        assertEquals(2, screen.counter);
        SysUtil.sleep(1500);
        assertTrue(countdown.getRemainingSeconds() < seconds);
        // the phone taking the screen away pauses too
        game.hideNotify();
        assertEquals(3, screen.counter);
    }

    @Test
    public void restartAfterConfirming() {
        Game game = Phone.game();
        Game.currentLevel = 3;
        EggPuzzleScreen screen = Phone.play(2);
        Phone.press(Phone.RIGHT_SOFT);
        // DOWN then FIRE picks the pause menu's second item, which asks for confirmation at
        // menuState 1.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(1, Phone.get(screen, "menuState"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, Phone.get(screen, "menuState"));
        // After backing out, the first FIRE leaves the same screen in place; only the second
        // starts a fresh EggPuzzleScreen on level 3.
        Phone.press(Phone.FIRE);
        assertSame(screen, game.state);
        Phone.press(Phone.FIRE);
        assertNotSame(screen, game.state);
        assertTrue(game.state instanceof EggPuzzleScreen);
        assertEquals(3, Game.currentLevel);
    }

    @Test
    public void lastPageOpensTheLinkOrLeaves() {
        List<String> messages = new ArrayList<String>();
        // Texts the emulator posts as messages are collected, so the test can wait for one naming
        // the app's url.
        Message.addListener((level, title, text, throwable) -> messages.add(text));
        Phone.game();
        Game.currentLevel = 1;
        EggPuzzleScreen screen = Phone.play(2);
        // nothing in the menu reaches the last page: the test opens it
        screen.gameOver = true;
        SysUtil.sleep(300);
        assertTrue(Game.running);
        // LEFT_SOFT on the end page stops the loop and leads to the url; in the second run
        // RIGHT_SOFT only stops the loop.
        Phone.press(Phone.LEFT_SOFT);
        assertFalse(Game.running);
        Phone.waitFor(() -> messages.toString().contains(TYApp.app.url));

        // Phone.game boots a new MIDlet here because the first run left Game.running false.
        Phone.game();
        Game.currentLevel = 1;
        screen = Phone.play(2);
        screen.gameOver = true;
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(Game.running);
    }
}

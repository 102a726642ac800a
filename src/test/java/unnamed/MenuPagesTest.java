/*
 * Visits each menu page from the main menu: options with its reset, the high-score page, help
 * scrolling and exit. It also reloads the saved record in a fresh Game. Phone.choose opens the
 * pages by item number, and RIGHT_SOFT brings the menu back to menuState -1, with no page open.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import main.TYApp;

public class MenuPagesTest {

    @Test
    public void optionsResetsTheProgressAndSavesIt() {
        Game game = Phone.menu();
        Game.unlockedLevels = 6;
        game.highScores[3] = 5000;
        Phone.choose(1);
        // Two FIREs are needed. The first asks for confirmation; the second sets unlocked levels
        // to 1, restores 600 as the top score and writes the caidan record.
        Phone.press(Phone.FIRE);
        assertEquals(true, Phone.get(game.state, "confirmPending"));
        Phone.press(Phone.FIRE);
        assertEquals(true, Phone.get(game.state, "clearDone"));
        assertEquals(1, Game.unlockedLevels);
        assertEquals(600, game.highScores[3]);
        assertEquals(1, MathUtils.readIntLE(Game.readRecord("caidan"), 0));
        Phone.press(Phone.FIRE);
        // After FIRE and RIGHT_SOFT the page is closed and the menu is back at -1.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(-1, Phone.get(game.state, "menuState"));
    }

    @Test
    public void highScorePageDrawsTheTable() {
        Game game = Phone.menu();
        Phone.choose(2);
        assertEquals(1, Phone.get(game.state, "menuState"));
        // The hash of the drawn pixels must change when the top score changes, which shows the
        // page draws from the live highScores.
        int before = firstScore(game);
        game.highScores[3] = 98765;
        assertNotEquals(before, firstScore(game));
        Phone.press(Phone.RIGHT_SOFT);
        // Clearing the records undoes the 98765, so later tests start from the default table.
        game.clearRecords();
    }

    // the pixels of the first row's score, as the page draws them
    private static int firstScore(Game game) {
        Image image = Image.createImage(176, 220);
        GraphicsHelper helper = new GraphicsHelper();
        helper.setGraphics(image.getGraphics());
        game.state.draw(helper);
        int[] pixels = new int[60 * 10];
        // Reads a 60 by 10 block at x 90, y 30, where the first row's score is drawn.
        image.getRGB(pixels, 0, 60, 90, 30, 60, 10);
        return Arrays.hashCode(pixels);
    }

    @Test
    public void recordSurvivesANewGame() {
        Game game = Phone.game();
        Game.unlockedLevels = 7;
        Game.currentLevel = 3;
        game.highScores[0] = 2;
        game.highScores[3] = 9000;
        // The record is saved before the statics are reset, so init in the new Game must restore 7
        // and 3 from caidan rather than keep 1 and 0.
        Game.saveRecord("caidan", game.exportRecord());
        int[] table = (int[]) game.highScores.clone();
        Game.unlockedLevels = 1;
        Game.currentLevel = 0;

        Game restarted = new Game(TYApp.app);
        restarted.init();
        assertEquals(7, Game.unlockedLevels);
        assertEquals(3, Game.currentLevel);
        assertArrayEquals(table, restarted.highScores);
        game.clearRecords();
    }

    @Test
    public void helpScrollsWithUpAndDown() {
        Game game = Phone.menu();
        Phone.choose(3);
        // Help opens with its text at the top, so textScroll equals textAreaY.
        assertEquals(Game.textAreaY, game.textScroll);
        GraphicsHelper helper = new GraphicsHelper();
        helper.setGraphics(Image.createImage(176, 220).getGraphics());
        int height = game.textRenderer.drawWrapped(helper, TextResources.dialogMessages[5], 0, 0,
                Game.textAreaWidth, 0, 0, -1);
        // a width narrower than a character puts one character on each line
        assertEquals(2 * game.textRenderer.getLineHeight(), game.textRenderer.drawWrapped(helper, "字字", 0, 0, 1, 0, 0, -1));
        // the last line stops at the bottom of the text area
        int bottom = Math.min(Game.textAreaY, Game.textAreaY + Game.textAreaHeight - height);
        // One DOWN per line height of text is enough to reach the end, so the scroll must stop at
        // textAreaY plus textAreaHeight minus the text height, or at textAreaY when the text fits.
        for (int i = 0; i * game.textRenderer.getLineHeight() < height; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(bottom, game.textScroll);
        Phone.press(Phone.UP);
        // UP moves back one line height, but never past textAreaY.
        assertEquals(Math.min(Game.textAreaY, bottom + game.textRenderer.getLineHeight()), game.textScroll);
        Phone.press(Phone.RIGHT_SOFT);
    }

    @Test
    public void exitLeavesTheGame() {
        Game game = Phone.menu();
        Phone.choose(5);
        assertEquals(4, Phone.get(game.state, "menuState"));
        // FIRE on the exit page stops the loop, and the emulator no longer holds this MIDlet as
        // current.
        Phone.press(Phone.FIRE);
        assertFalse(Game.running);
        assertNotEquals(TYApp.app, MIDletBridge.getCurrentMIDlet());
    }
}

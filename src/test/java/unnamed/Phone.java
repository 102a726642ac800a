package unnamed;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

import main.TYApp;

/**
 * Boots the MIDlet in MicroEmulator's Headless mode inside this JVM, once, and presses keys on its canvas.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static synchronized Game game() {
        // Boots again when there is no app or a test has stopped the loop.
        if (TYApp.app == null || !Game.running) {
            TYApp.app = null;
            // Records are kept in memory, so each boot starts without a saved record.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "main.TYApp"});
            waitFor(() -> TYApp.app != null && TYApp.app.m_canvas != null && TYApp.app.m_canvas.state != null);
        }
        return TYApp.app.m_canvas;
    }

    /** The started game, on its main menu with the menu shown and no page open. */
    static Game menu() {
        Game game = game();
        // Keys must reach the game, not app.main.
        TYApp.app.main.dismissed = false;
        // Counter 2 is the map, so the menu is rebuilt at page 1.
        if (!(game.state instanceof MenuScreen) || game.state.counter == 2) {
            switchTo(1, 1);
        }
        // Counter 3 with introStep 6 is the menu fully shown.
        waitFor(() -> game.state instanceof MenuScreen && game.state.counter == 3 && get(game.state, "introStep").equals(6));
        while (!get(game.state, "menuState").equals(-1)) {
            press(RIGHT_SOFT);
        }
        return game;
    }

    /** Switches the game's screen while its loop stands still, then starts the loop again. */
    static void switchTo(int id, int index) {
        Game game = game();
        // 300 ms is ten frames, long enough for run() to see running false and exit before the
        // state changes; start() then begins a new loop thread.
        Game.running = false;
        SysUtil.sleep(300);
        game.switchScreen(id, index);
        game.start();
    }

    /** Starts the current level and waits until its screen reaches the counter (2: played, 9: tutorial). */
    static EggPuzzleScreen play(int counter) {
        switchTo(2, 0);
        Game game = TYApp.app.m_canvas;
        waitFor(() -> game.state.counter == counter);
        return (EggPuzzleScreen) game.state;
    }

    /** Moves the menu's cursor to an item and chooses it; waits for the panel of the pages 1 to 4 to open. */
    static void choose(int item) {
        Game game = TYApp.app.m_canvas;
        while (!get(game.state, "cursor").equals(item)) {
            press(DOWN);
        }
        press(FIRE);
        if (item >= 1 && item <= 4) {
            // A panelTicks of 5 means the panel has fully opened.
            waitFor(() -> game.panelTicks > 4);
        }
    }

    /** Presses a key on the canvas and lets a few frames pass. */
    static void press(int keyCode) {
        TYApp.app.m_canvas.keyPressed(keyCode);
        // 150 ms is about five 30 ms frames, enough for the loop to take the key.
        SysUtil.sleep(150);
    }

    static void waitFor(BooleanSupplier condition) {
        // Gives up after 60 seconds.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            SysUtil.sleep(20);
        }
    }

    /** Reads a private field of the program's object. */
    static Object get(Object target, String name) {
        try {
            // Only fields declared by the object's own class are found, not inherited ones.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Checks the purchase screen opened by the first menu item. Each LEFT_SOFT sends once and raises
 * Progress.sent, which is saved in payRecode and read back when an SmsSendScreen is built.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import main.TYApp;

public class PurchaseTest {

    // the purchase screen from the menu's first item, with nothing sent yet
    private static SmsSendScreen open() {
        Phone.menu();
        Progress.sent = 0;
        Phone.choose(0);
        SmsSendScreen screen = TYApp.app.main;
        assertTrue(screen.dismissed);
        assertEquals(1, screen.state);
        return screen;
    }

    private static void send(SmsSendScreen screen, int count) {
        Phone.press(Phone.LEFT_SOFT);
        // Waits both for the count to rise and for the screen to leave state 0 before the next
        // key.
        Phone.waitFor(() -> Progress.sent == count && screen.state != 0);
    }

    @Test
    public void twoSendsOpenThePricePageAndThenTheMap() {
        SmsSendScreen screen = open();
        send(screen, 1);
        assertEquals(1, screen.state);
        send(screen, 2);
        // After the second send the screen reaches state 30 and payRecode holds 2. RIGHT_SOFT then
        // dismisses it, and FIRE lands on the map at counter 2.
        Phone.waitFor(() -> screen.state == 30);
        assertEquals(2, MathUtils.readIntLE(Game.readRecord("payRecode"), 0));
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(screen.dismissed);
        Phone.press(Phone.FIRE);
        assertEquals(2, TYApp.app.m_canvas.state.counter);
    }

    @Test
    public void aRestartKeepsTheCount() {
        Phone.game();
        SmsSendScreen first = new SmsSendScreen(TYApp.app);
        int before = Progress.sent;
        first.onKey(Phone.LEFT_SOFT);
        Phone.waitFor(() -> first.state == 1);
        assertEquals(before + 1, Progress.sent);
        // Zeroing the static and building a new screen shows that the count comes back from the
        // record, not from memory.
        Progress.sent = 0;
        new SmsSendScreen(TYApp.app);
        assertEquals(before + 1, Progress.sent);
    }
}

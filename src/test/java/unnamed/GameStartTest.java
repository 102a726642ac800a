/*
 * Checks that DOWN moves the started menu's cursor one place, wrapping from 5 to 0 across six
 * items.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameStartTest {

    @Test
    public void startsIntoTheMenuAndDownMovesTheCursor() {
        Game game = Phone.menu();
        int cursor = (Integer) Phone.get(game.state, "cursor");
        Phone.press(Phone.DOWN);
        assertEquals((cursor + 1) % 6, Phone.get(game.state, "cursor"));
    }
}

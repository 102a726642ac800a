/*
 * Loads the animation file /geggdis.ad once and checks one drawn frame and the stepping of
 * animation 0 through a FrameCursor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class AdFileTest {

    private static AdFile disappear;

    @BeforeClass
    public static void load() {
        Phone.game();
        disappear = new AdFile();
        disappear.load("/geggdis.ad", null);
    }

    @Test
    public void drawsAFrameFromItsCells() throws Exception {
        Image image = Image.createImage(40, 40);
        GraphicsHelper helper = new GraphicsHelper();
        helper.setGraphics(image.getGraphics());
        helper.fillRectColor(0, 0, 0, 40, 40);
        // frame 1 of the animation: clip 1 (10 x 12) at offset (-5, -6)
        disappear.drawFrame(helper, 0, 1, 20, 20, false, false);
        int[] row = new int[40];
        // Row 20 is the anchor row: the clip is 10 wide and offset -5 from x 20, so white covers x
        // 15 to 24, and 14 and 25 stay black.
        image.getRGB(row, 0, 40, 0, 20, 40, 1);
        assertEquals(0, row[14] & 0xFFFFFF);
        assertEquals(0xFFFFFF, row[15] & 0xFFFFFF);
        assertEquals(0xFFFFFF, row[24] & 0xFFFFFF);
        assertEquals(0, row[25] & 0xFFFFFF);
    }

    @Test
    public void aNonLoopingAnimationStopsOnItsLastFrame() {
        FrameCursor cursor = new FrameCursor(disappear);
        cursor.setAnimation(0, true, false, false);
        assertEquals(3, disappear.getFrameCount(0));
        for (int i = 0; i < 5; i++) {
            // Each step is one millisecond longer than the current frame, so each call moves at
            // least one frame. Five calls overrun the three frames, so the cursor must rest on
            // index 2 with play cleared.
            cursor.advance(disappear.getFrameDuration(0, cursor.frameIndex) + 1);
        }
        assertEquals(2, cursor.frameIndex);
        assertFalse(cursor.play);
    }
}

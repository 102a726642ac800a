/*
 * Wraps an MIDP Graphics with helpers that set colour, stroke and clip before drawing, and that
 * draw single cells of sprite sheets and digit strips. A Graphics must be attached with
 * setGraphics before any instance drawing method runs, because they use it directly; only
 * drawFadeOverlay checks for null. The fade effect is static state shared by every instance.
 * resetFade starts it, updateFade raises fadeLevel by fadeStep for each 100 accumulated time
 * units, isFadeDone reports when the level reaches its bound, and drawFadeOverlay tiles the
 * resulting ARGB colour over an area. The cell-drawing methods narrow the clip to one cell and
 * shift the whole image so that cell falls inside it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GraphicsHelper {

    /**
     * Target of the instance drawing calls; it stays null until setGraphics attaches one.
     */
    public Graphics graphics = null;

    /**
     * Set only by resetFade; until then updateFade leaves the fade untouched.
     */
    private static boolean fadeActive;

    /**
     * Fade progress, clamped by updateFade to 0..0x00ffffff. Only its low byte reaches the overlay
     * alpha.
     */
    private static int fadeLevel;

    /**
     * RGB part of the overlay colour. It is ORed in under the alpha byte, so it should fit in 24
     * bits.
     */
    private static int fadeRgb;

    /**
     * The sign decides whether updateFade adds or subtracts fadeStep and which bound isFadeDone
     * tests; resetFade sets it to 1.
     */
    private static int fadeDirection;

    /**
     * Amount added per tick. With 0x202020 the level goes 0, 0x202020, ..., 0xE0E0E0 and then
     * 0x1010100, which is clamped to 0x00ffffff, so it finishes after 8 ticks.
     */
    private static int fadeStep;
    /**
     * Time accumulated since the last tick. It is reset to 0 rather than reduced by 100, so any
     * time past 100 is dropped.
     */
    private static int fadeTimer = 0;

    // one 44x44 tile filled with the current fade colour
    private static final int[] fadeBuffer = new int[1936];

    /**
     * Attaches g only when none is held. Any later call is ignored until releaseGraphics clears
     * the field.
     */
    public final void setGraphics(Graphics g) {
        if (null == this.graphics && null != g)
            this.graphics = g;
    }

    public final void releaseGraphics() {
        this.graphics = null;
    }

    /**
     * The stroke style changes only for DOTTED or SOLID. Any other value keeps whatever style the
     * Graphics already had, and a changed style stays set for later draws.
     */
    public final void drawRectStyled(int color, int style, int x, int y, int w, int h) {
        this.graphics.setColor(color);
        if (style == Graphics.DOTTED || style == Graphics.SOLID)
            this.graphics.setStrokeStyle(style);
        this.graphics.drawRect(x, y, w, h);
    }

    public final void drawLineStyled(int color, int style, int x1, int y1, int x2, int y2) {
        this.graphics.setColor(color);
        if (style == Graphics.DOTTED || style == Graphics.SOLID)
            this.graphics.setStrokeStyle(style);
        this.graphics.drawLine(x1, y1, x2, y2);
    }

    public final void fillRectColor(int color, int x, int y, int w, int h) {
        this.graphics.setColor(color);
        this.graphics.fillRect(x, y, w, h);
    }

    public final void setClip(int x, int y, int w, int h) {
        this.graphics.setClip(x, y, w, h);
    }

    /**
     * Sets the full 176x220 screen clip. It does not restore a clip that a caller set earlier.
     */
    public final void resetClip() {
        setClip(0, 0, 176, 220);
    }

    public final int getClipX() {
        return this.graphics.getClipX();
    }

    public final int getClipY() {
        return this.graphics.getClipY();
    }

    public final int getClipWidth() {
        return this.graphics.getClipWidth();
    }

    public final int getClipHeight() {
        return this.graphics.getClipHeight();
    }

    /**
     * A null sprite is skipped without drawing; otherwise the caller's anchor goes straight to
     * drawImage.
     */
    public final void drawSprite(SpriteImage spriteImage, int x, int y, int anchor) throws Exception {
        if (null != spriteImage)
            this.graphics.drawImage(spriteImage.image, x, y, anchor);
    }

    public final void drawString(String string, int x, int y, int anchor) {
        this.graphics.drawString(string, x, y, anchor);
    }

    /**
     * Shows the width x height cell at (spriteX, spriteY) of a sheet. It clips to the destination
     * rectangle, draws the whole image shifted by the cell offset, then restores the caller's
     * clip. For example, anchor RIGHT with x 100 and width 20 clips to 80..100 and draws the image
     * at 80 - spriteX.
     */
    public final void drawSpriteAligned(SpriteImage spriteImage, int spriteX, int spriteY, int width, int height, int x, int y, int anchor) throws Exception {
        int clipX = getClipX(), clipY = getClipY(), clipW = getClipWidth(), clipH = getClipHeight();
        // RIGHT wins over HCENTER, and BOTTOM wins over VCENTER. LEFT, TOP or no flag leave the
        // position as given.
        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
            x -= width;
        else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) x -= width >> 1;
        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) y -= height;
        else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) y -= height >> 1;
        // setClip replaces the clip rather than intersecting it, so the cell is not limited by the
        // caller's clip.
        setClip(x, y, width, height);
        // Anchor 20 is TOP|LEFT, because the requested anchor was already applied to x and y
        // above.
        drawSprite(spriteImage, x - spriteX, y - spriteY, 20);
        // Restoring the saved clip lets callers draw several cells in a row without the clip
        // carrying over.
        setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Transform 0 uses the clip-and-shift path. Any other transform goes to Graphics.drawRegion,
     * which applies the transform and the anchor itself.
     */
    public final void drawSpriteRegion(SpriteImage spriteImage, int spriteX, int spriteY, int width, int height, int transform, int x, int y, int anchor) throws Exception {
        if (transform == 0) {
            drawSpriteAligned(spriteImage, spriteX, spriteY, width, height, x, y, anchor);
            return;
        }
        this.graphics.drawRegion(spriteImage.image, spriteX, spriteY, width, height, transform, x, y, anchor);
    }

    public final void setColor(int color) {
        this.graphics.setColor(color);
    }

    public final void setFont(TextRenderer textRenderer) {
        this.graphics.setFont(textRenderer.font);
    }

    /**
     * Each character from '/' to ':' selects a cell of a horizontal strip. The cell index is c -
     * '/', so '0' is cell 1. For "25" on a 120-wide strip, cells are 10 wide; '2' is cell 3 and is
     * drawn at x - 30 under a clip of x..x+10. A null string draws nothing.
     */
    public final void drawNumberText(String str, int x, int y, int anchor, SpriteImage sprite) {
        if (str == null)
            return;
        int last = str.length();
        // the sprite holds 12 glyphs, '/' to ':'
        int width = sprite.width / 12;
        int height = sprite.height;
        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            y -= height;
        } else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER)
            y -= height / 2;
        // Here HCENTER is tested before RIGHT, which is the reverse of drawSpriteAligned. Centring
        // uses the total width, cell width times character count.
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            x -= width * last / 2;
        } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
            x -= width * last;
        for (int pos = 0; pos < last; pos++) {
            char c = str.charAt(pos);
            int digit = -1;
            if (c >= '/' && c <= ':')
                digit = c - '/';
            // A character outside the strip draws nothing, but its position still counts, so the
            // following glyphs keep fixed spacing.
            if (digit >= 0) {
                setClip(x + width * pos, y, width, height);
                try {
                    drawSprite(sprite, x + width * pos - digit * width, y, 20);
                } catch (Exception e) {
                }
            }
        }
        // Finishes on the full-screen clip, not the caller's clip, so a caller that needs a
        // narrower clip must set it again.
        resetClip();
    }

    /**
     * Maps frame indices 0..3 under flips. flipX swaps 0 and 2 and also 1 and 3; flipY swaps 0 and
     * 1 and also 2 and 3; both together swap 0 and 3 and also 1 and 2. With no flip any index is
     * returned unchanged. With a flip, an index outside 0..3 gives 0. For example, i = 1 with only
     * flipX gives 3.
     */
    public static int transformFrame(int i, boolean flipX, boolean flipY) {
        if (!flipX && !flipY) {
            return i;
        }
        if (flipX && !flipY) {
            switch (i) {
                default:
                    break;
                case 0:
                    return 2;
                case 1:
                    return 3;
                case 2:
                    return 0;
                case 3:
                    return 1;
            }
        } else if (!flipX && flipY) {
            switch (i) {
                default:
                    break;
                case 0:
                    return 1;
                case 1:
                    return 0;
                case 2:
                    return 3;
                case 3:
                    return 2;
            }
        } else {
            switch (i) {
                default:
                    break;
                case 0:
                    return 3;
                case 1:
                    return 2;
                case 2:
                    return 1;
                case 3:
                    return 0;
            }
        }
        return 0;
    }

    /**
     * Restarts the level at 0, moving upward. fadeStep and fadeRgb keep their current values, so
     * they need to be set before the fade is drawn.
     */
    public static void resetFade() {
        fadeLevel = 0;
        fadeDirection = 1;
        fadeActive = true;
    }

    /**
     * Done once the level reaches the bound in the current direction. A direction of 0 never
     * reports done.
     */
    public static boolean isFadeDone() {
        return ((fadeDirection > 0) && (fadeLevel >= 0x00ffffff))
                || ((fadeDirection < 0) && (fadeLevel <= 0));
    }

    public static void setFadeRgb(int rgb) {
        fadeRgb = rgb;
    }

    public static void setFadeStep(int step) {
        fadeStep = step;
    }

    /**
     * Only advances while fadeActive is true. A single call with a large i still produces at most
     * one step, because the timer is zeroed after each step.
     */
    public static void updateFade(int i) {
        if (fadeActive == true) {
            fadeTimer += i;
            if (fadeTimer >= 100) {
                fadeLevel += fadeDirection * fadeStep;
                fadeTimer = 0;
                if (fadeDirection > 0) {
                    if (fadeLevel >= 0x00ffffff) {
                        fadeLevel = 0x00ffffff;
                    }
                } else if (fadeDirection < 0) {
                    if (fadeLevel <= 0) {
                        fadeLevel = 0;
                    }
                }
            }
        }
    }

    public final void drawFadeOverlay(int x, int y, int w, int h) {
        if (graphics == null) {
            return;
        }
        // Alpha is 255 minus the level's low byte. With step 0x202020 the overlay goes from opaque
        // (level 0), to alpha 0xDF, down to 0x1F, and finally to fully transparent at the clamped
        // 0xFF.
        int argb = 0xff - (fadeLevel & 0xff);
        argb <<= 24;
        argb |= fadeRgb;
        System.out.println(argb);
        // Every element holds the same value, so checking the first element shows whether the
        // buffer must be refilled.
        if (argb != fadeBuffer[0]) {
            int count = fadeBuffer.length;
            for (int idx = 0; idx < count; idx++) {
                fadeBuffer[idx] = argb;
            }
        }
        int startX = x;
        int startY = y;
        int endX = startX + w;
        int endY = startY + h;
        // The loops run while the tile start is <= the end, so the tiles reach past w and h. A
        // width of 176 gives columns at 0, 44, 88, 132 and 176. drawRGB blends each tile using its
        // alpha.
        for (int tileX = startX; tileX <= endX; tileX += 44) {
            for (int tileY = startY; tileY <= endY; tileY += 44) {
                graphics.drawRGB(fadeBuffer, 0, 44, tileX, tileY, 44, 44, true);
            }
        }
    }
}

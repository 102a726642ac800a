/*
 * A GameState whose draw and update both branch on the inherited counter. Counter 0 shows a logo
 * for 100 draws, 10 shows a cover image until 200, and 1 is the loading screen. During loading,
 * update calls loadNextAsset once per tick; past phase 210 it calls startTimedPhase, which moves
 * to counter 3. Counter 3 runs introStep: the menu rows slide in, then at step 6 the six rows take
 * input. menuState then selects an overlay panel: -1 is the plain list, 0 clear records, 1 high
 * scores, 2 help, 3 about, 4 exit prompt. Counter 2 is the level map. Input flags, panelTicks and
 * shared art come from owner, and draw reads the fields that update changes.
 */
package unnamed;

public final class MenuScreen extends GameState {

    /**
     * Highlighted menu row, 0..5. It wraps at both ends in update and is reset to 0 by
     * startTimedPhase.
     */
    private int cursor = 0;

    /**
     * -1 while the row list takes input. The fire handler sets 0..4 from the cursor: row 1 gives
     * 0, 2 gives 1, 3 gives 2, 4 gives 3 and 5 gives 4.
     */
    private int menuState = -1;

    /**
     * Animation data for selectBar, loaded at loading phase 190.
     */
    private AdFile adFile = null;

    /**
     * Animated highlight drawn on the cursor row and on the first page of the clear panel. It is
     * null until loading phase 190.
     */
    private FrameCursor selectBar = null;

    /**
     * Step of counter 3: 0 to 3 are timed waits, 4 is the fade, 5 is the row slide-in and 6 takes
     * input.
     */
    private int introStep = 0;

    /**
     * Time in ms at which the current wait or animation frame began; update compares it with
     * System.currentTimeMillis.
     */
    private long phaseStartTime = 0L;

    /**
     * Cycles 0..7, advancing every 200 ms, from step 4 onward.
     */
    private int frame = 0;

    /**
     * Six row icons /mi0.png to /mi5.png, loaded at phase 20 and drawn only once the slide-in
     * ends.
     */
    private SpriteImage[] menuIcons = null;

    /**
     * Three row backgrounds, reused by row as i % 3.
     */
    private SpriteImage[] menuBadges = null;

    private SpriteImage titleImage = null;

    /**
     * Four egg sprites filled in at phases 10 to 18 and placed by eggPositions.
     */
    private SpriteImage[] eggImages = null;

    /**
     * Horizontal offset of the row backgrounds. startTimedPhase sets 176 and step 5 subtracts 30
     * per update: 146, 116, 86, 56, 26, then -4, which is clamped to 0, so the slide takes 6
     * updates.
     */
    private int slideOffset = 120;

    /**
     * Top-left corners, used with anchor 20, of the four egg sprites in eggImages order.
     */
    private static final int[][] eggPositions = {{45, 79}, {0, 152},
            {130, 174}, {136, 80}};

    /**
     * One marker sprite per map point, indexed like mapPoints. It holds nulls, which drawSprite
     * skips, until phase 88 loads /b0, /b3, ..., /b57.
     */
    private SpriteImage[] numberImages = new SpriteImage[20];

    /**
     * Map view origin in half-scale map coordinates; focusMapPoint keeps it within 0..304.
     */
    private int scrollX = 0;

    /**
     * Vertical view origin, kept within 0..100 by focusMapPoint.
     */
    private int scrollY = 0;

    /**
     * Twenty level positions in full-scale coordinates. Every use halves them before subtracting
     * the scroll.
     */
    public static final int[][] mapPoints = {{474, 277}, {587, 327},
            {519, 414}, {370, 506}, {279, 453}, {212, 388}, {571, 227},
            {704, 240}, {680, 326}, {615, 441}, {493, 541}, {279, 586},
            {162, 518}, {230, 291}, {668, 160}, {825, 175}, {836, 277},
            {775, 377}, {750, 472}, {645, 553}};

    /**
     * Drawn centred at the top of the map screen; loaded at phase 200.
     */
    private SpriteImage arrowRight = null;

    /**
     * Drawn over the marker of each level whose index is at least Game.unlockedLevels.
     */
    private SpriteImage lockImage = null;

    /**
     * 释放资源时不动态释放！
     */
    public SpriteImage logoImage = null;
    /**
     * Cover image loaded in the constructor, drawn while counter is 10 and set to null when that
     * stage ends.
     */
    public SpriteImage backgroundImage = null;

    /**
     * Set to 0 whenever the clear-records panel opens; fire asks for confirmation when it is 0 or
     * 1.
     */
    private int subChoice = 0;

    /**
     * True while the clear-records confirmation is shown. Fire then clears and saves the records;
     * right soft cancels.
     */
    private boolean confirmPending = false;

    /**
     * True while the "cleared" message is shown. Right soft is ignored then, and fire returns to
     * the panel's first page.
     */
    private boolean clearDone = false;
    
    /**
     * Counts draws across the logo and cover stages without a reset: the logo ends at 100 and the
     * cover at 200, so each lasts 100 draws.
     */
    public int frameCounter = 0;

    /**
     * The logo and cover are loaded here because they are drawn before the loading stage runs.
     */
    public MenuScreen(final Game game, final int index) {
        super(game, index);
        this.logoImage = new SpriteImage("/logo30.png");
        this.backgroundImage = new SpriteImage("/fengmian.png");
    }

    /**
     * counter starts at the index given to the constructor; index 0 begins with the logo.
     */
    public final void start() {
        this.counter = this.index;
    }

    public final void pause() {
        this.owner.repaint();
    }

    public final void resume() {
        this.owner.repaint();
    }

    /**
     * Drops the menu art references. logoImage and backgroundImage are not touched here.
     */
    public final void dispose() {
        this.eggImages = null;
        this.menuBadges = null;
        this.arrowRight = null;
        this.titleImage = null;
        this.menuIcons = null;
        this.numberImages = null;
        this.adFile = null;
        this.selectBar = null;
        SysUtil.idle();
    }

    public final void draw(final GraphicsHelper graphics) {
        // While owner.app.main.dismissed is set, all drawing is passed to that object and the menu
        // draws nothing.
        if (this.owner.app.main.dismissed) {
            this.owner.app.main.draw(graphics);
            return;
        }
        try {
            switch (this.counter) {
                case 0:
                	// Clears the screen to white and centres the logo horizontally; anchor 17 is
                	// TOP|HCENTER.
                	graphics.fillRectColor(0xffffff, 0, 0,
                            176,
                            220);
                    graphics.drawSprite(this.logoImage, 88, 73, 17);
                    this.frameCounter++;
                    // After 100 draws the counter moves to 10, the cover stage, and the logo
                    // reference is dropped.
                    if (this.frameCounter == 100) {
                        this.counter = 10;
                        this.logoImage = null;
                        SysUtil.idle();
                    }
                    break;
                case 10:
                	graphics.drawSprite(this.backgroundImage, 0, 0, 20);
                	this.frameCounter++;
                	// frameCounter continues from 100, so this fires after 100 more draws and
                	// moves on to loading (counter 1).
                	if (this.frameCounter == 200) {
                		this.counter = 1;
                		this.backgroundImage = null;
                		SysUtil.idle();
                	}
                	break;
                case 2:
                    this.drawMap(graphics);
                    break;
                case 3:
                    graphics.fillRectColor(0, 0, 0,
                            176,
                            220);
                    // Steps 0 to 3 show only the black screen.
                    if (this.introStep == 0 || this.introStep == 1
                            || this.introStep == 2 || this.introStep == 3)
                        break;
                    this.drawEggs(graphics);
                    // During the fade the overlay covers the egg screen; the rows are drawn from
                    // step 5 onward.
                    if (this.introStep == 4)
                        graphics.drawFadeOverlay(
                                0,
                                0,
                                176,
                                220);
                    else this.drawMenuItems(graphics);
                    if ((this.menuState == 2 || this.menuState == 3
                            || this.menuState == 1 || this.menuState == 0 || this.menuState == 4)) {
                        // The exit prompt clears the screen to black, draws centred text with
                        // anchor 33 (BOTTOM|HCENTER) and returns, skipping the panel frame.
                        if (this.menuState == 4) {
                            graphics.fillRectColor(0, 0, 0, 176,
                                    220);
                            graphics.setColor(0x00ffffff);
                            graphics.drawString("是否退出游戏？", 88, 108, 33);
                            this.owner.drawSoftKeys(graphics, 2, 3);
                            return;
                        }
                        this.owner.drawPanel(graphics);
                        // Panel contents wait until owner.panelTicks passes 4. Update resets
                        // panelTicks to 0 whenever a panel opens and ignores panel keys until the
                        // same point.
                        if (this.owner.panelTicks > 4) {
                            if (this.menuState == 0 || this.menuState == 4) {
                                if (!this.confirmPending)
                                    graphics.drawSprite(this.owner.titleImages[this.menuState],
                                            88,
                                            7,
                                            17);
                                if (this.menuState == 4) {
                                    this.owner.textRenderer.drawAligned(graphics,
                                            TextResources.dialogMessages[0],
                                            5,
                                            80,
                                            166,
                                            60,
                                            3,
                                            0,
                                            -1);
                                    this.owner.drawSoftKeys(graphics, 2, 3);
                                    return;
                                }
                                // First page of the clear panel: a button with the animated
                                // highlight just above its centre.
                                if (!(this.confirmPending || this.clearDone)) {
                                    graphics.drawSprite(this.owner.buttonImages[2], 88, 143, 17);
                                    this.selectBar.draw(graphics,
                                            88,
                                            140,
                                            false,
                                            false);
                                    this.owner.drawSoftKeys(graphics, 2, 3);
                                    break;
                                }
                                // After confirming, and after a clear, the title changes to
                                // titleImages[5]. The matching message is shown; the success
                                // message has no left soft key.
                                graphics.drawSprite(this.owner.titleImages[5], 88,
                                        7, 17);
                                if (this.confirmPending) {
                                    this.owner.textRenderer.drawAligned(graphics,
                                            TextResources.dialogMessages[2],
                                            5,
                                            80,
                                            166,
                                            60,
                                            3,
                                            0,
                                            -1);
                                    this.owner.drawSoftKeys(graphics, 2, 3);
                                }
                                if (this.clearDone) {
                                    this.owner.textRenderer.drawAligned(graphics,
                                            "清除成功！",
                                            5,
                                            80,
                                            166,
                                            60,
                                            3,
                                            0,
                                            -1);
                                    this.owner.drawSoftKeys(graphics, 2, -1);
                                }
                                break;
                            }
                            graphics.drawSprite(this.owner.titleImages[this.menuState],
                                    88,
                                    7,
                                    17);
                            // High-score table: six rows 24 px apart starting at y 30. Row i reads
                            // highScores[i*4] to [i*4+2] as cell indices into the rank letter
                            // strip, and highScores[i*4+3] as the score. For i = 1 that is entries
                            // 4 to 7, drawn at y 54.
                            if (this.menuState == 1) {
                                try {
                                    int time = 0;
                                    // The rank letter strip holds 26 equal cells.
                                    int spriteWidth = this.owner.rankLetterImage.width / 26;
                                    for (int i = 0; i < 6; i++) {
                                        // Rank number drawn with anchor 36 (BOTTOM|LEFT) at the
                                        // letters' top plus the strip height, so its bottom lines
                                        // up with the letters.
                                        graphics.drawNumberText(String.valueOf(i + 1),
                                                6,
                                                30 + i * 24 + this.owner.rankLetterImage.height,
                                                36,
                                                this.owner.rankDigits);
                                        for (int col = 0; col < 3; col++) {
                                            graphics.drawSpriteAligned(this.owner.rankLetterImage,
                                                    this.owner.highScores[i * 4 + col]
                                                            * spriteWidth,
                                                    0,
                                                    spriteWidth,
                                                    this.owner.letterImage.height,
                                                    28 + col * spriteWidth,
                                                    30 + i * 24,
                                                    20);
                                        }
                                        graphics.drawNumberText(String.valueOf(this.owner.highScores[i * 4 + 3]),
                                                90,
                                                30 + i * 24,
                                                20,
                                                this.owner.smallDigits);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (this.menuState == 3) {
                                // About page, with scroll arrows centred on the text area's top
                                // and bottom edges. The clip is reset before the soft keys are
                                // drawn.
                                this.owner.drawAboutPage(graphics);
                                this.owner.upArrow.draw(graphics,
                                        Game.textAreaX + (Game.textAreaWidth >> 1),
                                        Game.textAreaY,
                                        false,
                                        false);
                                this.owner.downArrow.draw(graphics,
                                        Game.textAreaX + (Game.textAreaWidth >> 1),
                                        Game.textAreaY
                                                + Game.textAreaHeight,
                                        false,
                                        false);
                                graphics.resetClip();
                            } else if (this.menuState == 2) {
                                // Help page, laid out the same way as the about page.
                                this.owner.drawHelpPage(graphics);
                                this.owner.upArrow.draw(graphics,
                                        Game.textAreaX + (Game.textAreaWidth >> 1),
                                        Game.textAreaY,
                                        false,
                                        false);
                                this.owner.downArrow.draw(graphics,
                                        Game.textAreaX + (Game.textAreaWidth >> 1),
                                        Game.textAreaY
                                                + Game.textAreaHeight,
                                        false,
                                        false);
                                graphics.resetClip();
                            }
                            // Only the right soft key is shown; -1 hides the left one.
                            this.owner.drawSoftKeys(graphics, -1, 3);
                        }
                    }
                    break;
                case 1:
                    // Loading screen; the animation is drawn for the current loading phase.
                    Game.drawBackdrop(graphics);
                    this.owner.loadingAnimation.draw(graphics, this.phase);
                    break;
            }
        } catch (final Exception e) {
            // Logs which counter stage failed, then continues on the next frame.
            SysUtil.log("menu render error at " + this.counter);
            e.printStackTrace();
        }
    }

    /**
     * Scrolls the map to the current level before switching to the map stage.
     */
    private void openMapSelect() {
        this.focusMapPoint(Game.currentLevel);
        this.counter = 2;
    }

    /**
     * Draws the background shifted by the scroll. Then, for each of the 20 points, it draws the
     * marker, a lock for locked levels and the level number 16 px above. The current level's
     * marker is drawn again on top, with arrows 12 px to either side.
     */
    private void drawMap(final GraphicsHelper graphics) {
        try {
            this.owner.drawBackground(graphics,
                    -this.scrollX,
                    -this.scrollY, 480,
                    320);
            for (int i = 0; i < this.numberImages.length; i++) {
                graphics.drawSprite(this.numberImages[i],
                        MenuScreen.mapPoints[i][0] / 2
                                - this.scrollX,
                        MenuScreen.mapPoints[i][1] / 2
                                - this.scrollY,
                        3);
                // Levels from unlockedLevels upward are locked.
                if (i >= Game.unlockedLevels)
                    graphics.drawSprite(this.lockImage,
                            MenuScreen.mapPoints[i][0] / 2
                                    - this.scrollX,
                            MenuScreen.mapPoints[i][1] / 2
                                    - this.scrollY,
                            3);
                // Anchor 33 bottom-aligns the number, so it ends 16 px above the marker's centre.
                graphics.drawNumberText(String.valueOf(i + 1),
                        MenuScreen.mapPoints[i][0] / 2
                                - this.scrollX,
                        MenuScreen.mapPoints[i][1] / 2
                                - this.scrollY
                                - 16,
                        33,
                        this.owner.smallDigits);
            }
            graphics.resetClip();
            // Redrawn after the loop so it sits above any overlapping marker.
            graphics.drawSprite(this.numberImages[Game.currentLevel],
                    MenuScreen.mapPoints[Game.currentLevel][0] / 2
                            - this.scrollX,
                    MenuScreen.mapPoints[Game.currentLevel][1] / 2
                            - this.scrollY,
                    3);
            this.owner.leftArrow.draw(graphics,
                    MenuScreen.mapPoints[Game.currentLevel][0] / 2
                            - this.scrollX
                            - 12,
                    MenuScreen.mapPoints[Game.currentLevel][1] / 2
                            - this.scrollY,
                    false,
                    false);
            this.owner.rightArrow.draw(graphics,
                    MenuScreen.mapPoints[Game.currentLevel][0] / 2
                            - this.scrollX
                            + 12,
                    MenuScreen.mapPoints[Game.currentLevel][1] / 2
                            - this.scrollY,
                    false,
                    false);
            graphics.drawSprite(this.arrowRight, 88, 2, 17);
            this.owner.drawSoftKeys(graphics, 2, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Centres the halved point in the 176x220 screen, then clamps the origin to 0..304 (480 - 176)
     * and 0..100 (320 - 220). Point 0 (474, 277) halves to (237, 138) and gives (149, 28). Point
     * 15 (825, 175) gives (324, -23), which clamps to (304, 0).
     */
    private void focusMapPoint(final int index) {
        this.scrollX = MenuScreen.mapPoints[index][0] / 2
                - 88;
        this.scrollY = MenuScreen.mapPoints[index][1] / 2
                - 110;
        if (this.scrollX < 0) this.scrollX = 0;
        else if (this.scrollX > 304)
            this.scrollX = 304;
        if (this.scrollY < 0) this.scrollY = 0;
        else if (this.scrollY > 100)
            this.scrollY = 100;
    }

    /**
     * Enters counter 3 directly at step 5, with the rows pushed 176 px off-centre, so the slide-in
     * starts at once.
     */
    private void startTimedPhase() {
        this.phaseStartTime = System.currentTimeMillis();
        this.introStep = 5;
        this.cursor = 0;
        this.frame = 0;
        this.slideOffset = 176;
        this.counter = 3;
    }

    /**
     * Six rows 22 px apart from y 75. Even rows are offset to the right and odd rows to the left.
     * Icons and the highlight appear only when the offset is 0, so the highlight is then drawn at
     * 88.
     */
    private void drawMenuItems(final GraphicsHelper graphics) {
        try {
            for (int i = 0; i < 6; i++) {
                // even and odd rows slide in from opposite sides
                int offset = MathUtils.isEven(i) ? this.slideOffset : -this.slideOffset;
                graphics.drawSprite(this.menuBadges[i % 3],
                        88 + offset,
                        75 + i * 22,
                        17);
                if (this.slideOffset == 0) {
                    graphics.drawSprite(this.menuIcons[i],
                            88,
                            75 + i * 22 + 1,
                            17);
                    if (i == this.cursor) {
                        this.selectBar.draw(graphics,
                                88 + offset,
                                75 + i * 22,
                                false,
                                false);
                    }
                }
            }
        } catch (final Exception e) {
            return;
        }
    }

    /**
     * Backdrop, then the title and the four eggs at fixed positions.
     */
    private void drawEggs(final GraphicsHelper graphics) {
        Game.drawBackdrop(graphics);
        try {
            graphics.drawSprite(this.titleImage, 88, 2, 17);
            for (int i = 0; i < 4; i++) {
                graphics.drawSprite(this.eggImages[i],
                        MenuScreen.eggPositions[i][0],
                        MenuScreen.eggPositions[i][1],
                        20);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on counter like draw. Menu and map input is read from owner's key flags, at most
     * one action per update.
     */
    public final void update(final int elapsed) {
        switch (this.counter) {
            // One loading phase per update, with a repaint each time so the loading animation
            // advances.
            case 1:
                this.loadNextAsset(elapsed);
                this.owner.repaint();
                return;
            case 2:
                this.owner.leftArrow.advance(elapsed);
                this.owner.rightArrow.advance(elapsed);
                // Left and right wrap within 0..unlockedLevels-1, so locked levels cannot be
                // chosen. With 3 unlocked, left from 0 goes to 2.
                if (this.owner.leftPressed) {
                	Game.currentLevel--;
                    if (Game.currentLevel < 0)
                    	Game.currentLevel = Game.unlockedLevels- 1;
                    System.out.println(Game.unlockedLevels);
                    this.focusMapPoint(Game.currentLevel);
                    this.owner.repaint();
                } else if (this.owner.rightPressed) {
                	Game.currentLevel++;
                    if (Game.currentLevel > Game.unlockedLevels- 1)
                    	Game.currentLevel = 0;
                    this.focusMapPoint(Game.currentLevel);
                    this.owner.repaint();
                } else if (this.owner.rightSoftPressed) {
                    // Back to the menu. introStep is unchanged, so the list takes input at once.
                    this.counter = 3;
                    this.owner.repaint();
                } else if (this.owner.firePressed || this.owner.leftSoftPressed) {
                    // Fire or left soft leaves the menu through owner.switchScreen(2, 0).
                    this.owner.switchScreen(2, 0);
                    return;
                }
                break;
            case 3:
                // Steps 0 to 3 wait 500, 800, 800 and 800 ms. Each one resets phaseStartTime on
                // advancing.
                if (this.introStep == 0) {
                    if ((System.currentTimeMillis() - this.phaseStartTime) >= 500L) {
                        this.introStep = 1;
                        this.phaseStartTime = System.currentTimeMillis();
                    }
                } else if (this.introStep == 1) {
                    if ((System.currentTimeMillis() - this.phaseStartTime) >= 800L) {
                        this.introStep = 2;
                        this.phaseStartTime = System.currentTimeMillis();
                    }
                } else if (this.introStep == 2) {
                    if ((System.currentTimeMillis() - this.phaseStartTime) >= 800L) {
                        this.introStep = 3;
                        this.phaseStartTime = System.currentTimeMillis();
                    }
                } else if (this.introStep == 3) {
                    if ((System.currentTimeMillis() - this.phaseStartTime) >= 800L) {
                        this.introStep = 4;
                        // The fade is configured before resetFade starts it. With a 0x202020 step
                        // it takes 8 ticks of 100 elapsed units.
                        GraphicsHelper.setFadeStep(0x202020);
                        GraphicsHelper.setFadeRgb(0);
                        GraphicsHelper.resetFade();
                        this.phaseStartTime = System.currentTimeMillis();
                    }
                } else {
                    // From step 4 onward, frame advances every 200 ms on every update.
                    if ((System.currentTimeMillis() - this.phaseStartTime) >= 200L) {
                        this.frame++;
                        if (this.frame >= 8) this.frame = 0;
                        this.phaseStartTime = System.currentTimeMillis();
                    }
                    if (this.introStep == 4) {
                        GraphicsHelper.updateFade(elapsed);
                        if (GraphicsHelper.isFadeDone()) this.introStep = 5;
                    } else if (this.introStep == 5) {
                        this.slideOffset -= 30;
                        if (this.slideOffset <= 0) {
                            this.slideOffset = 0;
                            this.introStep = 6;
                        }
                    } else {
                        // At step 6 only the highlight animation advances.
                        this.selectBar.advance(elapsed);
                    }
                }
                if (this.introStep == 6) {
                    // List input: up is checked before down, and down before selection.
                    if (this.menuState == -1) {
                        if (this.owner.upPressed) {
                            this.cursor--;
                            if (this.cursor < 0) this.cursor = 5;
                        } else if (this.owner.downPressed) {
                            this.cursor++;
                            if (this.cursor >= 6) this.cursor = 0;
                        } else if (this.owner.firePressed || this.owner.leftSoftPressed) {
                            switch (this.cursor) {
                                case 0:
                                    // Below 2, Progress.sent sets owner.app.main.dismissed instead
                                    // of opening the map, so draw passes control to that object.
                                    if (Progress.sent < 2) {
                                        this.owner.app.main.dismissed = true;
                                    } else {
                                        this.openMapSelect();
                                    }
                                    break;
                                case 2:
                                    this.menuState = 1;
                                    this.owner.panelTicks = 0;
                                    break;
                                case 3:
                                	this.owner.textScroll = Game.textAreaY;
                                    this.menuState = 2;
                                    this.owner.panelTicks = 0;
                                    break;
                                case 4:
                                    this.owner.textScroll = Game.textAreaY;
                                    this.menuState = 3;
                                    this.owner.panelTicks = 0;
                                    break;
                                case 1:
                                	subChoice = 0;
                                	confirmPending = false;
                                    this.menuState = 0;
                                    this.owner.panelTicks = 0;
                                    break;
                                case 5:
                                    this.menuState = 4;
                                    this.owner.panelTicks = 0;
                            }
                        }
                        this.owner.repaint();
                        return;
                    }
                    // Panel input; owner.repaint is called only on changes that draw.
                    if (this.menuState == 2 || this.menuState == 3
                            || this.menuState == 1 || this.menuState == 0 || this.menuState == 4) {
                        // The exit prompt reacts at once, without the panelTicks wait: right soft
                        // cancels and fire or left soft exits.
                        if (this.menuState == 4) {
                            if (this.owner.rightSoftPressed) {
                                this.menuState = -1;
                                this.owner.repaint();
                            } else if (this.owner.firePressed || this.owner.leftSoftPressed) {
                                this.owner.exitGame();
                                this.owner.repaint();
                            }
                            return;
                        }
                        if (this.owner.panelTicks > 4) {
                            if (this.menuState == 2) {
                                // Only the help panel advances its arrow animations.
                                this.owner.upArrow.advance(elapsed);
                                this.owner.downArrow.advance(elapsed);
                            }
                            if (this.owner.rightSoftPressed) {
                            	// Right soft first cancels a pending confirmation. While clearDone
                            	// is set it does nothing, so the success message must be closed
                            	// with fire.
                            	if (this.menuState == 0 && confirmPending)
                            	{
                            		confirmPending = false;
                            		this.owner.repaint();
                            		return;
                            	}
                            	if (clearDone) {
                            		return;
                            	}
                                this.menuState = -1;
                                this.owner.repaint();
                            }
                            else if (this.owner.firePressed || this.owner.leftSoftPressed)
                            {
                            	if (this.menuState == 4) {
                                    this.owner.exitGame();
                                    this.owner.repaint();
                                    return;
                                }
                            	// Fire in the clear panel cycles through three steps. The first
                            	// page asks for confirmation, the confirmation clears the records
                            	// and saves them, and the success message returns to the first
                            	// page.
                            	if (this.menuState == 0)
                            	{
                            		if (confirmPending)
                            		{
                            			// Records are cleared before exportRecord, so the record
                            			// saved under "caidan" holds the cleared state.
                            			owner.clearRecords();
                            			Game.saveRecord("caidan", this.owner.exportRecord());
                            			owner.repaint();
                            			confirmPending = false;
                            			clearDone = true;
                            			return;
                            		}
                            		if (clearDone)
                            		{
                            			owner.repaint();
                            			confirmPending = false;
                            			clearDone = false;
                            			return;
                            		}
                            		if (subChoice == 0)
                            		{
                            			confirmPending = true;
                            			owner.repaint();
                            			owner.repaint();
                            			return;
                            		}
                            		if (subChoice == 1)
                            		{
                            			confirmPending = true;
                            			owner.repaint();
                            		}
                            	}
                            }
                        }
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    // loads one asset per loading step
    private void loadNextAsset(final int elapsed) {
        // phase is raised before the switch, so the first call handles 1. Phases without a case
        // only pass time for the loading animation.
        this.phase++;
        switch (this.phase) {
            case 2:
                // Row backgrounds /mb0.png to /mb2.png.
                this.menuBadges = new SpriteImage[3];
                for (int i = 0; i < this.menuBadges.length; i++) {
                    this.menuBadges[i] = new SpriteImage("/mb" + i
                            + ".png");
                }
                break;
            case 8:
                this.titleImage = new SpriteImage("/logo.png");
                break;
            case 10:
                this.eggImages = new SpriteImage[4];
                break;
            case 12:
                this.eggImages[0] = new SpriteImage("/logo_egg_blue.png");
                break;
            case 14:
                this.eggImages[1] = new SpriteImage(
                        "/logo_egg_purple.png");
            case 16:
                this.eggImages[2] = new SpriteImage(
                        "/logo_egg_cyan.png");
                break;
            case 18:
                this.eggImages[3] = new SpriteImage(
                        "/logo_egg_orange.png");
                break;
            case 20:
                this.menuIcons = new SpriteImage[6];
                for (int i = 0; i < this.menuIcons.length; i++)
                    this.menuIcons[i] = new SpriteImage("/mi"
                            + i + ".png");
                break;
            case 84:
                this.owner.loadResources();
                break;
            case 88:
                // Marker files use every third index: /b0, /b3, ..., /b57.
                this.numberImages = new SpriteImage[20];
                for (int i = 0; i < this.numberImages.length; i++) {
                    this.numberImages[i] = new SpriteImage(
                            "/b"
                                    + (i * 3 + 0) + ".png");
                }
                break;
            case 190:
                // The highlight's animation data; selectBar exists only from this phase on.
                this.adFile = new AdFile();
                this.adFile.load("/selectbar.ad", null);
                this.selectBar = new FrameCursor(this.adFile);
                this.selectBar.setAnimation(0, true, true, false);
                break;
            case 195:
                this.lockImage = new SpriteImage("/lock.png");
                break;
            case 200:
                this.arrowRight = new SpriteImage("/xgt.png");
                break;
        }
        // On the update after phase 210, phase returns to 0 and the menu stage begins.
        if (this.phase > 210) {
            this.phase = 0;
            this.startTimedPhase();
        }
    }
}

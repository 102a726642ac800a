package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import main.TYApp;

/**
 * Game 游戏画布和主循环
 * 持有各界面共用的图片、动画、文字、关卡、分数和存档
 */
public final class Game extends Canvas implements Runnable {

    // 每帧最短时间（毫秒）
    private static final int FRAME_TIME = 30;

    // 主循环是否运行
    public static boolean running = false;

    // 帮助、关于页面的文字区域
    public static final int textAreaX = 10;
    public static final int textAreaY = 40;
    public static final int textAreaWidth = 156;
    public static final int textAreaHeight = 150;

    // 关卡、分数
    public static int currentLevel = 0;
    public static int unlockedLevels = 1;
    public static int score = 0;
    public static int combo = 0;
    public static int moves = 0;
    public static int cleared = 0;
    public static int remainingTarget = 0;
    public static int timeLimit = 0;

    public final TYApp app;

    // 当前界面
    public GameState state = null;

    private final GraphicsHelper helper = new GraphicsHelper();

    // 按键标志
    public boolean upPressed = false;
    public boolean downPressed = false;
    public boolean leftPressed = false;
    public boolean rightPressed = false;
    public boolean firePressed = false;
    public boolean leftSoftPressed = false;
    public boolean rightSoftPressed = false;

    // 上一帧之后按下的键
    private int pressedKey = 0;

    public TextRenderer textRenderer = null;
    public DialogBox dialog = null;
    public HudBar loadingAnimation = null;

    // 共用图片：标题（选项, 高分榜, 帮助, 关于, 退出, 提示, 输入姓名），按钮（声音开启, 声音关闭, 重置进度）
    public SpriteImage[] titleImages = null;
    public SpriteImage[] buttonImages = null;
    // 字母条 A-Z，数字条 /0123456789:
    public SpriteImage letterImage = null;
    public SpriteImage rankLetterImage = null;
    public SpriteImage rankDigits = null;
    public SpriteImage smallDigits = null;
    private SpriteImage mapImage = null;

    // 共用动画：箭头和对话框的游标
    public FrameCursor leftArrow = null;
    public FrameCursor rightArrow = null;
    public FrameCursor upArrow = null;
    public FrameCursor downArrow = null;
    public FrameCursor frameCursor = null;

    // 面板展开的帧数
    public int panelTicks = 0;
    // 帮助、关于页面文字的起始y坐标
    public int textScroll = Game.textAreaY;

    // 高分榜：六行，每行三个字母和分数
    public final int[] highScores = new int[24];

    public Game(TYApp app) {
        this.app = app;
    }

    /**
     * 初始化：全屏、文字、对话框、读取存档，进入第一个界面
     */
    public final void init() {
        this.setFullScreenMode(true);
        this.app.getAppInfo();
        this.textRenderer = new TextRenderer(null);
        this.dialog = new DialogBox(this);
        this.loadingAnimation = new HudBar(this);
        // Defaults are set first so a missing or unreadable record leaves progress at level 1,
        // score 0 and the default table.
        this.clearRecords();
        // The record is little-endian: unlocked levels at 0, current level at 4, score at 8, then
        // the 24 table ints from 12. It must match exportRecord.
        byte[] data = Game.readRecord("caidan");
        if (data != null) {
            Game.unlockedLevels = MathUtils.readIntLE(data, 0);
            Game.currentLevel = MathUtils.readIntLE(data, 4);
            Game.score = MathUtils.readIntLE(data, 8);
            for (int i = 0; i < this.highScores.length; i++) {
                this.highScores[i] = MathUtils.readIntLE(data, 12 + i * 4);
            }
        }
        this.state = new MenuScreen(this, 0);
        this.state.runCycle();
    }

    /**
     * 启动主循环线程
     */
    public final void start() {
        Game.running = true;
        new Thread(this).start();
    }

    /**
     * 主循环：每帧更新当前界面、重绘、清除按键
     */
    public void run() {
        long last = System.currentTimeMillis();
        while (Game.running) {
            long now = System.currentTimeMillis();
            int key;
            // The key is taken and cleared under the same lock keyPressed uses. A key pressed
            // during a frame is then seen exactly once, by the next frame.
            synchronized (this) {
                key = this.pressedKey;
                this.pressedKey = 0;
            }
            this.setKey(key);
            // Elapsed milliseconds since the previous frame, so state timing follows real time
            // even when frames run long.
            this.state.update((int) (now - last));
            last = now;
            this.repaint();
            // serviceRepaints waits for paint. Draw code that reads the key flags (drawTextPage)
            // therefore sees them before confirm clears them, so each key lasts exactly one frame.
            this.serviceRepaints();
            this.confirm();
            long used = System.currentTimeMillis() - now;
            // Sleep only the rest of the 30 ms budget; a slow frame is followed at once by the
            // next.
            if (used < FRAME_TIME) {
                SysUtil.sleep(FRAME_TIME - used);
            }
        }
    }

    protected void paint(Graphics g) {
        this.helper.setGraphics(g);
        try {
            this.helper.resetClip();
            this.state.draw(this.helper);
        } finally {
            // Released in finally so the helper never keeps a Graphics past this paint, even if
            // draw throws.
            this.helper.releaseGraphics();
        }
    }

    protected void keyPressed(int keyCode) {
        // While app.main.dismissed is set, keys go to app.main and the game never sees them.
        if (this.app.main.dismissed) {
            this.app.main.onKey(keyCode);
            return;
        }
        synchronized (this) {
            // Only the last key since the previous frame is kept; earlier ones are overwritten.
            this.pressedKey = keyCode;
        }
    }

    // 方向键和2/4/6/8，中心键和5，左右软键
    private void setKey(int keyCode) {
        // Raw codes -1 to -7 are used as they are, not mapped through getGameAction. The soft keys
        // have no number-key alternative.
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2:
                this.upPressed = true;
                break;
            case -2:
            case Canvas.KEY_NUM8:
                this.downPressed = true;
                break;
            case -3:
            case Canvas.KEY_NUM4:
                this.leftPressed = true;
                break;
            case -4:
            case Canvas.KEY_NUM6:
                this.rightPressed = true;
                break;
            case -5:
            case Canvas.KEY_NUM5:
                this.firePressed = true;
                break;
            case -6:
                this.leftSoftPressed = true;
                break;
            case -7:
                this.rightSoftPressed = true;
                break;
        }
    }

    /**
     * 清除按键标志
     */
    public final void confirm() {
        this.upPressed = false;
        this.downPressed = false;
        this.leftPressed = false;
        this.rightPressed = false;
        this.firePressed = false;
        this.leftSoftPressed = false;
        this.rightSoftPressed = false;
    }

    protected void hideNotify() {
        // Losing the screen pauses the current state.
        this.state.pause();
    }

    protected void showNotify() {
        this.state.resume();
    }

    /**
     * 切换界面：1 菜单，2 关卡
     */
    public final void switchScreen(int id, int index) {
        // The old state is disposed before replacement. Only ids 1 and 2 create a new screen.
        this.state.dispose();
        if (id == 1) {
            this.state = new MenuScreen(this, index);
        } else if (id == 2) {
            this.state = new EggPuzzleScreen(this, index);
        }
        this.state.runCycle();
    }

    /**
     * 读取共用的图片和动画
     */
    public final void loadResources() {
        // Files /title0.png to /title6.png, in the order listed at titleImages.
        this.titleImages = new SpriteImage[7];
        for (int i = 0; i < this.titleImages.length; i++) {
            this.titleImages[i] = new SpriteImage("/title" + i + ".png");
        }
        this.buttonImages = new SpriteImage[3];
        for (int i = 0; i < this.buttonImages.length; i++) {
            this.buttonImages[i] = new SpriteImage("/button" + i + ".png");
        }
        this.letterImage = new SpriteImage("/letters.png");
        this.rankLetterImage = new SpriteImage("/rankletters.png");
        this.rankDigits = new SpriteImage("/rankdigits.png");
        this.smallDigits = new SpriteImage("/digits.png");
        this.mapImage = new SpriteImage("/map.png");
        // One animation file is shared by the five cursors. Animations 0 to 4 are left, right, up,
        // down and the dialog cursor.
        AdFile arrows = new AdFile();
        arrows.load("/arrows.ad", null);
        this.leftArrow = new FrameCursor(arrows);
        this.rightArrow = new FrameCursor(arrows);
        this.upArrow = new FrameCursor(arrows);
        this.downArrow = new FrameCursor(arrows);
        this.frameCursor = new FrameCursor(arrows);
        this.leftArrow.setAnimation(0, true, true, false);
        this.rightArrow.setAnimation(1, true, true, false);
        this.upArrow.setAnimation(2, true, true, false);
        this.downArrow.setAnimation(3, true, true, false);
        this.frameCursor.setAnimation(4, true, true, false);
    }

    /**
     * 绘制左右软键的文字
     * @param left 左软键文字索引，-1 不画
     * @param right 右软键文字索引，-1 不画
     */
    public final void drawSoftKeys(GraphicsHelper g, int left, int right) {
        // Labels sit on the bottom line of the 176 x 220 screen, 2 px in from each side.
        if (left != -1) {
            this.textRenderer.drawOutlined(g, TextResources.commandLabels[left], 2, 218,
                    Graphics.LEFT | Graphics.BOTTOM, 0xFFFFFF, 0);
        }
        if (right != -1) {
            this.textRenderer.drawOutlined(g, TextResources.commandLabels[right], 174, 218,
                    Graphics.RIGHT | Graphics.BOTTOM, 0xFFFFFF, 0);
        }
    }

    /**
     * 绘制面板，五帧内从中间展开
     */
    public final void drawPanel(GraphicsHelper g) {
        // panelTicks must be reset to 0 elsewhere for the panel to open again; it stops growing at
        // 5.
        if (this.panelTicks < 5) {
            this.panelTicks++;
        }
        // The tick is counted before drawing, so heights run 44, 88, 132, 176, 220, centred on y
        // 110.
        int height = 220 * this.panelTicks / 5;
        g.fillRectColor(0x204060, 0, 110 - height / 2, 176, height);
        g.drawRectStyled(0xFFFFFF, Graphics.SOLID, 2, 110 - height / 2 + 2, 171, height - 5);
    }

    /**
     * 帮助页面：游戏规则
     */
    public final void drawHelpPage(GraphicsHelper g) {
        this.drawTextPage(g, TextResources.dialogMessages[5]);
    }

    /**
     * 关于页面：游戏名称、版本和网址
     */
    public final void drawAboutPage(GraphicsHelper g) {
        this.drawTextPage(g, TYApp.GameName + "\n" + TYApp.Version + "\n" + this.app.url);
    }

    // 在文字区域内绘制文字，上下键移动 textScroll
    private void drawTextPage(GraphicsHelper g, String text) {
        // Scrolling is done while drawing, which is why the key flags must survive until paint.
        if (this.upPressed) {
            this.textScroll += this.textRenderer.getLineHeight();
        } else if (this.downPressed) {
            this.textScroll -= this.textRenderer.getLineHeight();
        }
        g.setClip(Game.textAreaX, Game.textAreaY, Game.textAreaWidth, Game.textAreaHeight);
        int height = this.textRenderer.drawWrapped(g, text, Game.textAreaX, this.textScroll,
                Game.textAreaWidth, Graphics.LEFT, 0xFFFFFF, -1);
        g.resetClip();
        // Lowest scroll that still brings the last line to the bottom of the area. A 300 px text
        // gives 40 + 150 - 300 = -110.
        int top = Game.textAreaY + Game.textAreaHeight - height;
        if (this.textScroll < top) {
            this.textScroll = top;
        }
        // The bottom clamp comes first. Text that fits (height 150 or less) always starts at
        // textAreaY, and scrolling never goes above it.
        if (this.textScroll > Game.textAreaY || height <= Game.textAreaHeight) {
            this.textScroll = Game.textAreaY;
        }
    }

    /**
     * 结束主循环并退出程序
     */
    public final void exitGame() {
        Game.running = false;
        this.app.destroyApp(true);
    }

    /**
     * 右软键时退出程序
     */
    public final void goBack() {
        if (this.rightSoftPressed) {
            this.exitGame();
        }
    }

    /**
     * 闪烁：一半时间为真
     */
    public static boolean isReady() {
        // Switches every 300 ms: true for 300 ms of each 600.
        return (System.currentTimeMillis() / 300) % 2 == 0;
    }

    public static void clearScreen(GraphicsHelper g) {
        g.fillRectColor(0, 0, 0, 176, 220);
    }

    public static void drawBackdrop(GraphicsHelper g) {
        g.fillRectColor(0x102848, 0, 0, 176, 220);
    }

    /**
     * 绘制地图背景
     */
    public final void drawBackground(GraphicsHelper g, int x, int y, int w, int h) {
        try {
            // Anchor 20 is TOP | LEFT. Errors are printed and the frame goes on without the map.
            g.drawSpriteAligned(this.mapImage, 0, 0, w, h, x, y, 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 分数是否能进入高分榜
     */
    public final boolean isHighScore(int value) {
        // Index 23 is the sixth row's score. It must be beaten strictly: with the defaults, 100 is
        // refused and 101 enters.
        return value > this.highScores[5 * 4 + 3];
    }

    /**
     * 按分数顺序加入高分榜
     * @param entry 三个字母和分数
     */
    public final void addHighScore(int[] entry) {
        if (!this.isHighScore(entry[3])) {
            return;
        }
        // Starting from the last row, the entry moves up while it beats the row above, so a tie
        // lands below the equal score. 300 against the defaults stops at row 4, under the existing
        // 300.
        int rank = 5;
        while (rank > 0 && entry[3] > this.highScores[(rank - 1) * 4 + 3]) {
            rank--;
        }
        // Rows rank to 4 move down one; the old sixth row is dropped.
        System.arraycopy(this.highScores, rank * 4, this.highScores, rank * 4 + 4, (5 - rank) * 4);
        System.arraycopy(entry, 0, this.highScores, rank * 4, 4);
    }

    /**
     * 重置进度和高分榜
     */
    public final void clearRecords() {
        Game.unlockedLevels = 1;
        Game.currentLevel = 0;
        Game.score = 0;
        // Each row holds three letter indices and a score. The default scores are 600 down to 100.
        for (int rank = 0; rank < 6; rank++) {
            this.highScores[rank * 4] = 0;
            this.highScores[rank * 4 + 1] = 0;
            this.highScores[rank * 4 + 2] = 0;
            this.highScores[rank * 4 + 3] = (6 - rank) * 100;
        }
    }

    /**
     * 存档内容：已解锁关卡、当前关卡、分数、高分榜
     */
    public final byte[] exportRecord() {
        // 12 + 24 * 4 = 108 bytes.
        byte[] data = new byte[12 + this.highScores.length * 4];
        System.arraycopy(MathUtils.intToBytes(Game.unlockedLevels), 0, data, 0, 4);
        System.arraycopy(MathUtils.intToBytes(Game.currentLevel), 0, data, 4, 4);
        System.arraycopy(MathUtils.intToBytes(Game.score), 0, data, 8, 4);
        for (int i = 0; i < this.highScores.length; i++) {
            System.arraycopy(MathUtils.intToBytes(this.highScores[i]), 0, data, 12 + i * 4, 4);
        }
        return data;
    }

    /**
     * 保存到记录仓库的第一条记录
     */
    public static void saveRecord(String store, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, true);
            // Only the first record is used. An empty store gets it added; otherwise record 1 is
            // overwritten.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 记录仓库的第一条记录，没有时为null
     */
    public static byte[] readRecord(String store) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, true);
            // The store is created if missing, so a first start reads null here rather than
            // failing.
            byte[] data = (rs.getNumRecords() > 0) ? rs.getRecord(1) : null;
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

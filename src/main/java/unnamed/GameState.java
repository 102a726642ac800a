package unnamed;

/**
 * Base for one mode of Game. index identifies the mode, and phase is reset to 0 on construction.
 */
public abstract class GameState {

    public final Game owner;
    public int phase = 0;
    public int index = 0;
    public int counter = 0;

    /**
     * GameState的构造函数。
     * @param owner 拥有该GameState的Game实例。
     * @param index 该GameState的索引。
     */
    public GameState(Game owner, int index) {
        this.owner = owner;
        this.index = index;
        phase = 0;
    }

    /**
     * 启动该GameState的函数。
     */
    public abstract void start();

    /**
     * 暂停该GameState的函数。
     */
    public abstract void pause();

    /**
     * 恢复该GameState的函数。
     */
    public abstract void resume();

    /**
     * 释放该GameState占用的资源的函数。
     */
    public abstract void dispose();

    /**
     * 绘制该GameState的函数。
     * @param helper 图形助手，用于绘制图形。
     */
    public abstract void draw(GraphicsHelper helper);

    /**
     * 每帧更新该GameState的函数，按键标志在 owner 中。
     * @param elapsed 距上一帧的时间（毫秒）。
     */
    public abstract void update(int elapsed);

    /**
     * 在两次系统空闲调用之间执行 start()。
     */
    public final void runCycle() {
        // start() always runs between two SysUtil.idle() calls.
        SysUtil.idle();
        this.start();
        SysUtil.idle();
    }
}

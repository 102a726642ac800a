/*
 * Drives one egg piece on the puzzle board: it draws the egg, slides it cell by cell along a path,
 * and, once it settles, asks the screen to find lines of matching eggs and clears them. State is
 * an int: 0 idle, 3 move finished, 4 moving along the path, 5 clearing, and 1 and 2 are waiting
 * states. The owner calls start to begin a move, then calls update and draw each frame. In state
 * 3, update reads and empties the screen's four run lists, which findMatches is expected to fill.
 * In state 5 the frame animation plays, and when it stops the egg removes itself from
 * screen.board.
 */
package unnamed;

public final class EggAnimator {
    private SpriteImage sprite = null; // 精灵图片
    private FrameCursor frames = null; // 帧动画播放器
    private EggPuzzleScreen screen = null; // 游戏屏幕引用
    // 状态：0 闲置，3 移动结束，4 沿路径移动，5 消除
    public int state = -1;
    private int moveDirection = -1; // 移动方向
    /**
     * row and col index screen.board as board[row][col]. In the cell helpers, row gives the x
     * pixel and col gives the y pixel.
     */
    public int row = -1, col = -1, slot = -1; // 行、列、槽位索引

    /**
     * Only state 0 uses this, to time the 3000 ms idle period before a match check.
     */
    private long stateStartTime = 0; // 状态开始时间
    /**
     * Each entry is {row, col}, and the last entry is the destination cell.
     */
    public int[][] path = null; // 路径数组
    /**
     * -1 means no node has been reached yet. path[pathIndex + 1] is always the node being moved
     * toward.
     */
    private int pathIndex = -1; // 当前路径索引
    private int startRow = 0, startCol = 0; // 起始行、列
    /**
     * Pixel position, used for drawing only in state 4. The other states draw at the coordinates
     * the caller passes in.
     */
    private int posX = 0, posY = 0; // X、Y坐标

    // 构造函数：初始化彩蛋动画器
    public EggAnimator(EggPuzzleScreen screen, int slot, SpriteImage sprite, int row, int col) {
        this.screen = screen;
        this.slot = slot;
        this.sprite = sprite;
        frames = new FrameCursor(this.screen.disAd);
        this.row = row;
        this.col = col;
        setState(0);
    }

    // 开始移动动画
    public final void start(int[][] path, int startRow, int startCol) {
        // The path must have at least one entry, because path[0] is read to pick the first
        // direction. The egg snaps to the start cell, and pathIndex -1 makes path[0] the first
        // target.
        this.path = path;
        this.startRow = startRow;
        this.startCol = startCol;
        posX = cellX(this.startRow);
        posY = cellY(this.startCol);
        moveDirection = directionBetween(this.startRow, this.startCol, this.path[0][0], this.path[0][1]);
        pathIndex = -1;
        setState(4);
    }

    private int cellX(int i) {
        // Cells are 16 px wide starting at x = 32, and the +8 lands mid-cell. For example, row 2
        // gives 32 + 32 + 1 + 7 = 72.
        return 32 + (i) * 16 + 1 + 7;
    }

    private int cellY(int i) {
        // Cells are 19 px tall starting at y = 30, plus 18. For example, col 1 gives 30 + 19 + 1 +
        // 17 = 67.
        return 30 + (i) * 19 + 1 + 17;
    }

    private int cellCenterX(int i) {
        return 32 + (i) * 16 + 1 + 7;
    }

    private int cellCenterY(int i) {
        // Same grid as cellY but 9 px higher, at +9. Only the clear animation uses it.
        return 30 + (i) * 19 + 1 + 8;
    }

    // 计算两点之间的方向，返回方向常量、上下左右
    private static int directionBetween(int x1, int y1, int x2, int y2) {
        // The first coordinate is compared before the second, so a diagonal step reports a
        // horizontal direction. Results are 2 left, 3 right, 0 up, 1 down, or -1 when the points
        // are equal. For example, (3,1) to (2,1) gives 2.
        if (x1 > x2) return 2;
        else if (x1 < x2) return 3;
        else if (y1 > y2) return 0;
        else if (y1 < y2) return 1;
        return -1;
    }

    //绘制函数
    public final void draw(GraphicsHelper helper, int drawX, int drawY) {
        // Every state except 4 and 5 draws the 14x17 frame at sprite x 0 at the caller's position,
        // with anchor 33. State 0 draws nothing while Game is not ready, and state 2 switches to
        // the second frame at sprite x 14 in that case.
        switch (state) {
            case 0:
                if (Game.isReady()) {
                    try {
                        helper.drawSpriteAligned(sprite, 0, 0, 14, 17, drawX, drawY, 33);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1:
            case 2:
            case 3:
                if (state == 2) {
                    if (Game.isReady()) {
                        try {
                            helper.drawSpriteAligned(sprite, 0, 0, 14, 17, drawX, drawY, 33);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            helper.drawSpriteAligned(sprite, 14, 0, 14, 17, drawX, drawY, 33);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                try {
                    helper.drawSpriteAligned(sprite, 0, 0, 14, 17, drawX, drawY, 33);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    // A moving egg ignores drawX and drawY and draws at its own sliding pixel
                    // position.
                    helper.drawSpriteAligned(sprite, 0, 0, 14, 17, posX, posY, 33);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                int x = cellCenterX(this.row);
                int y = cellCenterY(this.col);
                frames.draw(helper, x, y, false, false);
            default:
                break;
        }
    }

    // 更新动画状态
    public final void update(int dt) {
        switch (state) {
            case 0:
                // 如果闲置时间超过一定限度，则检查消除
                if ((System.currentTimeMillis() - stateStartTime) > 3000) {
                    screen.findMatches(row, col);
                    setState(1);
                } else {
                    return;
                }
            case 1:
                return;
            case 2:
                return;
            case 3:
                // Switching to state 1 first means the match handling runs only once, on the
                // update right after the move ends.
                setState(1);
                screen.findMatches(row, col);
                int i, j = 0;
                // Only a run of 4 or more eggs is cleared: each egg enters state 5 and applyClear
                // receives the count, so 5 horizontal eggs give applyClear(5). Shorter runs are
                // dropped, because each list is emptied either way.
                if ((i = screen.horizontalRuns.size()) >= 4) {
                    EggAnimator egg;
                    for (j = 0; j < i; ++j) {
                        egg = (EggAnimator) screen.horizontalRuns.elementAt(j);
                        egg.setState(5);
                    }
                    screen.applyClear(i);
                }
                screen.horizontalRuns.removeAllElements();
                if ((j = screen.verticalRuns.size()) >= 4) {
                    EggAnimator egg;
                    for (int k = 0; k < j; ++k) {
                        egg = (EggAnimator) screen.verticalRuns.elementAt(k);
                        egg.setState(5);
                    }
                    screen.applyClear(j);
                }
                screen.verticalRuns.removeAllElements();
                if ((j = screen.diagonalRuns.size()) >= 4) {
                    EggAnimator egg;
                    for (int k = 0; k < j; ++k) {
                        egg = (EggAnimator) screen.diagonalRuns.elementAt(k);
                        egg.setState(5);
                    }
                    screen.applyClear(j);
                }
                screen.diagonalRuns.removeAllElements();
                if ((j = screen.antiDiagonalRuns.size()) >= 4) {
                    EggAnimator egg;
                    for (int k = 0; k < j; ++k) {
                        egg = (EggAnimator) screen.antiDiagonalRuns.elementAt(k);
                        egg.setState(5);
                    }
                    screen.applyClear(j);
                }
                screen.antiDiagonalRuns.removeAllElements();
                return;
            case 4:
                // The return value is ignored here; arrival is handled inside advancePath by its
                // switch to state 3.
                advancePath();
                return;
            case 5:
                frames.advance(dt);
                // Once the animation stops, the board slot is set to null. This repeats on every
                // later update while the state stays 5.
                if (!frames.play) {
                    screen.board[row][col] = null;
                }
            default:
        }
    }

    // 设置动画状态，并执行相应的初始化操作
    public final void setState(int  state) {
        this.state = state;
        switch (this.state) {
            case 0:
                stateStartTime = System.currentTimeMillis();
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                // State 5 is the only state that starts an animation: it starts animation 0. State
                // 0 only stamps its start time.
                frames.setAnimation(0, true, false, false);
            default:
        }
    }

    // 移动到路径上的下一个位置，返回是否到达终点
    private boolean advancePath() {
        // Each call moves 8 px across or 9 px down or up, about half a cell, so one cell takes two
        // updates. For a horizontal step the gap goes 16, then 8 (not under 8), then 0, where it
        // snaps. For a vertical step it goes 19, then 10, then 1 (under 9), where it snaps.
        if (path == null) return true;
        switch (moveDirection) {
            case 0: // 上
                posY -= 9;
                break;
            case 1: // 下
                posY += 9;
                break;
            case 2: // 左
                posX -= 8;
                break;
            case 3: // 右
                posX += 8;
                break;
            default:
                break;
        }

        // Check if we have reached the next node
        if ((Math.abs(posX - cellX(path[pathIndex + 1][0])) < 8) && (Math.abs(posY - cellY(path[pathIndex + 1][1])) < 9)) {
            // Snapping removes the leftover offset, such as the 1 px left on a 19 px vertical
            // step, so later steps stay aligned to the grid.
            posX = cellX(path[pathIndex + 1][0]);
            posY = cellY(path[pathIndex + 1][1]);
            pathIndex++;

            // Reaching the last node sets state 3, which triggers the match check on the next
            // update.
            if (pathIndex >= (path.length - 1)) {
                setState(3);
                return true;
            }

            // The new heading runs from the node just reached to the following node.
            moveDirection = directionBetween(path[pathIndex][0],
                path[pathIndex][1],
                path[pathIndex + 1][0],
                path[pathIndex + 1][1]);
        }

        return false;
    }
}

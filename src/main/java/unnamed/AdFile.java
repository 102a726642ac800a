/*
 * Loads an animation resource and draws single frames from it. The resource holds a sheet image,
 * rectangular regions of that sheet, frames that place regions as offset cells, and actions that
 * list frame indices with per-frame durations. load must run first, because every other method
 * indexes the arrays it fills. A failed load is logged and leaves the fields null or partly
 * filled. drawFrame looks up action, then frame index, then cells, then region, so each index must
 * be in range at every level.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * AdFile 动画文件(.ad)
 * 由图片、切片(ClipData)、帧(FrameData)和动作(ActionData)组成
 */
public final class AdFile {

    private SpriteImage image = null;
    private ClipData[] clips = null;
    private FrameData[] frames = null;
    private ActionData[] actions = null;

    /**
     * 读取动画文件
     * @param path 动画文件资源路径
     * @param image 动画所用图片，为null时读取文件中记录的图片
     */
    public final void load(String path, SpriteImage image) {
        try {
            DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));
            // The image path is read even when an image is supplied, so that the stream moves on
            // to the region count.
            String imagePath = stream.readUTF();
            this.image = (image != null) ? image : new SpriteImage(imagePath);
            // Each count is a signed short, so a count above 32767 reads as negative; creating the
            // array then throws, and the catch below handles it.
            this.clips = new ClipData[stream.readShort()];
            for (int i = 0; i < this.clips.length; i++) {
                this.clips[i] = ClipData.read(stream);
            }
            this.frames = new FrameData[stream.readShort()];
            for (int i = 0; i < this.frames.length; i++) {
                this.frames[i] = FrameData.read(stream);
            }
            this.actions = new ActionData[stream.readShort()];
            for (int i = 0; i < this.actions.length; i++) {
                this.actions[i] = ActionData.read(stream);
            }
            stream.close();
        } catch (Exception e) {
            SysUtil.log("load ad file error " + path);
            e.printStackTrace();
        }
    }

    /**
     * @param anim 动作索引
     * @return 动作的帧数
     */
    public final int getFrameCount(int anim) {
        return this.actions[anim].count;
    }

    /**
     * @param anim 动作索引
     * @param frame 动作中的帧索引
     * @return 该帧持续时间(毫秒)
     */
    public final int getFrameDuration(int anim, int frame) {
        return this.actions[anim].values[frame];
    }

    /**
     * 绘制动作中的一帧：每个格子的切片画在 (x, y) 加上格子的偏移处
     */
    public final void drawFrame(GraphicsHelper g, int anim, int frame, int x, int y, boolean flipX, boolean flipY) throws Exception {
        // For example, if action 2 has ids {4, 4, 7}, then frame 2 of that action draws the cells
        // of frame 7.
        SpriteInfo[] cells = this.frames[this.actions[anim].ids[frame]].cells;
        for (int i = 0; i < cells.length; i++) {
            ClipData clip = this.clips[cells[i].id];
            g.drawSpriteRegion(this.image, clip.x, clip.y, clip.width, clip.height,
                    GraphicsHelper.transformFrame(cells[i].getFlipMode(), flipX, flipY),
                    x + cells[i].originX, y + cells[i].originY, 20);
        }
    }
}

/*
 * Parses one frame record: a short count, then that many SpriteInfo entries, then two shorts and
 * two groups of four shorts. The trailing values are consumed to advance the stream but are not
 * stored. Any failure is logged and the method returns null.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 帧数据类，用于存储和读取帧动画数据
 */
public final class FrameData {
    /**
     * 构造函数，初始化 FrameData 对象。
     */
    public FrameData() {
    }

    /**
     * 从数据输入流中读取帧数据并构造 FrameData 对象。
     *
     * @param stream 数据输入流，用于读取帧数据。
     * @return FrameData 对象，如果读取过程中发生异常则返回 null。
     */
    public static FrameData read(DataInputStream stream) {
        try {
            FrameData data = new FrameData();
            int index;
            // A negative count makes the array allocation throw, and the catch block then returns
            // null.
            int cells = stream.readShort();
            data.cells = new SpriteInfo[cells];
            for (int i = 0; i < cells; ) {
                data.cells[i] = SpriteInfo.read(stream);
                i++;
            }
            // These two shorts are read only to move past them in the stream.
            stream.readShort();
            stream.readShort();
            short[] quads = null;
            // 两组四元数据只读取，不保存
            for (index = 0, quads = new short[4]; index < quads.length; ) {
                quads[index] = stream.readShort();
                index++;
            }
            // The Quad constructor only checks the array length, so the values end up discarded.
            new Quad(quads);
            for (index = 0, quads = new short[4]; index < quads.length; ) {
                quads[index] = stream.readShort();
                index++;
            }
            new Quad(quads);
            return data;
        } catch (Exception e) {
            SysUtil.log("read frame data error");
            e.printStackTrace();
        }
        return null;
    }

    public SpriteInfo[] cells = null;
}

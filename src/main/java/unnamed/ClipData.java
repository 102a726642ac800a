/*
 * Holds one clip rectangle, made of a byte type plus a short x, y, width and height, and parses it
 * from a binary stream.
 */
package unnamed;

import java.io.DataInputStream;

public final class ClipData {
    public ClipData() {
        this.type = -1;
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
    }

    /**
     * Reads one byte and then four shorts in fixed order, 9 bytes in all. Any exception, including
     * end of stream, is logged and the method returns null instead of a partial record.
     */
    public static ClipData read(DataInputStream stream) {
        try {
            ClipData data = new ClipData();
            data.type = stream.readByte();
            data.x = stream.readShort();
            data.y = stream.readShort();
            data.width = stream.readShort();
            data.height = stream.readShort();
            return data;
        } catch (Exception e) {
            SysUtil.log("read clip data error");
        }
        return null;
    }

    public byte type = -1;
    public short x = 0, y = 0, width = 0, height = 0;
}

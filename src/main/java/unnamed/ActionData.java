/*
 * Reads a signed byte count and then that many pairs of shorts from a stream into parallel id and
 * value arrays. On any read failure it logs the error and returns null.
 */
package unnamed;

import java.io.DataInputStream;

public final class ActionData {

    public short[] ids = null;
    public short[] values = null;
    public byte count = 0;

    public static ActionData read(final DataInputStream inStream) {
        try {
            final ActionData ad = new ActionData();
            ad.count = inStream.readByte();
            ad.ids = new short[ad.count];
            ad.values = new short[ad.count];
            // Each entry is stored in the stream as an id short followed at once by its value
            // short.
            for (int i = 0; i < ad.count; i++) {
                ad.ids[i] = inStream.readShort();
                ad.values[i] = inStream.readShort();
            }
            return ad;
        } catch (Exception e) {
            SysUtil.log("read Action data error");
            e.printStackTrace();
        }
        return null;
    }
}

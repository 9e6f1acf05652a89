/*
 * Reads one action record from a binary stream: a count byte, then that many interleaved pairs of
 * shorts, a frame index then a time, stored in two parallel arrays. Any read error is printed and
 * gives a null result.
 */
package unnamed;

import java.io.DataInputStream;

public final class ActionData {

    public byte count;
    public short[] frameIndices;
    public short[] times;

    public static ActionData read(DataInputStream dataInputStream) {
        try {
            ActionData data = new ActionData();
            // Java bytes are signed, so a count byte of 128 or more becomes negative, creating the
            // arrays throws, and read returns null.
            data.count = dataInputStream.readByte();
            data.frameIndices = new short[data.count];
            data.times = new short[data.count];
            for (int i = 0; i < data.count; i++) {
                data.frameIndices[i] = dataInputStream.readShort();
                data.times[i] = dataInputStream.readShort();
            }
            return data;
        } catch (Exception ex) {
            System.out.println("read Action data error");
            ex.printStackTrace();
            return null;
        }
    }

    public ActionData() {
        this.count = 0;
        this.frameIndices = null;
        this.times = null;
    }
}

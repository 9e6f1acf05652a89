/*
 * Decodes one sprite placement from a binary stream: an image index and x and y offsets as shorts,
 * then two flag bytes. A flag is true only when its byte is exactly 1. On any read error it prints
 * a message and returns null.
 */
package unnamed;

import java.io.DataInputStream;

public class SpriteData {

    public static SpriteData read(DataInputStream dataInputStream) {
        try {
            SpriteData data = new SpriteData();
            data.imageIndex = dataInputStream.readShort();
            data.offsetX = dataInputStream.readShort();
            data.offsetY = dataInputStream.readShort();
            data.mirrored = dataInputStream.readByte() == 1;
            data.flipped = dataInputStream.readByte() == 1;
            return data;
        } catch (Exception ex) {
            System.out.println("read sprite data error");
            return null;
        }
    }

    public short imageIndex;
    public short offsetX;
    public short offsetY;
    public boolean mirrored;
    public boolean flipped;

    public SpriteData() {
        this.imageIndex = -1;
        this.offsetX = 0;
        this.offsetY = 0;
        this.mirrored = false;
        this.flipped = false;
    }
}

package unnamed;

import java.io.DataInputStream;

/**
 * One animation set read from an .ad file: the images, the frames built from their parts, and
 * the actions that list which frame shows for how long.
 */
public final class SpriteData2 {

    public ImageFrame[] images = null;
    // frames[f] holds the parts of frame f; a part's imageIndex picks its image
    public SpriteData[][] frames = null;
    // each action lists frame indices with their times in ms
    public ActionData[] actions = null;

    /**
     * The file holds a byte image count and that many UTF image paths, a short frame count with
     * a byte part count and that many SpriteData records for each frame, then a byte action count
     * and that many ActionData records. When images is null the named images are loaded,
     * otherwise the ones handed in are used in their place.
     */
    public final void load(String adPath, ImageFrame[] images) {
        try {
            DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(adPath));
            // readByte is signed, so the image and part counts must be 0..127.
            int imageCount = stream.readByte();
            String[] paths = new String[imageCount];
            for (int i = 0; i < imageCount; i++) {
                paths[i] = stream.readUTF();
            }
            // The paths are read even when images are handed in, because the stream must be past
            // them before the frame count.
            if (images == null) {
                images = new ImageFrame[imageCount];
                for (int i = 0; i < imageCount; i++) {
                    images[i] = new ImageFrame(paths[i]);
                }
            }
            this.images = images;
            // readShort is signed: at most 32767 frames.
            this.frames = new SpriteData[stream.readShort()][];
            for (int i = 0; i < this.frames.length; i++) {
                this.frames[i] = new SpriteData[stream.readByte()];
                for (int j = 0; j < this.frames[i].length; j++) {
                    this.frames[i][j] = SpriteData.read(stream);
                }
            }
            this.actions = new ActionData[stream.readByte()];
            for (int i = 0; i < this.actions.length; i++) {
                this.actions[i] = ActionData.read(stream);
            }
            stream.close();
        } catch (Exception e) {
            System.out.println("load animation error " + adPath);
            e.printStackTrace();
        }
    }
}

/*
 * Loads one jar image by path and records its width and height for placing and mirroring it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image loaded from the jar, with its size.
 */
public final class ImageFrame {

    public Image image = null;
    public int width = 0;
    public int height = 0;

    public ImageFrame(String path) {
        try {
            this.image = Image.createImage(path);
            this.width = this.image.getWidth();
            this.height = this.image.getHeight();
        } catch (Exception e) {
            // On failure the error is printed; image stays null and the size stays 0.
            System.out.println("load image error " + path);
            e.printStackTrace();
        }
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Wraps the Graphics of the current paint. MainCanvas sets it before a screen paints and clears
 * it afterwards. The fade is shared by all screens, so its state is static.
 */
public final class Painter {

    private Graphics graphics = null;

    // the fade runs from fadeStartColor to fadeEndColor over fadeTime ms
    private static int fadeStartColor = 0;
    private static int fadeEndColor = 0;
    private static int fadeElapsed = 0;
    private static int fadeTime = 800;

    public final void setGraphics(Graphics graphics) {
        // Drawing works only between setGraphics and clearGraphics; outside that, graphics is
        // null.
        this.graphics = graphics;
    }

    public final void clearGraphics() {
        this.graphics = null;
    }

    public final void drawImage(ImageFrame frame, int x, int y, int anchor) {
        this.graphics.drawImage(frame.image, x, y, anchor);
    }

    public final void setClip(int x, int y, int width, int height) {
        this.graphics.setClip(x, y, width, height);
    }

    public final void resetClip() {
        // Fixed to the 240x320 screen, not to the previous clip.
        this.graphics.setClip(0, 0, 240, 320);
    }

    public final void setColor(int rgb) {
        this.graphics.setColor(rgb);
    }

    public final void setFont(GameFont font) {
        this.graphics.setFont(font.getFont());
    }

    public final void drawString(String str, int x, int y, int anchor) {
        this.graphics.drawString(str, x, y, anchor);
    }

    public final void fillScreen(int color, int x, int y, int width, int height) {
        this.graphics.setColor(color);
        this.graphics.fillRect(x, y, width, height);
    }

    public final void drawRoundRect(int color, int strokeStyle, int x, int y, int width, int height, int arcWidth, int arcHeight) {
        this.graphics.setColor(color);
        this.graphics.setStrokeStyle(strokeStyle);
        this.graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
        // The stroke goes back to solid so later lines and rects are not dotted.
        this.graphics.setStrokeStyle(Graphics.SOLID);
    }

    /**
     * Fills the rect with a see-through colour: argb's top byte is its opacity, so 0x9F000000
     * darkens what lies below.
     */
    public final void drawDimOverlay(int x, int y, int width, int height, int argb) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = argb;
        }
        // processAlpha true keeps each pixel's top byte as opacity. Every call builds a new array
        // and image, for example 240 * 320 = 76800 ints for the whole screen.
        this.graphics.drawImage(Image.createRGBImage(pixels, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void setFadeStartColor(int rgb) {
        fadeStartColor = rgb;
    }

    public static void setFadeEndColor(int rgb) {
        fadeEndColor = rgb;
    }

    public static void startFade() {
        fadeElapsed = 0;
    }

    public static void updateFade(int elapsedMs) {
        fadeElapsed += elapsedMs;
        // The clamp keeps drawFade's ratio at 1 or below, and isFadeDone true until startFade.
        if (fadeElapsed > fadeTime) {
            fadeElapsed = fadeTime;
        }
    }

    public static boolean isFadeDone() {
        return fadeElapsed >= fadeTime;
    }

    /**
     * Covers the rect in the colour between start and end for the fade's progress. The cover
     * grows see-through as the fade goes on, and is gone once it is done.
     */
    public final void drawFade(int x, int y, int width, int height) {
        int color = 0;
        // Goes channel by channel over blue, green and red (shifts 0, 8, 16); the top bytes of the
        // colours are ignored. Halfway, at 400 of 800 ms, 0x00 to 0xFF gives 255 * 400 / 800 =
        // 127.
        for (int shift = 0; shift < 24; shift += 8) {
            int from = fadeStartColor >> shift & 255;
            int to = fadeEndColor >> shift & 255;
            color |= (from + (to - from) * fadeElapsed / fadeTime) << shift;
        }
        // Opacity falls from 255 to 0: at 400 ms it is 255 - 127 = 128. At 0 nothing is drawn.
        int alpha = 255 - 255 * fadeElapsed / fadeTime;
        if (alpha > 0) {
            drawDimOverlay(x, y, width, height, alpha << 24 | color);
        }
    }
}

package unnamed;

/**
 * Holds layout values that screens read without the canvas.
 */
public final class Config {

    /**
     * Vertical centre of the screen; MainCanvas sets it to 160 for the 240x320 display.
     */
    public static int centerY = 0;
}

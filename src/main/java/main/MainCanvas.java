/*
 * Acts as the game's full-screen canvas. It loads the shared images, fonts, arrow animations and
 * sounds, and reads or creates the persisted ranking record. It then hands frames to one active
 * GameState screen that changeScreen swaps in. A thread started by startThread repeatedly calls
 * the screen's update with the elapsed milliseconds, then repaints synchronously through a Painter
 * that createPainter must have set up. Key events only set boolean flags, which screens poll. The
 * class also offers drawing helpers for soft keys, banners, the ranking board, the options menu,
 * credits and help, plus RMS load and save of the 136-byte score record.
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import unnamed.AnimationCursor;
import unnamed.Config;
import unnamed.CookingScene;
import unnamed.CountdownTimer;
import unnamed.GameFont;
import unnamed.GameState;
import unnamed.GameplayScreen;
import unnamed.ImageFrame;
import unnamed.LoadingBar;
import unnamed.MenuScreen;
import unnamed.Painter;
import unnamed.RandomUtil;
import unnamed.SoundPlayer;
import unnamed.SpriteData2;
import unnamed.TextPager;

public final class MainCanvas
        extends Canvas
        implements Runnable {

    /**
     * Loop flag for run; only shutdown clears it, after which the loop exits at its next check.
     */
    private static boolean running = true;
    /**
     * Direction, select and number-key flags are set in keyPressed and cleared in keyReleased or
     * resetKeys; screens read them each update.
     */
    public boolean keyLeft;
    public boolean keyRight;
    public boolean keyUp;
    public boolean keyDown;
    public boolean keySelect;
    /**
     * Set by the soft keys -6 and -7; keyPressed keeps at most one of the two true.
     */
    public boolean nextPageKey;
    public boolean prevPageKey;
    public boolean keyStar;
    public boolean keyHash;
    public boolean keyZero;
    public GameFont textFont = null;
    public TextPager pager = null;
    private String[] soundFiles;
    /**
     * One row per entry of soundFiles, in the same order; the first value of each row comes from
     * stateMain to stateScore, and the other two are zero.
     */
    private int[][] soundParams;
    private boolean[] soundEnabled;
    public static SoundPlayer soundPlayer = null;
    private int selection = 0;
    /**
     * leftAnchor and rightAnchor are set to Graphics.LEFT and Graphics.RIGHT and are combined with
     * BOTTOM, so soft-key graphics sit in the bottom corners, the right one anchored at x = rightX
     * (240).
     */
    private int leftAnchor = 0;
    private int rightX = 0;
    private int rightAnchor = 0;
    // eight ranking entries of four ints each; the fourth int of an entry is its score
    private int[] highScores;
    private SpriteData2 animLoader = null;
    public AnimationCursor arrowUp = null;
    public AnimationCursor arrowDown = null;
    public AnimationCursor arrowLeft = null;
    public AnimationCursor arrowRight = null;
    /**
     * The only active screen; run and paint skip it while null, and changeScreen nulls it before
     * building the next one.
     */
    private GameState currentScreen = null;
    public LoadingBar loadingBar = null;
    public ImageFrame numberFont = null;
    public ImageFrame bannerImage = null;
    private Thread gameThread = null;
    public TYApp midlet = null;
    private Painter painter = null;
    /**
     * Chooses which of skImages[0] and skImages[1] drawOpMenuItem shows as the toggle state.
     */
    public static boolean toggleOn = false;
    private ImageFrame mainBackground = null;
    public ImageFrame backgroundImage = null;
    private ImageFrame[] rankImages = null;
    private ImageFrame[] opImages = null;
    private ImageFrame[] skImages = null;
    private long lastFrameTime = 0L;
    /**
     * Separate first-visible-line positions: scrollOffset for drawCredits and scrollIndex for
     * drawHelp; screens may reset them because both are public.
     */
    public int scrollOffset = 0;
    public int scrollIndex = 0;

    /**
     * Starts the update/paint loop in run on a new thread; the constructor does not call this.
     */
    public final void startThread() {
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    /**
     * Image 0 is the board title, 1 the top-entry panel, 2 the row backing for the other seven
     * entries, and 3 to 9 the labels for those seven rows.
     */
    public final void loadRankImages() {
        this.backgroundImage = new ImageFrame("/cback.png");
        this.rankImages = new ImageFrame[10];
        for (int i = 0; i < 10; i++) {
            this.rankImages[i] = new ImageFrame("/paihang" + i + ".png");
        }
    }

    public final void loadOpImages() {
        this.opImages = new ImageFrame[3];
        for (int i = 0; i < 3; i++) {
            this.opImages[i] = new ImageFrame("/op" + i + ".png");
        }
    }

    /**
     * The opImages[0] highlight moves by one row pitch (its height plus 10) per step of selected.
     * Example: with height 30, selected = 1 puts it at y + 40.
     */
    public final void drawOpMenuItem(Painter painter, int selected, boolean soundOnly) {
        try {
            // With soundOnly the menu starts 40 pixels lower, at y = 80, and the second item's
            // icon is not drawn.
            int y = 40;
            if (soundOnly) {
                y = 80;
            }
            painter.drawImage(this.opImages[0], 120, y + (this.opImages[0].height + 10) * selected, 17);
            // Vertically centers opImages[1], a 6-pixel gap and the toggle image inside the height
            // of the first row.
            int itemY = y + (this.opImages[0].height - this.opImages[1].height - 6 - this.skImages[0].height) / 2;
            painter.drawImage(this.opImages[1], 120, itemY, 17);
            painter.drawImage(toggleOn ? this.skImages[0] : this.skImages[1], 120, itemY + this.opImages[1].height + 6, 17);
            // The left and right arrows sit 2 pixels outside the toggle image's edges, level with
            // its vertical middle.
            this.arrowLeft.draw(painter, 120 - this.skImages[0].width / 2 - 2, itemY + this.opImages[1].height + 6 + this.skImages[0].height / 2, false, false);
            this.arrowRight.draw(painter, 120 + this.skImages[0].width / 2 + 2, itemY + this.opImages[1].height + 6 + this.skImages[0].height / 2, false, false);
            if (!soundOnly) {
                // Anchor 3 (HCENTER | VCENTER) centers the third image in the second row, one row
                // pitch below y.
                int iconY = y + (this.opImages[0].height + 10) + this.opImages[0].height / 2;
                painter.drawImage(this.opImages[2], 120, iconY, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry 0 gets the large panel at the top, and entries 1 to 7 get stacked rows below it. index
     * picks which one blinks with an outline.
     */
    public final void drawRankBoard(Painter painter, int index) {
        try {
            painter.drawImage(this.backgroundImage, 0, 0, 20);
            painter.drawImage(this.rankImages[0], 120, 20, 17);
            painter.drawImage(this.rankImages[1], 120, 50, 17);
            // highScores[3] is the score of entry 0; it is drawn centered vertically on the panel.
            drawNumber(painter, "" + this.highScores[3], 120, 50 + (this.rankImages[1].height - this.numberFont.height) / 2, 17, this.numberFont);
            // The outline shows only on the blink half of each 400 ms cycle, so the selection
            // flashes.
            if ((isBlinkOn()) && (index == 0)) {
                painter.drawRoundRect(0, 0, 120 - this.rankImages[1].width / 2, 50, this.rankImages[1].width, this.rankImages[1].height, 5, 5);
            }
            int y = 55 + this.rankImages[1].height;
            for (int i = 0; i < 7; i++) {
                painter.drawImage(this.rankImages[2], 120, y + (5 + this.rankImages[2].height) * i, 17);
                // The rank label image for row i is rankImages[i + 3] at x = 38, centered
                // vertically on its row backing.
                painter.drawImage(this.rankImages[(i + 3)], 38, y + (5 + this.rankImages[2].height) * i + (this.rankImages[2].height - this.rankImages[(i + 3)].height) / 2, 20);
                // (i + 1 << 2) parses as (i + 1) << 2, so for i = 0 this reads highScores[7], the
                // score of entry 1.
                drawNumber(painter, "" + this.highScores[((i + 1 << 2) + 3)], 120, y + (5 + this.rankImages[2].height) * i + (this.rankImages[2].height - this.numberFont.height) / 2, 17, this.numberFont);
            }
            // For index > 0 the outline goes around row index - 1, because entry 0 lives in the
            // top panel rather than in a row.
            if ((isBlinkOn()) && (index > 0)) {
                painter.drawRoundRect(0, 0, 120 - this.rankImages[2].width / 2, y + (5 + this.rankImages[2].height) * (index - 1), this.rankImages[2].width, this.rankImages[2].height, 5, 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The font image is a horizontal strip of the ten digits 0 to 9 in equal-width cells. The
     * string is centered on x, and each digit shows the matching cell through a clip.
     */
    public static void drawNumber(Painter painter, String value, int x, int y, int anchor, ImageFrame fontImage) {
        if (value == null) {
            return;
        }
        int len = value.length();
        // Example: a 120-pixel strip gives charW = 12. For "250", startX = x - 12 * 3 / 2 = x -
        // 18.
        int charW = fontImage.width / 10;
        int charH = fontImage.height;
        int startX = x - charW * len / 2;
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            // A character that is not a digit leaves its cell blank but still takes up its width,
            // because the position comes from i.
            int digit = -1;
            if ((ch >= '0') && (ch <= '9')) {
                digit = ch - '0';
            }
            if (digit >= 0) {
                // The clip allows exactly one cell. Shifting the strip left by digit * charW
                // brings that digit's cell into it; for example, digit 3 with charW 12 draws the
                // strip 36 pixels to the left.
                painter.setClip(startX + charW * i, y, charW, charH);
                try {
                    painter.drawImage(fontImage, startX + charW * i - digit * charW, y, 20);
                } catch (Exception ex) {
                }
            }
        }
        // Clears the last digit's clip so that later drawing is not cut off.
        painter.resetClip();
    }

    /**
     * The banner sits on the bottom-left corner (anchor 36 = BOTTOM | LEFT) with the text centered
     * in it. Only the left soft-key icon skImages[2] is drawn, and no right icon.
     */
    public final void drawBannerText(Painter painter, String text) {
        try {
            painter.drawImage(this.bannerImage, 0, 320, 36);
            this.textFont.drawString(painter, text, 120, 320 - this.bannerImage.height / 2, 3, 16776960, 0);
            drawSoftKeyIcons(painter, 2, -1, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as drawBannerText, except that the right soft-key icon skImages[3] is drawn as well.
     */
    public final void drawBannerTitle(Painter painter, String text) {
        try {
            painter.drawImage(this.bannerImage, 0, 320, 36);
            this.textFont.drawString(painter, text, 120, 320 - this.bannerImage.height / 2, 3, 16776960, 0);
            drawSoftKeyIcons(painter, 2, 3, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawMainBackground(Painter painter) {
        try {
            painter.drawImage(this.mainBackground, 0, 0, 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the two soft-key labels as text, one pixel above the bottom edge, in the same corners
     * that drawSoftKeyIcons uses.
     */
    public final void drawConfirmExitKeys(Painter painter) {
        try {
            this.textFont.drawString(painter, "确定", 0, 319, this.leftAnchor | Graphics.BOTTOM, 16776960, 0);
            this.textFont.drawString(painter, "退出", this.rightX, 319, this.rightAnchor | Graphics.BOTTOM, 16776960, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing -1 for leftIndex or rightIndex skips that corner; the other values index skImages.
     */
    public final void drawSoftKeyIcons(Painter painter, int leftIndex, int rightIndex, int centerIndex) {
        try {
            if (leftIndex != -1) {
                painter.drawImage(this.skImages[leftIndex], 0, 320, this.leftAnchor | Graphics.BOTTOM);
            }
            if (rightIndex != -1) {
                painter.drawImage(this.skImages[rightIndex], this.rightX, 320, this.rightAnchor | Graphics.BOTTOM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These constants are used only as the first value of the soundParams rows.
     */
    private static int stateMain = 1;
    private static int stateGame = 2;
    private static int stateOption = 3;
    private static int stateHelp = 4;
    private static int stateScore = 5;
    /**
     * currentLevel and totalScore are persisted at bytes 128 and 132 of the record, next to the
     * ranking.
     */
    public static int currentLevel = 0;
    public static int totalScore = 0;
    /**
     * While true, run skips screen updates, and the next key press is swallowed and clears it.
     */
    public static boolean skipNextKey = false;
    public static int flashCounter = 0;

    /**
     * Loads the shared resources, reads or creates the ranking record, and opens screen 1 with
     * parameter 0. Any exception is caught and printed, leaving later fields null.
     */
    public MainCanvas(TYApp midlet) {
        this.soundFiles = new String[]{"/sound0.mid", "/sound1.mid", "/sound2.mid", "/sound3.mid", "/sound4.mid", "/sound5.mid"};
        this.soundParams = new int[][]{{0, 0, 0}, {stateMain, 0, 0}, {stateGame, 0, 0}, {stateOption, 0, 0}, {stateHelp, 0, 0}, {stateScore, 0, 0}};
        this.soundEnabled = new boolean[]{true, true, true, true, true, true};
        this.highScores = new int[32];
        try {
            this.midlet = midlet;
            setFullScreenMode(true);
            Config.centerY = 160;

            this.selection = 0;
            this.rightX = 240;
            this.leftAnchor = Graphics.LEFT;
            this.rightAnchor = Graphics.RIGHT;
            this.textFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            this.loadingBar = new LoadingBar(this);
            this.skImages = new ImageFrame[4];
            for (int i = 0; i < 4; i++) {
                this.skImages[i] = new ImageFrame("/sk" + i + ".png");
            }
            this.numberFont = new ImageFrame("/num_green.png");
            this.mainBackground = new ImageFrame("/mainback.png");
            this.animLoader = new SpriteData2();
            // The four arrow cursors share one animation set and loop animations 0 to 3 as up,
            // down, left and right.
            this.animLoader.load("/arrow.ad", null);
            this.arrowUp = new AnimationCursor(this.animLoader);
            this.arrowUp.play(0, true, true, false);
            this.arrowDown = new AnimationCursor(this.animLoader);
            this.arrowDown.play(1, true, true, false);
            this.arrowLeft = new AnimationCursor(this.animLoader);
            this.arrowLeft.play(2, true, true, false);
            this.arrowRight = new AnimationCursor(this.animLoader);
            this.arrowRight.play(3, true, true, false);
            byte[] recordData;
            // A missing or unreadable record means a first run, so zeroed scores are written back
            // at once and later reads find a full 136-byte record.
            if ((recordData = readRecord("kitchen")) == null) {
                resetScores();
                writeRecord("kitchen", encodeScores());
            } else {
                loadScores(recordData);
            }
            this.pager = new TextPager(this);
            soundPlayer = new SoundPlayer(this.soundFiles, this.soundParams, this.soundEnabled, false);
            // The loading bar and the sound player must exist before this call, because
            // changeScreen uses both.
            changeScreen(1, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * paint draws through this Painter, so it has to be created before the first paint can render
     * anything.
     */
    public final void createPainter() {
        this.painter = new Painter();
    }

    /**
     * Binds the Painter to the frame's Graphics, lets the current screen draw, and then releases
     * the Graphics again.
     */
    public final void paint(Graphics graphics) {
        try {
            this.painter.setGraphics(graphics);
            if (this.currentScreen != null) {
                this.currentScreen.paint(this.painter);
            }
            this.painter.clearGraphics();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void run() {
        try {
            this.lastFrameTime = System.currentTimeMillis();
            while (running) {
                // Time since the previous frame's update finished, so it also covers that frame's
                // repaint and the 15 ms sleep.
                int elapsed = (int) (System.currentTimeMillis() - this.lastFrameTime);
                try {
                    // An exception from update is printed and the loop keeps going with the next
                    // frame.
                    if ((!skipNextKey) && (this.currentScreen != null)) {
                        this.currentScreen.update(elapsed);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (!running) {
                    break;
                }
                // The timestamp is taken before repainting, so the next elapsed value covers
                // painting as well as the sleep.
                this.lastFrameTime = System.currentTimeMillis();
                repaint();
                serviceRepaints();
                // The sleep sets the frame interval: serviceRepaints blocks until paint returns,
                // then the thread sleeps 15 ms.
                CountdownTimer.sleepQuietly(15L);
            }
            // Reached once running is false; shutdown releases resources and destroys the MIDlet.
            shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Screen ids: 1 builds a GameplayScreen, 2 a MenuScreen and 3 a CookingScene, each with param.
     */
    public final void changeScreen(int screenId, int param) {
        if (soundPlayer != null) {
            soundPlayer.pause();
        }
        this.loadingBar.reset();
        // Clears held keys so a press meant for the old screen does not act on the new one.
        resetKeys();
        if (this.currentScreen != null) {
            this.currentScreen.reset();
        }
        // Dropping the reference before waitForGc lets the old screen's resources be collected
        // before the new screen loads its own.
        this.currentScreen = null;
        CountdownTimer.waitForGc();
        switch (screenId) {
            case 1:
                this.currentScreen = new GameplayScreen(this, param);
                break;
            case 2:
                this.currentScreen = new MenuScreen(this, param);
                break;
            case 3:
                this.currentScreen = new CookingScene(this, param);
                break;
        }
        // start runs before the synchronous repaint, so the first paint sees a started screen.
        this.currentScreen.start();
        repaint();
        serviceRepaints();
    }

    /**
     * Resets the screen, releases all sounds, stops the loop and asks the MIDlet to destroy
     * itself.
     */
    public final void shutdown() {
        try {
            this.currentScreen.reset();
            CountdownTimer.waitForGc();
            if (soundPlayer != null) {
                soundPlayer.releaseAll();
                soundPlayer = null;
            }
            // Clearing running makes run leave its loop at its next check.
            running = false;
            this.gameThread = null;
            CountdownTimer.waitForGc();
            this.midlet.destroyApp(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a press sets a flag; holding a key keeps it set until keyReleased, so screens see a
     * held key on every update.
     */
    public final void keyPressed(int keyCode) {
        // One press is consumed only to clear the skip flag and sets no key flag.
        if (skipNextKey) {
            skipNextKey = false;
            return;
        }
        // Each direction press clears the other three, so at most one of them is set at a
        // time. Number keys 2, 4, 6 and 8 mirror them, and 5 mirrors the select flag.
        switch (keyCode) {
            case -1:
                this.keyUp = true;
                this.keyRight = false;
                this.keyLeft = false;
                this.keyDown = false;
                break;
            case -2:
                this.keyDown = true;
                this.keyRight = false;
                this.keyLeft = false;
                this.keyUp = false;
                break;
            case -3:
                this.keyLeft = true;
                this.keyRight = false;
                this.keyUp = false;
                this.keyDown = false;
                break;
            case -4:
                this.keyRight = true;
                this.keyUp = false;
                this.keyLeft = false;
                this.keyDown = false;
                break;
            case -5:
                this.keySelect = true;
                break;
            // Codes -6 and -7 are the soft keys. Each press sets one page flag and clears the
            // other.
            case -6:
                this.nextPageKey = true;
                this.prevPageKey = false;
                break;
            case -7:
                this.nextPageKey = false;
                this.prevPageKey = true;
                break;
            case 48:
                this.keyZero = true;
                break;
            case 49:
            case 51:
            case 55:
            case 57:
                break;
            case 50:
                this.keyUp = true;
                this.keyRight = false;
                this.keyLeft = false;
                this.keyDown = false;
                break;
            case 52:
                this.keyLeft = true;
                this.keyRight = false;
                this.keyUp = false;
                this.keyDown = false;
                break;
            case 53:
                this.keySelect = true;
                break;
            case 54:
                this.keyRight = true;
                this.keyUp = false;
                this.keyLeft = false;
                this.keyDown = false;
                break;
            case 56:
                this.keyDown = true;
                this.keyRight = false;
                this.keyLeft = false;
                this.keyUp = false;
                break;
            case 35:
                this.keyHash = true;
                break;
            case 42:
                this.keyStar = true;
                return;
        }
    }

    /**
     * Clears the flag that keyPressed set for the same code; releasing either soft key clears both
     * page flags.
     */
    public final void keyReleased(int keyCode) {
        switch (keyCode) {
            case -1:
                this.keyUp = false;
                break;
            case -2:
                this.keyDown = false;
                break;
            case -3:
                this.keyLeft = false;
                break;
            case -4:
                this.keyRight = false;
                break;
            case -5:
                this.keySelect = false;
                break;
            case -6:
                this.nextPageKey = false;
                this.prevPageKey = false;
                break;
            case -7:
                this.nextPageKey = false;
                this.prevPageKey = false;
                break;
            case 48:
                this.keyZero = false;
                break;
            case 49:
            case 51:
            case 55:
            case 57:
                break;
            case 50:
                this.keyUp = false;
                break;
            case 52:
                this.keyLeft = false;
                break;
            case 53:
                this.keySelect = false;
                break;
            case 54:
                this.keyRight = false;
                break;
            case 56:
                this.keyDown = false;
                break;
            case 35:
                this.keyHash = false;
                break;
            case 42:
                this.keyStar = false;
                return;
        }
    }

    /**
     * Clears every key flag; changeScreen calls this so input does not leak across screens.
     */
    public final void resetKeys() {
        this.keyZero = false;
        this.keyHash = false;
        this.keyStar = false;
        this.keyLeft = false;
        this.keyRight = false;
        this.keyUp = false;
        this.keyDown = false;
        this.keySelect = false;
        this.nextPageKey = false;
        this.prevPageKey = false;
    }

    /**
     * Forwards the loss of visibility to the screen, which pauses.
     */
    public final void hideNotify() {
        try {
            if (this.currentScreen != null) {
                this.currentScreen.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes the screen and forces an immediate repaint, since the display may have been covered.
     */
    public final void showNotify() {
        try {
            if (this.currentScreen != null) {
                this.currentScreen.resume();
            }
            repaint();
            serviceRepaints();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean getNextPageKey() {
        return this.nextPageKey;
    }

    public final boolean getPrevPageKey() {
        return this.prevPageKey;
    }

    /**
     * The value flips every 200 ms and is true in odd-numbered 200 ms windows, so blinking
     * graphics show for half of each 400 ms cycle.
     */
    public static boolean isBlinkOn() {
        return System.currentTimeMillis() / 200L % 2L != 0L;
    }

    /**
     * Zeroes the ranking and the static level and total, without writing to the record store; the
     * caller saves if needed.
     */
    public final void resetScores() {
        totalScore = 0;
        currentLevel = 0;
        this.highScores = new int[32];
        for (int i = 0; i < 8; i++) {
            this.highScores[(i << 2)] = 0;
            this.highScores[((i << 2) + 1)] = 0;
            this.highScores[((i << 2) + 2)] = 0;
            this.highScores[((i << 2) + 3)] = 0;
        }
    }

    /**
     * Reads 32 ranking ints from bytes 0 to 127, then currentLevel at byte 128 and totalScore at byte
     * 132. The record must be at least 136 bytes long.
     */
    private void loadScores(byte[] record) {
        this.highScores = new int[32];
        for (int i = 0; i < 32; i++) {
            this.highScores[i] = RandomUtil.readInt(record, i << 2);
        }
        currentLevel = RandomUtil.readInt(record, 128);
        totalScore = RandomUtil.readInt(record, 132);
    }

    // record layout: 32 ranking ints, then currentLevel and totalScore, four bytes each
    public final byte[] encodeScores() {
        // 32 ints take bytes 0 to 127 (32 × 4 = 128), so currentLevel starts at byte 128 and
        // totalScore at byte 132.
        byte[] output = new byte[136];
        for (int i = 0; i < 32; i++) {
            // toBytes and readInt must agree on byte order, because loadScores reads each int back
            // from the same four-byte offset.
            byte[] tmp = RandomUtil.toBytes(this.highScores[i]);
            output[(i * 4)] = tmp[0];
            output[(i * 4 + 1)] = tmp[1];
            output[(i * 4 + 2)] = tmp[2];
            output[(i * 4 + 3)] = tmp[3];
        }
        byte[] levelBytes = RandomUtil.toBytes(currentLevel);
        output[128] = levelBytes[0];
        output[129] = levelBytes[1];
        output[130] = levelBytes[2];
        output[131] = levelBytes[3];
        byte[] totalBytes = RandomUtil.toBytes(totalScore);
        output[132] = totalBytes[0];
        output[133] = totalBytes[1];
        output[134] = totalBytes[2];
        output[135] = totalBytes[3];
        return output;
    }

    /**
     * True when score beats at least one of the eight stored scores. With an all-zero ranking, any
     * positive score qualifies, while zero does not.
     */
    public final boolean isNewHighScore(int score) {
        for (int i = 0; i < 8; i++) {
            if (score > this.highScores[((i << 2) + 3)]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the entry index whose score equals score, or -1 if there is none. With duplicate
     * scores the loop keeps overwriting index, so the highest matching index wins.
     */
    public final int findScoreSlot(int score) {
        int index = -1;
        for (int i = 0; i < 8; i++) {
            if (score == this.highScores[((i << 2) + 3)]) {
                index = i;
            }
        }
        return index;
    }

    /**
     * entry holds four ints in ranking order, with the score in entry[3]. The new score and the
     * eight stored ones are sorted into ranked. The entry then overwrites the stored entry whose
     * score equals ranked[0], and the eight entries are re-sorted by score.
     */
    public final void insertScore(int[] entry) {
        int score = entry[3];
        int[] ranked = new int[9];
        for (int i = 0; i < 8; i++) {
            ranked[i] = this.highScores[((i << 2) + 3)];
        }
        // The ninth slot holds the candidate, so ranked[0] after sorting may be either a stored
        // score or the new one.
        ranked[8] = score;
        RandomUtil.sort(ranked);

        // If ranked[0] is not among the stored scores, no slot matches and the ranking is left
        // unchanged.
        int slot = findScoreSlot(ranked[0]);
        if (slot == -1) {
            return;
        }
        this.highScores[(slot << 2)] = entry[0];
        this.highScores[((slot << 2) + 1)] = entry[1];
        this.highScores[((slot << 2) + 2)] = entry[2];
        this.highScores[((slot << 2) + 3)] = entry[3];
        int[][] sorted = new int[8][4];
        for (int i = 0; i < 8; i++) {
            sorted[i][0] = this.highScores[(i << 2)];
            sorted[i][1] = this.highScores[((i << 2) + 1)];
            sorted[i][2] = this.highScores[((i << 2) + 2)];
            sorted[i][3] = this.highScores[((i << 2) + 3)];
        }
        // Sorts the eight rows by their score column, index 3, keeping each row's four ints
        // together.
        RandomUtil.sortByColumn(sorted, 3);
        this.highScores = new int[32];
        for (int i = 0; i < 32; i++) {
            // Row order is reversed when flattening: entry 0 takes row 7 of sorted, entry 1 row 6,
            // and so on. For example, i = 5 reads sorted[6][1].
            this.highScores[i] = sorted[(7 - i / 4)][(i % 4)];
        }
    }

    /**
     * Returns the first record of the named store, or null on any failure. Because the store is
     * opened with create = true, a fresh store has no record 1, so getRecord fails and this
     * returns null.
     */
    private static byte[] readRecord(String name) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            byte[] result = rs.getRecord(1);
            rs.closeRecordStore();
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Callers treat null as "no saved data".
            return null;
        }
    }

    /**
     * Writes data as record 1. An empty store gets it through addRecord, whose first id in a new
     * store is 1; otherwise record 1 is overwritten in place.
     */
    public static final void writeRecord(String name, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wraps the credits text and shows as many lines as fit in 280 pixels. When it does not fit,
     * it scrolls by scrollOffset, with up and down arrows that mark hidden lines. Scrolling
     * happens during paint: each frame with keyDown or keyUp held moves one line.
     */
    public final void drawCredits(Painter painter) {
        String credits = "游戏名称：妙女厨神\n发行商：示例软件工作室\n\n提供商：样本互娱出品部\n\n客服电话：4000000000\n\n客服邮箱：support@publisher.example\n\n客服联系人：张三\n\n";
        int totalLineHeight = 280;
        // Wrap width is 280 - 60 = 220 pixels; each span holds the start and end indices of a line
        // in credits.
        int[][] spans = this.textFont.wrapLines(credits, totalLineHeight - 60);
        // Example: with a line height of 14, 280 / 14 = 20 lines are visible.
        int lineCount = totalLineHeight / this.textFont.getLineHeight();
        if (lineCount >= spans.length) {
            for (int i = 0; i < spans.length; i++) {
                this.textFont.drawString(painter, credits.substring(spans[i][0], spans[i][1]), 120, 20 + i * this.textFont.getLineHeight(), 17, 16776960, 0);
            }
        } else {
            // Draws the window starting at scrollOffset; the clamp below keeps scrollOffset + i
            // inside spans.
            for (int i = 0; i < lineCount; i++) {
                this.textFont.drawString(painter, credits.substring(spans[(this.scrollOffset + i)][0], spans[(this.scrollOffset + i)][1]), 120, 20 + i * this.textFont.getLineHeight(), 17, 16776960, 0);
            }
            if (this.scrollOffset > 0) {
                this.arrowUp.draw(painter, 120, 20, false, false);
            }
            if (this.scrollOffset + lineCount < spans.length) {
                this.arrowDown.draw(painter, 120, 300, false, false);
            }
            // Example: with 25 lines and 20 visible, scrollOffset stops at 25 - 20 = 5.
            if (this.keyDown) {
                this.scrollOffset += 1;
                if (this.scrollOffset + lineCount > spans.length) {
                    this.scrollOffset = (spans.length - lineCount);
                }
            }
            if ((this.keyUp) && (this.scrollOffset > 0)) {
                this.scrollOffset -= 1;
            }
        }
    }

    /**
     * Same wrapping, windowing and per-frame scrolling as drawCredits, but it uses scrollIndex so
     * the help position is kept apart from the credits position.
     */
    public final void drawHelp(Painter painter) {
        // The help text is entry 6 of TextResources.dialogTexts.
        String text = TextResources.dialogTexts[6];
        int totalLineHeight = 280;
        int[][] spans = this.textFont.wrapLines(text, totalLineHeight - 60);
        int lineCount = totalLineHeight / this.textFont.getLineHeight();
        if (lineCount >= spans.length) {
            for (int i = 0; i < spans.length; i++) {
                this.textFont.drawString(painter, text.substring(spans[i][0], spans[i][1]), 120, 20 + i * this.textFont.getLineHeight(), 17, 16776960, 0);
            }
        } else {
            for (int i = 0; i < lineCount; i++) {
                this.textFont.drawString(painter, text.substring(spans[(this.scrollIndex + i)][0], spans[(this.scrollIndex + i)][1]), 120, 20 + i * this.textFont.getLineHeight(), 17, 16776960, 0);
            }
            if (this.scrollIndex > 0) {
                this.arrowUp.draw(painter, 120, 20, false, false);
            }
            if (this.scrollIndex + lineCount < spans.length) {
                this.arrowDown.draw(painter, 120, 300, false, false);
            }
            if (this.keyDown) {
                this.scrollIndex += 1;
                if (this.scrollIndex + lineCount > spans.length) {
                    this.scrollIndex = (spans.length - lineCount);
                }
            }
            if ((this.keyUp) && (this.scrollIndex > 0)) {
                this.scrollIndex -= 1;
            }
        }
    }

}

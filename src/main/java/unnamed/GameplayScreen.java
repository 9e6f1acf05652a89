/*
 * Runs a short intro screen in phases kept in the inherited counter field. Phase 0 shows a sound
 * prompt: the next-page key sets MainCanvas.toggleOn and starts the music, the previous-page key
 * clears it without music, and either one moves to phase 1. Phase 1 advances through the sequence
 * table one row per stepTicks of accumulated time, while paint draws that row's images over a
 * background; after the last row it calls changeScreen(2, 1). init loads the player and every
 * image that update and paint use, and reset releases them again, so init must run before this
 * screen updates or paints.
 */
package unnamed;

import main.MainCanvas;

public final class GameplayScreen extends GameState {
    private SoundPlayer music = null;
    /**
     * Parallel arrays handed to SoundPlayer in init; index 0 is the track that play(0, 1) starts.
     */
    private String[] musicPaths = {"/snd_xjoy.mid"};
    private int[][] musicParams = {{0, 0, 0}};
    private boolean[] musicEnabled = {true};
    /**
     * Top-left corner of the background; every lane image adds the same offsets, so coordinates in
     * sequence are relative to the background.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Shared by all instances. update moves to the next row each time this many ticks have
     * built up.
     */
    private static int stepTicks = 150;
    private ImageFrame soundIcon = null;
    private ImageFrame[] logos = null;
    private ImageFrame logo51 = null;
    private ImageFrame logo52 = null;
    private ImageFrame background = null;
    private ImageFrame title;
    private int tickCounter = 0;
    /**
     * Static, so the current row outlives an instance. Both key choices in update reset it to 0
     * before playback starts.
     */
    private static int step = 0;
    /**
     * x of each lane relative to the background; type 3 always draws at the first entry and type 4
     * at the last, whichever lane holds it.
     */
    private int[] lanePositions = {35, 88, 140};
    /**
     * For image types other than 5 the value is a vertical offset: the image is centred at value +
     * 100 + offsetY.
     */
    private int[] noteValues = {16, 14, 5, 1, -3, -2, 2};
    private int[] colorIds;
    private int[][] sequence;

    public GameplayScreen(MainCanvas canvas, int index) {
        super(canvas, index);
        // Codes for type 5 cells, matched in paint: index 0 selects logo51, 1 selects logos[5], 2
        // selects logo52, and 3 matches none of the branches, so the lane stays blank.
        this.colorIds = new int[]{18, 15, -2, 0};
        // One row per step; columns 0 to 5 are three (image type, value) pairs, one per lane, and
        // type -1 leaves a lane empty. These six are the only columns paint reads. Row 1, lane 0
        // holds type 2 with offset 5, so logos[2] is centred at x = 35 + 32 = 67, y = 5 + 100 + 56
        // = 161.
        this.sequence = new int[][]{
                {2, this.noteValues[6], 0, this.noteValues[6], 1, this.noteValues[6], 500},
                {2, this.noteValues[2], 0, this.noteValues[2], 1, this.noteValues[2], stepTicks},
                {2, this.noteValues[1], 0, this.noteValues[1], 1, this.noteValues[1], stepTicks},
                {2, this.noteValues[0], 0, this.noteValues[0], 1, this.noteValues[0], stepTicks, 2},
                {-1, this.colorIds[0], -1, this.colorIds[0], -1, this.colorIds[0], stepTicks},
                {-1, this.colorIds[0], 5, this.colorIds[0], -1, this.colorIds[0], stepTicks},
                {-1, this.colorIds[0], 5, this.colorIds[1], -1, this.colorIds[0], stepTicks},
                {-1, this.colorIds[0], 5, this.colorIds[2], -1, this.colorIds[0], stepTicks},
                {-1, this.colorIds[0], 5, this.colorIds[3], -1, this.colorIds[0], stepTicks},
                {-1, this.colorIds[0], 5, this.colorIds[0], -1, this.colorIds[0], stepTicks},
                {-1, this.colorIds[0], 5, this.colorIds[1], 5, this.colorIds[0], stepTicks, 1},
                {-1, this.colorIds[0], 5, this.colorIds[2], 5, this.colorIds[1], stepTicks},
                {5, this.colorIds[0], 5, this.colorIds[3], 5, this.colorIds[2], stepTicks},
                {5, this.colorIds[1], 5, this.colorIds[0], 5, this.colorIds[3], stepTicks},
                {5, this.colorIds[2], 5, this.colorIds[1], 5, this.colorIds[0], stepTicks},
                {5, this.colorIds[3], 5, this.colorIds[2], 5, this.colorIds[1], stepTicks},
                {5, this.colorIds[0], 5, this.colorIds[3], 5, this.colorIds[2], stepTicks},
                {5, this.colorIds[1], 5, this.colorIds[0], 5, this.colorIds[3], stepTicks},
                {5, this.colorIds[2], 2, this.noteValues[0], 5, this.colorIds[0], stepTicks},
                {5, this.colorIds[3], 2, this.noteValues[1], 5, this.colorIds[1], stepTicks},
                {5, this.colorIds[0], 2, this.noteValues[2], 5, this.colorIds[2], stepTicks},
                {5, this.colorIds[1], 2, this.noteValues[3], 5, this.colorIds[3], stepTicks},
                {5, this.colorIds[2], 2, this.noteValues[4], 5, this.colorIds[0], stepTicks},
                {5, this.colorIds[3], 2, this.noteValues[5], 5, this.colorIds[1], stepTicks},
                {3, this.noteValues[0], 2, this.noteValues[6], 5, this.colorIds[2], stepTicks},
                {3, this.noteValues[1], 2, this.noteValues[6], 5, this.colorIds[3], stepTicks},
                {3, this.noteValues[2], 2, this.noteValues[6], 5, this.colorIds[0], stepTicks},
                {3, this.noteValues[3], 2, this.noteValues[6], 5, this.colorIds[1], stepTicks},
                {3, this.noteValues[4], 2, this.noteValues[6], 5, this.colorIds[2], stepTicks},
                {3, this.noteValues[5], 2, this.noteValues[6], 5, this.colorIds[3], stepTicks},
                {4, this.noteValues[0], 2, this.noteValues[6], 3, this.noteValues[6], stepTicks},
                {4, this.noteValues[1], 2, this.noteValues[6], 3, this.noteValues[6], stepTicks},
                {4, this.noteValues[2], 2, this.noteValues[6], 3, this.noteValues[6], stepTicks},
                {4, this.noteValues[6], 2, this.noteValues[6], 3, this.noteValues[6], 1000}
        };
        this.offsetX = 32;
        this.offsetY = 56;
    }

    @Override
    protected final void init() {
        this.music = new SoundPlayer(this.musicPaths, this.musicParams, this.musicEnabled, true);
        this.title = new ImageFrame("/title.png");
        this.soundIcon = new ImageFrame("/soundAsk.png");
        this.logos = new ImageFrame[6];

        for (int i = 0; i < 6; ++i) {
            this.logos[i] = new ImageFrame("/logo" + i + ".png");
        }

        this.logo51 = new ImageFrame("/logo51.png");
        this.logo52 = new ImageFrame("/logo52.png");
        this.background = new ImageFrame("/bg.png");
        // Puts the screen into the sound prompt phase.
        counter = 0;
    }

    @Override
    public final void pause() {
        MainCanvas.skipNextKey = true;
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void reset() {
        // Every resource is dropped here, so init must run again before the next update or paint.
        this.music.releaseAll();
        this.music = null;
        this.title = null;
        this.logos = null;
        this.logo51 = null;
        this.logo52 = null;
        this.background = null;
        this.soundIcon = null;
        CountdownTimer.waitForGc();
    }

    @Override
    public final void update(int ticks) {
        try {
            switch (counter) {
                case 0:
                    // nextPageKey is checked first, so if both keys are set sound is turned on.
                    if (this.owner.nextPageKey) {
                        MainCanvas.toggleOn = true;
                        counter = 1;
                        this.music.play(0, 1);
                        step = 0;
                        tickCounter = 0;
                    } else {
                        if (this.owner.prevPageKey) {
                            counter = 1;
                            MainCanvas.toggleOn = false;
                            step = 0;
                            tickCounter = 0;
                        }
                    }
                    break;
                case 1:
                    // Time builds up across calls and any surplus is dropped on each step: with
                    // 100-tick updates a row advances on every second call, at 200, and the extra
                    // 50 is lost.
                    tickCounter += ticks;
                    if (tickCounter >= stepTicks) {
                        ++step;
                        tickCounter = 0;
                        // Past the last of the 34 rows the screen changes and step is clamped to
                        // the last index, so paint, which indexes sequence by step, stays inside
                        // the table; at 150 ticks a row this takes 34 × 150 = 5100 ticks.
                        if (step >= this.sequence.length) {
                            this.owner.changeScreen(2, 1);
                            this.owner.resetKeys();
                            step = this.sequence.length - 1;
                        }
                    }
                    break;
                case 2:
                    if (this.owner.keySelect) {
                        this.owner.changeScreen(2, 1);
                    }
                    break;
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed; fields changed before the throw keep their new
            // values.
            e.printStackTrace();
        }

    }

    @Override
    public final void paint(Painter g) {
        try {
            g.fillScreen(0, 0, 0, 240, 320);
            switch (counter) {
                case 0:
                    // These anchors read as MIDP Graphics bits: 33 is HCENTER|BOTTOM, 3 is
                    // HCENTER|VCENTER and 17 is HCENTER|TOP, so the sound icon sits centred on the
                    // bottom edge at x = 120.
                    g.drawImage(this.soundIcon, 120, 320, 33);
                    g.drawImage(this.logos[2], 120, Config.centerY + 20, 3);
                    g.drawImage(this.title, 120, 5, 17);
                    break;
                case 1:
                    g.fillScreen(0, 0, 0, 240, 320);
                    g.drawImage(this.background, this.offsetX, this.offsetY, 0);

                    int i;
                    int px;
                    for (i = 0; i < 3; ++i) {
                        // Lane i reads its pair at columns 2i and 2i + 1.
                        if (this.sequence[step][i << 1] != -1) {
                            px = this.lanePositions[i];
                            if (this.sequence[step][i << 1] == 3) {
                                px = this.lanePositions[0];
                            } else if (this.sequence[step][i << 1] == 4) {
                                px = this.lanePositions[2];
                            }

                            if (this.sequence[step][i << 1] == 5) {
                                // Lanes 1 and 2 draw logo51 and logo52 one pixel further left.
                                int[] dx = new int[]{0, -1, -1};
                                if (this.sequence[step][(i << 1) + 1] == this.colorIds[0]) {
                                    g.drawImage(this.logo51, px + dx[i] + this.offsetX, 73 + this.offsetY, 17);
                                } else if (this.sequence[step][(i << 1) + 1] == this.colorIds[1]) {
                                    g.drawImage(this.logos[this.sequence[step][i << 1]], px + this.offsetX, 100 + this.offsetY, 3);
                                } else if (this.sequence[step][(i << 1) + 1] == this.colorIds[2]) {
                                    g.drawImage(this.logo52, px + dx[i] + this.offsetX, 72 + this.offsetY, 17);
                                }
                            } else {
                                g.drawImage(this.logos[this.sequence[step][i << 1]], px + this.offsetX, this.sequence[step][(i << 1) + 1] + 100 + this.offsetY, 3);
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

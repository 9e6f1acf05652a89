/*
 * Runs one puzzle level as a state machine keyed on the inherited counter field, which update and
 * paint both switch on. State 0 loads assets over many ticks, 1 shows a ready animation, 2 is
 * play, 3 the pause menu, 4 and 5 the win and lose banners, 6 the score tally, 7 and 8 story and
 * rank pages, and 9 and 10 tutorial and story pages. In play, a cursor picks the front tile of one
 * of seven grid columns, and updateGrid moves that tile along a path into one of laneCount lanes
 * while the column's other tiles slide forward. Once every lane holds a tile, a full match clears
 * them; any mismatch pushes them back into grid column 0, which can overflow it. Emptying the grid
 * wins; overflow, or the timer ending with tiles left, loses, and scores and the level number live
 * in static MainCanvas fields shared with other screens.
 */
package unnamed;

import java.io.DataInputStream;

import main.MainCanvas;
import main.TextResources;

// The cooking / stacking gameplay screen. Owns the puzzle grid, the
// CountdownTimer countdown, the falling/sliding tile animations and the
// in-game pause menu.
public final class CookingScene extends GameState {
    private ImageFrame pauseImage;
    /**
     * Level bonus, 1000 + currentLevel * 200, set in the result tally and added to the drawn
     * total.
     */
    private int bonusScore;
    /**
     * Time score, getRemainingSeconds() * 10, set in the result tally.
     */
    private int score;
    private CountdownTimer timer;
    private SpriteData2 readyAnim;
    private AnimationCursor readyPlayer;
    private ImageFrame[] frameImages;
    private ImageFrame backgroundImage;
    private SpriteData2 pingAnim;
    private AnimationCursor pingPlayer;
    /**
     * Set by the select key; while true, updateGrid plays the ping animation and performs the
     * pickup once it stops.
     */
    private boolean dropPending;
    /**
     * findFreeSlot result for cursorColumn: the first empty row, or 6 for a full column. The
     * pickup treats rows below it as the tiles to shift, and the cursor is drawn at its position.
     */
    private int columnHeight;
    /**
     * Selected column, 0 to 6, changed by the arrow keys only while canDrop is true.
     */
    private int cursorColumn;
    // [row][column] -> {piece, motion state (1 sliding, 2 retracting), x, y}
    private int[][][] grid;
    private ImageFrame[] pauseMenuImages;
    /**
     * Highlighted pause item, 0 to 4, wrapping in both directions.
     */
    private int selectedIndex;
    /**
     * 0 shows the pause list; 1 to 4 mean the submenu of that item is open (1 and 4 confirmation
     * banners, 2 the sound option, 3 help).
     */
    private int menuAction;
    /**
     * True on level 0 until the last tutorial page is read; while true, a pickup opens tutorial
     * pages 2 to 4.
     */
    private boolean firstLevel;
    /**
     * Position in the tutorial: 0 and 1 for the pages shown when play starts, 2 to 4 for the pages
     * after the first pickup.
     */
    private int introStep;
    /**
     * One entry per lane as {piece, phase, x, y}; piece -1 marks an empty lane. Phase 0 lowers x,
     * 4 raises y, 1 raises x to the landing spot, and 2 means landed.
     */
    private int[][] pendingRows;
    /**
     * Lanes whose tile has reached phase 2; it is also the index of the lane the next pickup
     * fills.
     */
    private int landedCount;
    /**
     * Gate for cursor moves and the select key, cleared by a drop and set again when the tile
     * lands, when the pickup finds an empty cell, or when lanes are resolved.
     */
    private boolean canDrop;
    /**
     * Lanes per level, set at loading tick 42; pendingRows is always sized to it by resetPending.
     */
    private int laneCount;
    /**
     * Pixels per update for lane tiles; it is not scaled by elapsed.
     */
    private int fallSpeed;
    /**
     * Pixels per update for grid tiles sliding or retracting; the 30-pixel cell spacing takes
     * three updates at 10.
     */
    private int slideSpeed;
    /**
     * True while the clear animation for a full lane match plays; it blocks lane resolution and
     * lane movement.
     */
    private boolean levelClearing;
    private SpriteData2 clearAnimData;
    private AnimationCursor clearAnimPlayer;
    /**
     * True while the bonus animation that follows a clear plays; its end is where a win is
     * detected.
     */
    private boolean bonusActive;
    private SpriteData2 bonusAnimData;
    private AnimationCursor bonusAnimPlayer;
    private SpriteData2 donghuaAnimData;
    private AnimationCursor donghuaPlayer;
    private ImageFrame[] tbImages;
    /**
     * Position of the timer bar drawn from tbImages; the ren animation rides along the bar
     * relative to it.
     */
    private int boardX;
    private int boardY;
    private SpriteData2 renAnimData;
    private AnimationCursor renPlayer;
    /**
     * x of the win or lose banner, grown by 40 per update up to 240; also reset to 0 when either
     * state starts.
     */
    private int progress;
    private ImageFrame winImage;
    private ImageFrame loseImage;
    /**
     * 0 draws no tally, 1 fades the tally in, 2 waits for the next-page key.
     */
    private int resultPhase;
    private ImageFrame scoreboardImage;
    private ImageFrame caiImage;
    private ImageFrame caimingImage;
    private ImageFrame titleImage;
    private ImageFrame dbImage;
    private ImageFrame dbcImage;
    private ImageFrame db0Image;
    private ImageFrame dbcMainImage;
    /**
     * Slot from findScoreSlot shown on the rank board, -1 until a new high score is stored.
     */
    private int rankSlot;
    /**
     * In state 7, false while the story pager runs and true once it finishes and the screen waits
     * for a key.
     */
    private boolean levelDone;
    /**
     * True while tiles in the cursor column move toward their new rows after a pickup.
     */
    private boolean rowsSliding;
    /**
     * True while the emptied row's cells from higher columns move down one column after sliding
     * ends.
     */
    private boolean rowsRetracting;

    /**
     * Only sets defaults; assets, the level grid and the timer are built across the loading ticks
     * of update case 0.
     */
    public CookingScene(MainCanvas canvas, int stateId) {
        super(canvas, stateId);
        this.pauseImage = null;
        this.bonusScore = 0;
        this.score = 0;
        this.timer = null;
        this.readyAnim = null;
        this.readyPlayer = null;
        this.frameImages = new ImageFrame[26];
        this.backgroundImage = null;
        this.pingAnim = null;
        this.pingPlayer = null;
        this.dropPending = false;
        this.columnHeight = 0;
        this.cursorColumn = 0;
        this.grid = new int[6][7][4];
        this.pauseMenuImages = null;
        this.selectedIndex = 0;
        this.menuAction = 0;
        this.firstLevel = false;
        this.introStep = 0;
        this.pendingRows = null;
        this.landedCount = 0;
        this.canDrop = true;
        this.laneCount = 3;
        this.fallSpeed = 30;
        this.slideSpeed = 10;
        this.levelClearing = false;
        this.clearAnimData = null;
        this.clearAnimPlayer = null;
        this.bonusActive = false;
        this.bonusAnimData = null;
        this.bonusAnimPlayer = null;
        this.donghuaAnimData = null;
        this.donghuaPlayer = null;
        this.tbImages = null;
        this.boardX = 80;
        this.boardY = 43;
        this.renAnimData = null;
        this.renPlayer = null;
        this.progress = 0;
        this.winImage = null;
        this.loseImage = null;
        this.resultPhase = 0;
        this.scoreboardImage = null;
        this.caiImage = null;
        this.caimingImage = null;
        this.titleImage = null;
        this.dbImage = null;
        this.dbcImage = null;
        this.db0Image = null;
        this.dbcMainImage = null;
        this.rankSlot = -1;
        this.levelDone = false;
        this.rowsSliding = false;
        this.rowsRetracting = false;
    }

    /**
     * Nothing to set up here; update case 0 does all loading.
     */
    protected final void init() {
    }

    /**
     * Hiding the screen while play is running (counter 2) opens the pause menu, so the countdown
     * cannot keep running while the screen is hidden.
     */
    public final void pause() {
        if(this.counter == 2) {
            MainCanvas.soundPlayer.pause();
            this.counter = 3;
            this.timer.stop();
            this.selectedIndex = 0;
            this.menuAction = 0;
            this.owner.resetKeys();
        }

    }

    /**
     * Play is not restarted here: pause leaves the game in state 3, and it continues only through
     * pause item 0.
     */
    public final void resume() {
    }

    /**
     * Drops every loaded asset and grid reference so they can be reclaimed. update case 0
     * rebuilds them all before they are used again.
     */
    public final void reset() {
        this.frameImages = null;
        this.backgroundImage = null;
        this.pingAnim = null;
        this.pingPlayer = null;
        this.grid = null;
        this.tbImages = null;
        this.timer = null;
        this.readyAnim = null;
        this.readyPlayer = null;
        this.pauseMenuImages = null;
        this.clearAnimData = null;
        this.clearAnimPlayer = null;
        this.bonusAnimData = null;
        this.bonusAnimPlayer = null;
        this.donghuaAnimData = null;
        this.donghuaPlayer = null;
        this.renAnimData = null;
        this.renPlayer = null;
        this.winImage = null;
        this.loseImage = null;
        this.scoreboardImage = null;
        this.caiImage = null;
        this.caimingImage = null;
        this.titleImage = null;
        this.dbImage = null;
        this.dbcImage = null;
        this.db0Image = null;
        this.dbcMainImage = null;
        this.selectedIndex = 0;
        CountdownTimer.waitForGc();
    }

    /**
     * Most states draw the background and board first and then overlay their own screen, so the
     * board stays visible behind banners and pages.
     */
    public final void paint(Painter painter) {
        switch(this.counter) {
        case 0:
            this.owner.drawMainBackground(painter);
            // The loading tick doubles as the loading bar's progress value.
            this.owner.loadingBar.drawProgress(painter, this.tick);
            return;
        case 1:
            this.drawBackground(painter);
            this.drawBoard(painter);
            this.readyPlayer.draw(painter, 120, Config.centerY, false, false);
            return;
        case 2:
            this.drawBackground(painter);
            this.drawBoard(painter);
            return;
        case 3:
            this.drawBackground(painter);
            this.drawBoard(painter);

            try {
                this.owner.drawMainBackground(painter);

                // Each item has a pair of images, even index normal and odd index highlighted,
                // spaced 42 pixels apart from y 55; item 2, for example, uses images 4 and 5 at y
                // 139.
                for(int item = 0; item < 5; ++item) {
                    if(this.selectedIndex == item) {
                        painter.drawImage(this.pauseMenuImages[item * 2 + 1], 120, 55 + item * 42, 17);
                    } else {
                        painter.drawImage(this.pauseMenuImages[item * 2], 120, 55 + item * 42, 17);
                    }
                }

                // An open submenu draws over the list: items 1 and 4 show a banner from
                // dialogTexts, 3 the help screen and 2 the sound option.
                if(this.menuAction > 0) {
                    if(this.menuAction == 1) {
                        this.owner.drawBannerTitle(painter, TextResources.dialogTexts[4]);
                    } else if(this.menuAction == 4) {
                        this.owner.drawBannerTitle(painter, TextResources.dialogTexts[3]);
                    } else if(this.menuAction == 3) {
                        this.owner.drawMainBackground(painter);
                        this.owner.drawHelp(painter);
                        this.owner.drawSoftKeyIcons(painter, -1, 3, 0);
                    } else if(this.menuAction == 2) {
                        this.owner.drawMainBackground(painter);
                        this.owner.drawOpMenuItem(painter, 0, true);
                        this.owner.drawSoftKeyIcons(painter, -1, 3, 0);
                    }
                }
            } catch (Exception e) {
            }
            return;
        case 4:
        case 5:
            this.drawBackground(painter);
            this.drawBoard(painter);
            painter.drawDimOverlay(0, 0, 240, 320, -1627389952);
            // progress slides the banner in x from 0 to 240, as grown by update cases 4 and 5.
            if(this.counter == 4) {
                try {
                    painter.drawImage(this.winImage, this.progress, Config.centerY, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(this.counter == 5) {
                try {
                    painter.drawImage(this.loseImage, this.progress, Config.centerY, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            this.owner.drawSoftKeyIcons(painter, 2, -1, 0);
            return;
        case 6:
            this.drawBackground(painter);
            this.drawBoard(painter);
            if(this.resultPhase != 0) {
                if(this.resultPhase == 1) {
                    try {
                        this.owner.drawMainBackground(painter);
                        painter.drawImage(this.titleImage, 120, 20, 17);
                        painter.drawImage(this.scoreboardImage, 120, 48, 17);
                        painter.drawImage(this.caiImage, 120, 100, 3);
                        painter.drawImage(this.caimingImage, 120, 150, 17);
                        // Phase 1 recomputes score and bonus on every paint, so phase 2 draws the
                        // values from the last phase-1 frame; update case 6 recomputes them with
                        // the same formulas before adding them to totalScore.
                        this.score = this.timer.getRemainingSeconds() * 10;
                        this.bonusScore = 1000 + MainCanvas.currentLevel * 200;
                        painter.resetClip();
                        MainCanvas.drawNumber(painter, "" + this.score, 147, 186, 17, this.owner.numberFont);
                        painter.resetClip();
                        MainCanvas.drawNumber(painter, "" + this.bonusScore, 147, 214, 17, this.owner.numberFont);
                        painter.resetClip();
                        // The third figure is the new total, drawn before update case 6 adds score
                        // and bonus to totalScore.
                        MainCanvas.drawNumber(painter, "" + (MainCanvas.totalScore + this.bonusScore + this.score), 147, 240, 17, this.owner.numberFont);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    painter.drawFade(0, 0, 240, 320);
                } else {
                    try {
                        this.owner.drawMainBackground(painter);
                        painter.drawImage(this.titleImage, 120, 20, 17);
                        painter.drawImage(this.scoreboardImage, 120, 48, 17);
                        painter.drawImage(this.caiImage, 120, 100, 3);
                        painter.drawImage(this.caimingImage, 120, 150, 17);
                        painter.resetClip();
                        MainCanvas.drawNumber(painter, "" + this.score, 147, 186, 17, this.owner.numberFont);
                        painter.resetClip();
                        MainCanvas.drawNumber(painter, "" + this.bonusScore, 147, 214, 17, this.owner.numberFont);
                        painter.resetClip();
                        MainCanvas.drawNumber(painter, "" + (MainCanvas.totalScore + this.bonusScore + this.score), 147, 240, 17, this.owner.numberFont);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    this.owner.drawSoftKeyIcons(painter, 2, -1, 0);
                }
            }
            return;
        case 7:
            this.drawBackground(painter);
            this.drawBoard(painter);

            try {
                painter.drawImage(this.dbImage, 0, 0, 20);
                painter.drawImage(this.dbcImage, 120, 0, 17);
                painter.drawImage(this.owner.bannerImage, 0, 320, 36);
                // levelDone picks between the finished banner and the running story pager.
                if(this.levelDone) {
                    this.owner.drawBannerTitle(painter, TextResources.dialogTexts[4]);
                } else {
                    this.owner.pager.draw(painter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        case 8:
            this.owner.drawMainBackground(painter);
            // rankSlot comes from findScoreSlot in update case 5.
            this.owner.drawRankBoard(painter, this.rankSlot);
            this.owner.drawSoftKeyIcons(painter, 2, -1, 0);
            return;
        case 9:
            this.drawBackground(painter);
            this.drawBoard(painter);

            try {
                // dbcMainImage is loaded only on levels 0, 2 and 10; state 9 is reached only while
                // firstLevel is true, which is only on level 0.
                painter.drawImage(this.dbcMainImage, 120, 0, 17);
                painter.drawImage(this.owner.bannerImage, 0, 320, 36);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.owner.pager.draw(painter);
            return;
        case 10:
            this.drawBackground(painter);
            this.drawBoard(painter);

            try {
                // State 10 follows only the completion of level 2 or 10, so the db0Image and
                // dbcMainImage loaded for those levels are present even though currentLevel has
                // already moved on to 3 or 11.
                painter.drawImage(this.db0Image, 0, 0, 20);
                painter.drawImage(this.dbcMainImage, 120, 0, 17);
                painter.drawImage(this.owner.bannerImage, 0, 320, 36);
                this.owner.pager.draw(painter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        default:
            return;
        }
    }

    /**
     * Advances the countdown; a finished countdown loses only while tiles remain. With an empty
     * grid the win comes from the bonus branch of updateGrid instead, and progress 0 restarts the
     * banner slide.
     */
    private void tickTimerAndCheck(int elapsed) {
        this.timer.tick(elapsed);
        if(this.timer.isFinished() && this.countTiles() > 0) {
            this.timer.stop();
            this.progress = 0;
            this.counter = 5;
        }

    }

    /**
     * Steps every grid animation once per call and applies the rules in a fixed order: ren mood,
     * pickup after the ping animation, column slide, row retract, bonus end, clear end, lane
     * resolution, then lane tile motion. It runs in states 1, 2, 4, 5, 6 and 9, so tiles keep
     * moving behind banners and tutorial pages.
     */
    private void updateGrid(int elapsed) {
        this.renPlayer.advance(elapsed);
        // The ren animation moves to index 1 at 50 percent of the time left and to 2 at 30
        // percent; if getTotalSeconds returned 150, 75 remaining gives 75 * 100 / 150 = 50 and
        // switches to 1.
        if(this.renPlayer.getAnimIndex() == 0) {
            if(this.timer.getRemainingSeconds() * 100 / this.timer.getTotalSeconds() <= 50) {
                this.renPlayer.play(1, true, true, false);
            }
        } else if((this.renPlayer.getAnimIndex() == 1) && (this.timer.getRemainingSeconds() * 100 / this.timer.getTotalSeconds() <= 30)) {
            this.renPlayer.play(2, true, true, false);
        }

        this.donghuaPlayer.advance(elapsed);
        // The pickup waits for the ping animation to stop, then rewinds it for the next drop.
        if(this.dropPending) {
            this.pingPlayer.advance(elapsed);
            if(!this.pingPlayer.isPlaying()) {
                this.dropPending = false;
                this.pingPlayer.play(0, true, false, false);
                // An empty front cell has nothing to take, so drops are allowed again at once.
                if(this.grid[0][this.cursorColumn][0] == -1) {
                    this.canDrop = true;
                } else {
                    if(this.firstLevel) {
                        this.counter = 9;
                        this.introStep = 2;
                        this.owner.pager.setText(TextResources.tutorialTexts[2], false);
                    }

                    // The front tile goes to the next free lane, starting in phase 0 at its grid x
                    // and the y of the column above the cursor; with cursorColumn 2, y = 276 - 3 *
                    // 30 = 186.
                    this.pendingRows[this.landedCount][0] = this.grid[0][this.cursorColumn][0];
                    this.pendingRows[this.landedCount][1] = 0;
                    this.pendingRows[this.landedCount][2] = this.grid[0][this.cursorColumn][2];
                    this.pendingRows[this.landedCount][3] = 276 - (this.cursorColumn + 1) * 30;
                    this.canDrop = false;

                    // Each remaining tile in the column moves into the row in front of it, keeping
                    // its old x, 30 beyond the target, with motion 1 so the slide block animates
                    // it. The last occupied row, columnHeight - 1, is then emptied, so
                    // columnHeight must be the current findFreeSlot result for this column.
                    for(int row = 0; row < this.columnHeight - 1; ++row) {
                        this.grid[row][this.cursorColumn][0] = this.grid[row + 1][this.cursorColumn][0];
                        this.grid[row][this.cursorColumn][1] = 1;
                        this.grid[row][this.cursorColumn][2] = 58 + (row + 1) * 30;
                        this.grid[row][this.cursorColumn][3] = this.grid[row][this.cursorColumn][3];
                    }

                    this.grid[this.columnHeight - 1][this.cursorColumn][0] = -1;
                    this.grid[this.columnHeight - 1][this.cursorColumn][1] = -1;
                    this.grid[this.columnHeight - 1][this.cursorColumn][2] = -1;
                    this.grid[this.columnHeight - 1][this.cursorColumn][3] = -1;
                    this.rowsSliding = true;
                }
            }
        }

        // Sliding tiles move toward 58 + row * 30 by slideSpeed, snapping there and dropping their
        // motion state at or past it; 30 pixels at slideSpeed 10 take three calls.
        if(this.rowsSliding) {
            for(int row = 0; row < this.columnHeight - 1; ++row) {
                if(this.grid[row][this.cursorColumn][1] == 1 && this.grid[row][this.cursorColumn][2] > 58 + row * 30) {
                    this.grid[row][this.cursorColumn][2] -= this.slideSpeed;
                    if(this.grid[row][this.cursorColumn][2] <= 58 + row * 30) {
                        this.grid[row][this.cursorColumn][2] = 58 + row * 30;
                        this.grid[row][this.cursorColumn][1] = 0;
                    }
                }
            }

            // Sliding ends only when no row in the column still has motion 1.
            boolean settled = true;

            for(int row = 0; row < this.columnHeight; ++row) {
                if(this.grid[row][this.cursorColumn][1] == 1) {
                    settled = false;
                    break;
                }
            }

            if(settled) {
                this.rowsSliding = false;

                // In the emptied row, each cell from the cursor column up to column 5 takes the
                // cell of the column above it, keeping that column's y so it can move into place,
                // and column 6 of that row is emptied. Empty cells are shifted and given motion 2
                // as well.
                for(int column = this.cursorColumn; column < 6; ++column) {
                    this.grid[this.columnHeight - 1][column][0] = this.grid[this.columnHeight - 1][column + 1][0];
                    this.grid[this.columnHeight - 1][column][1] = 2;
                    this.grid[this.columnHeight - 1][column][2] = this.grid[this.columnHeight - 1][column + 1][2];
                    this.grid[this.columnHeight - 1][column][3] = 276 - (column + 1) * 30;
                }

                this.grid[this.columnHeight - 1][6][0] = -1;
                this.grid[this.columnHeight - 1][6][1] = -1;
                this.grid[this.columnHeight - 1][6][2] = -1;
                this.grid[this.columnHeight - 1][6][3] = -1;
                this.rowsRetracting = true;
            }
        }

        if(this.rowsRetracting) {
            for(int column = this.cursorColumn; column < 6; ++column) {
                // Each retracting cell grows y by slideSpeed until 276 - column * 30; for column 3
                // that is 186, reached from 156 in three calls.
                if((this.grid[this.columnHeight - 1][column][1] == 2) && (this.grid[this.columnHeight - 1][column][3] < 276 - column * 30)) {
                    this.grid[this.columnHeight - 1][column][3] += this.slideSpeed;
                    if(this.grid[this.columnHeight - 1][column][3] >= 276 - column * 30) {
                        this.grid[this.columnHeight - 1][column][3] = 276 - column * 30;
                        this.grid[this.columnHeight - 1][column][1] = 0;
                    }
                }
            }

            boolean settled = true;

            for(int column = this.cursorColumn; column < 6; ++column) {
                if(this.grid[this.columnHeight - 1][column][1] == 2) {
                    settled = false;
                    break;
                }
            }

            // Once every cell has arrived, columnHeight is recomputed because the column's
            // contents changed.
            if(settled) {
                this.rowsRetracting = false;
                this.columnHeight = this.findFreeSlot(this.cursorColumn);
            }
        }

        // The bonus animation follows a finished clear; the level is won when it ends with no
        // tiles left in the grid.
        if(this.bonusActive) {
            this.bonusAnimPlayer.advance(elapsed);
            if(!this.bonusAnimPlayer.isPlaying()) {
                this.bonusActive = false;
                if(this.countTiles() == 0) {
                    this.timer.stop();
                    this.counter = 4;
                    this.progress = 0;
                }
            }
        }

        // While the clear plays, the return skips lane resolution and lane movement.
        if(this.levelClearing) {
            this.clearAnimPlayer.advance(elapsed);
            if(!this.clearAnimPlayer.isPlaying()) {
                // resetPending empties the lanes and sets landedCount to 0, which lets the select
                // key accept drops again.
                this.resetPending();
                this.canDrop = true;
                this.levelClearing = false;
                this.clearAnimPlayer.play(0, true, false, false);
                this.bonusActive = true;
                this.bonusAnimPlayer.play(0, true, false, false);
            }
            return;
        }

        // All lanes are filled: each lane's piece is compared with lane 0's.
        if(this.landedCount >= this.laneCount) {
            boolean allSame = true;
            int firstPiece = this.pendingRows[0][0];

            for(int lane = 0; lane < this.laneCount; ++lane) {
                if(firstPiece != this.pendingRows[lane][0]) {
                    allSame = false;
                    break;
                }
            }

            // A full match starts the clear. canDrop is set below, but the select key still
            // refuses drops until landedCount falls under laneCount.
            if(allSame) {
                this.levelClearing = true;
            } else {
                // On a mismatch, each grid row whose index matches a lane shifts one column up,
                // column 5 into 6 down to 0 into 1, and column 0 takes the lane tiles in reverse
                // lane order, so with laneCount 3 row 0 gets lane 2's piece. A tile already in
                // column 6 is overwritten, and its presence flags overflow, which loses the level.
                boolean overflow = false;

                for(int lane = 0; lane < this.laneCount; ++lane) {
                    for(int column = 6; column > 0; --column) {
                        if(column == 6 && this.grid[lane][column][0] != -1) {
                            overflow = true;
                        }

                        this.grid[lane][column][0] = this.grid[lane][column - 1][0];
                        this.grid[lane][column][1] = 0;
                        this.grid[lane][column][2] = this.grid[lane][column - 1][2];
                        // Shifted cells take their new y at once with no animation; x stays
                        // because it depends only on the row.
                        this.grid[lane][column][3] = 276 - column * 30;
                    }

                    this.grid[lane][0][0] = this.pendingRows[this.laneCount - 1 - lane][0];
                    this.grid[lane][0][1] = 0;
                    this.grid[lane][0][2] = 58 + lane * 30;
                    this.grid[lane][0][3] = 276;
                }

                if(overflow) {
                    this.timer.stop();
                    this.counter = 5;
                    this.progress = 0;
                }

                // Column 0 and the shifted rows may change the cursor column's free slot, so
                // columnHeight is refreshed after the lanes are emptied.
                this.resetPending();
                this.columnHeight = this.findFreeSlot(this.cursorColumn);
            }

            this.canDrop = true;
            return;
        }

        // Each occupied lane tile moves by fallSpeed along its path: phase 0 lowers x to 15, phase
        // 4 raises y to 290, phase 1 raises x to the landing spot, and phase 2 stays put. Phase 3
        // goes straight to phase 4.
        for(int lane = 0; lane < this.laneCount; ++lane) {
            if(this.pendingRows[lane][0] != -1) {
                switch(this.pendingRows[lane][1]) {
                case 0:
                    this.pendingRows[lane][2] -= this.fallSpeed;
                    if(this.pendingRows[lane][2] <= 15) {
                        this.pendingRows[lane][2] = 15;
                        this.pendingRows[lane][1] = 4;
                    }
                    break;
                case 1:
                    this.pendingRows[lane][2] += this.fallSpeed;
                    // Landing x is 50 + (laneCount - 1 - lane) * 32, because the shift binds after
                    // the subtraction; with laneCount 3, lane 0 lands at 114 and lane 2 at 50.
                    if(this.pendingRows[lane][2] >= 50 + (this.laneCount - 1 - lane << 5)) {
                        this.pendingRows[lane][2] = 50 + (this.laneCount - 1 - lane << 5);
                        this.pendingRows[lane][1] = 2;
                        ++this.landedCount;
                        // The final landing leaves canDrop false; on the next call the all-lanes
                        // check resolves the lanes and sets it.
                        if(this.landedCount < this.laneCount) {
                            this.canDrop = true;
                        }
                    }
                    break;
                case 3:
                    this.pendingRows[lane][1] = 4;
                    break;
                case 4:
                    this.pendingRows[lane][3] += this.fallSpeed;
                    if(this.pendingRows[lane][3] >= 290) {
                        this.pendingRows[lane][3] = 290;
                        this.pendingRows[lane][1] = 1;
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Advances the state for the current counter. Branches ending in break reach the resetKeys
     * call at the bottom; branches that return either reset keys themselves or leave them set.
     */
    public final void update(int elapsed) {
        switch(this.counter) {
        case 0:
            // Loading is spread across frames, with at most one asset group per tick. Ticks
            // without a case do nothing, and play starts after tick 78. The currentLevel bands 0-2,
            // 3-6, 7-10, 11-14 and 15+ select the background, tb images and music.
            ++this.tick;
            switch(this.tick) {
            case 2:
                if(MainCanvas.currentLevel < 3) {
                    this.backgroundImage = new ImageFrame("/gameback0.png");
                } else if(MainCanvas.currentLevel < 7) {
                    this.backgroundImage = new ImageFrame("/gameback1.png");
                } else if(MainCanvas.currentLevel < 11) {
                    this.backgroundImage = new ImageFrame("/gameback2.png");
                } else if(MainCanvas.currentLevel < 15) {
                    this.backgroundImage = new ImageFrame("/gameback3.png");
                } else {
                    this.backgroundImage = new ImageFrame("/gameback4.png");
                }
                break;
            case 3:
                // 26 tile images, indexed by the piece values stored in grid and pendingRows.
                this.frameImages = new ImageFrame[26];

                for(int index = 0; index < 26; ++index) {
                    this.frameImages[index] = new ImageFrame("/f0" + index + ".png");
                }
                break;
            case 29:
                this.readyAnim = new SpriteData2();
                this.readyAnim.load("/readygo.ad", null);
                break;
            case 30:
                this.readyPlayer = new AnimationCursor(this.readyAnim);
                this.readyPlayer.play(0, true, false, false);
                break;
            case 31:
                this.pingAnim = new SpriteData2();
                this.pingAnim.load("/pingdiguo.ad", null);
                break;
            case 32:
                this.pingPlayer = new AnimationCursor(this.pingAnim);
                this.pingPlayer.play(0, true, false, false);
                this.dropPending = false;
                break;
            case 33:
                this.loadLevel(new DataInputStream(this.getClass().getResourceAsStream("/lev" + MainCanvas.currentLevel + ".mdb")));
                break;
            case 34:
                // findFreeSlot reads the grid that loadLevel built on the tick before.
                this.cursorColumn = 0;
                this.columnHeight = this.findFreeSlot(this.cursorColumn);
                this.pauseImage = new ImageFrame("/pause.png");
                break;
            case 35:
                this.clearAnimData = new SpriteData2();
                this.clearAnimData.load("/xiaochu.ad", null);
                this.clearAnimPlayer = new AnimationCursor(this.clearAnimData);
                this.clearAnimPlayer.play(0, true, false, false);
                break;
            case 36:
                this.bonusActive = false;
                this.bonusAnimData = new SpriteData2();
                this.bonusAnimData.load("/daru.ad", null);
                this.bonusAnimPlayer = new AnimationCursor(this.bonusAnimData);
                break;
            case 37:
                this.donghuaAnimData = new SpriteData2();
                this.donghuaAnimData.load("/donghuaguo.ad", null);
                break;
            case 38:
                this.donghuaPlayer = new AnimationCursor(this.donghuaAnimData);
                this.donghuaPlayer.play(0, true, true, false);
                break;
            case 39:
                this.renAnimData = new SpriteData2();
                this.renAnimData.load("/ren.ad", null);
                this.renPlayer = new AnimationCursor(this.renAnimData);
                this.renPlayer.play(0, true, true, false);
                break;
            case 40:
                this.loseImage = new ImageFrame("/lose.png");
                break;
            case 41:
                this.winImage = new ImageFrame("/win.png");
                break;
            case 42:
                // Lane count by level band: 3 for levels 0 to 2, 4 for 3 to 10, 5 from 11.
                // resetPending then sizes pendingRows to it, so these steps must stay in this
                // order.
                if(MainCanvas.currentLevel < 3) {
                    this.laneCount = 3;
                } else if(MainCanvas.currentLevel < 7) {
                    this.laneCount = 4;
                } else if(MainCanvas.currentLevel < 11) {
                    this.laneCount = 4;
                } else {
                    this.laneCount = 5;
                }

                this.resetPending();
                this.canDrop = true;
                this.levelClearing = false;
                break;
            case 43:
                int imageSet;
                if(MainCanvas.currentLevel < 3) {
                    imageSet = 0;
                } else if(MainCanvas.currentLevel < 7) {
                    imageSet = 1;
                } else if(MainCanvas.currentLevel < 11) {
                    imageSet = 2;
                } else if(MainCanvas.currentLevel < 15) {
                    imageSet = 3;
                } else {
                    imageSet = 4;
                }

                this.tbImages = new ImageFrame[4];

                for(int index = 0; index < 4; ++index) {
                    // Four timer-bar images per band; imageSet 2, for example, loads tb8 to tb11.
                    this.tbImages[index] = new ImageFrame("/tb" + ((imageSet << 2) + index) + ".png");
                }
                break;
            case 48:
                this.scoreboardImage = new ImageFrame("/scoreboard.png");
                break;
            case 49:
                this.caiImage = new ImageFrame("/cai" + MainCanvas.currentLevel + ".png");
                break;
            case 54:
                this.caimingImage = new ImageFrame("/caiming" + MainCanvas.currentLevel + ".png");
                break;
            case 55:
                this.titleImage = new ImageFrame("/showtitle.png");
                // The timer is created this late, so paint and update must not reach states 1
                // and up before tick 55.
                this.timer = new CountdownTimer(150, false, false, false);
                break;
            case 56:
                this.dbImage = new ImageFrame("/db2.png");
                break;
            case 58:
                this.dbcImage = new ImageFrame("/dbc1.png");
                break;
            case 59:
                // db0Image and dbcMainImage are loaded only for the levels whose later pages use
                // them: 2 and 10 for state 10, and also level 0 for the tutorial in state 9.
                if(MainCanvas.currentLevel == 2) {
                    this.db0Image = new ImageFrame("/db0.png");
                } else if(MainCanvas.currentLevel == 10) {
                    this.db0Image = new ImageFrame("/db1.png");
                }
                break;
            case 60:
                if(MainCanvas.currentLevel == 0) {
                    this.dbcMainImage = new ImageFrame("/dbc2.png");
                } else if(MainCanvas.currentLevel == 2) {
                    this.dbcMainImage = new ImageFrame("/dbc2.png");
                } else if(MainCanvas.currentLevel == 10) {
                    this.dbcMainImage = new ImageFrame("/dbc0.png");
                }
                break;
            case 61:
                this.pauseMenuImages = new ImageFrame[10];

                for(int index = 0; index < 10; ++index) {
                    this.pauseMenuImages[index] = new ImageFrame("/pm" + index + ".png");
                }
                break;
            case 62:
                this.firstLevel = MainCanvas.currentLevel == 0;
                this.introStep = 0;
            }

            // After tick 78 the ready animation starts and, when toggleOn is set, the level band's
            // looping track 1 to 5 plays.
            if(this.tick > 78) {
                this.tick = 0;
                this.counter = 1;
                if(MainCanvas.toggleOn) {
                    if(MainCanvas.currentLevel < 3) {
                        MainCanvas.soundPlayer.play(1, -1);
                    } else if(MainCanvas.currentLevel < 7) {
                        MainCanvas.soundPlayer.play(2, -1);
                    } else if(MainCanvas.currentLevel < 11) {
                        MainCanvas.soundPlayer.play(3, -1);
                    } else if(MainCanvas.currentLevel < 15) {
                        MainCanvas.soundPlayer.play(4, -1);
                    } else {
                        MainCanvas.soundPlayer.play(5, -1);
                    }
                }
            }

            // Keys pressed during loading are discarded.
            this.owner.resetKeys();
            return;
        case 1:
            // The grid animates under the ready animation too.
            this.updateGrid(elapsed);
            this.readyPlayer.advance(elapsed);
            if(!this.readyPlayer.isPlaying()) {
                this.counter = 2;
                // Play (counter 2) starts the timer, and leaving play stops it. The timer
                // calls are paired in that order throughout this class.
                this.timer.start();
                // On level 0 the first tutorial page opens right after the timer starts.
                if(this.firstLevel) {
                    this.counter = 9;
                    this.owner.pager.setText(TextResources.tutorialTexts[0], true);
                    return;
                }
            }
            return;
        case 2:
            this.updateGrid(elapsed);
            this.tickTimerAndCheck(elapsed);
            // The same steps as pause(): music paused, timer stopped, and the menu reset to item 0
            // with no submenu.
            if(this.owner.prevPageKey) {
                MainCanvas.soundPlayer.pause();
                this.counter = 3;
                this.timer.stop();
                this.selectedIndex = 0;
                this.menuAction = 0;
                this.owner.resetKeys();
                return;
            }

            // keyDown lowers cursorColumn and keyUp raises it, clamped to 0 and 6; either way
            // columnHeight is recomputed so the cursor and the next pickup follow the new column.
            if(this.owner.keyDown) {
                if(this.canDrop) {
                    if(this.cursorColumn > 0) {
                        --this.cursorColumn;
                    }

                    this.columnHeight = this.findFreeSlot(this.cursorColumn);
                }

                this.owner.resetKeys();
                return;
            }

            if(this.owner.keyUp) {
                if(this.canDrop) {
                    if(this.cursorColumn < 6) {
                        ++this.cursorColumn;
                    }

                    this.columnHeight = this.findFreeSlot(this.cursorColumn);
                }

                this.owner.resetKeys();
                return;
            }

            if(this.owner.keySelect) {
                // A drop starts only when no pickup, slide or retract is running and a lane is
                // still free.
                if(!this.dropPending && !this.rowsRetracting && !this.rowsSliding && this.canDrop && (this.landedCount < this.laneCount)) {
                    this.dropPending = true;
                    this.canDrop = false;
                }

                this.owner.resetKeys();
                return;
            }

            // These keys end the update without resetting keys.
            if(this.owner.keyStar) {
                return;
            }

            if(this.owner.keyZero) {
                return;
            }

            if(this.owner.keyHash) {
                return;
            }
            return;
        case 3:
            if(this.menuAction > 0) {
                if(this.menuAction == 3) {
                    // Only the help (3) and sound (2) submenus animate their arrows.
                    this.owner.arrowUp.advance(elapsed);
                    this.owner.arrowDown.advance(elapsed);
                }

                if(this.menuAction == 2) {
                    this.owner.arrowLeft.advance(elapsed);
                    this.owner.arrowRight.advance(elapsed);
                }

                // Inside a submenu, the previous-page key returns to the pause list. The confirm
                // keys act only on items 1 and 4, and the left or right key toggles sound in item 2.
                if(this.owner.getPrevPageKey()) {
                    this.menuAction = 0;
                } else {
                    if(this.owner.getNextPageKey() || this.owner.keySelect) {
                        if(this.menuAction == 1) {
                            this.owner.changeScreen(3, 0);
                        } else if(this.menuAction == 4) {
                            this.owner.changeScreen(2, 3);
                        }

                        this.owner.resetKeys();
                        return;
                    }

                    // With no left or right key, nothing happens and the keys stay set.
                    if(!this.owner.keyLeft && !this.owner.keyRight) {
                        return;
                    }

                    if(this.menuAction == 2) {
                        MainCanvas.toggleOn = !MainCanvas.toggleOn;
                    }
                }

                this.owner.resetKeys();
                return;
            }

            // Up and down wrap: up from item 0 goes to 4, and down from 4 goes to 0.
            if(this.owner.keyUp) {
                --this.selectedIndex;
                if(this.selectedIndex < 0) {
                    this.selectedIndex = 4;
                }

                this.owner.resetKeys();
                return;
            }

            if(this.owner.keyDown) {
                ++this.selectedIndex;
                if(this.selectedIndex >= 5) {
                    this.selectedIndex = 0;
                }

                this.owner.resetKeys();
                return;
            }

            if(!this.owner.getNextPageKey() && !this.owner.keySelect) {
                return;
            }

            // Item 0 resumes play and restarts the timer; the others open their submenu, and help
            // also rewinds the owner's shared scroll position.
            switch(this.selectedIndex) {
            case 0:
                if(MainCanvas.toggleOn) {
                    // When currentId is -1 the level band's track is started from the beginning;
                    // otherwise the paused loop is resumed.
                    if(MainCanvas.soundPlayer.currentId == -1) {
                        if(MainCanvas.currentLevel < 3) {
                            MainCanvas.soundPlayer.play(1, -1);
                        } else if(MainCanvas.currentLevel < 7) {
                            MainCanvas.soundPlayer.play(2, -1);
                        } else if(MainCanvas.currentLevel < 11) {
                            MainCanvas.soundPlayer.play(3, -1);
                        } else if(MainCanvas.currentLevel < 15) {
                            MainCanvas.soundPlayer.play(4, -1);
                        } else {
                            MainCanvas.soundPlayer.play(5, -1);
                        }
                    } else {
                        MainCanvas.soundPlayer.resumeLoop();
                    }
                }

                this.counter = 2;
                this.timer.start();
                break;
            case 1:
                this.menuAction = 1;
                break;
            case 2:
                this.menuAction = 2;
                break;
            case 3:
                this.menuAction = 3;
                this.owner.scrollIndex = 0;
                break;
            case 4:
                this.menuAction = 4;
            }

            this.owner.resetKeys();
            return;
        case 4:
            this.updateGrid(elapsed);
            // The win banner slides in over six updates, and the next-page key is accepted only
            // once it stops at 240.
            this.progress += 40;
            if(this.progress >= 240) {
                this.progress = 240;
            }

            if(this.progress == 240 && this.owner.getNextPageKey()) {
                this.counter = 6;
                this.resultPhase = 1;
                // Starts the fade that paint shows over the tally; update case 6 waits for it to
                // end.
                Painter.setFadeStartColor(2105376);
                Painter.setFadeEndColor(16777215);
                Painter.startFade();
                this.bonusScore = 0;
                this.score = 0;
                break;
            }
            return;
        case 5:
            this.updateGrid(elapsed);
            this.progress += 40;
            if(this.progress >= 240) {
                this.progress = 240;
            }

            if(this.progress == 240 && this.owner.getNextPageKey()) {
                // On a loss, totalScore may enter the high-score table: the entry is inserted, its
                // slot kept for the rank board, and the table saved before state 8. Otherwise
                // story page 1 starts in state 7.
                if(this.owner.isNewHighScore(MainCanvas.totalScore)) {
                    int[] scoreEntry = new int[4];
                    scoreEntry[0] = 0;
                    scoreEntry[1] = 0;
                    scoreEntry[2] = 0;
                    scoreEntry[3] = MainCanvas.totalScore;
                    this.owner.insertScore(scoreEntry);
                    this.rankSlot = this.owner.findScoreSlot(MainCanvas.totalScore);
                    MainCanvas.writeRecord("kitchen", this.owner.encodeScores());
                    this.counter = 8;
                } else {
                    this.owner.pager.setText(TextResources.storyTexts[1], true);
                    this.counter = 7;
                    this.levelDone = false;
                }
                break;
            }
            return;
        case 6:
            this.updateGrid(elapsed);
            if(this.resultPhase != 0) {
                if(this.resultPhase == 1) {
                    // Phase 1 only runs the fade; keys are not read until phase 2.
                    Painter.updateFade(elapsed);
                    if(Painter.isFadeDone()) {
                        this.resultPhase = 2;
                    }
                    return;
                }

                if(this.resultPhase == 2 && this.owner.getNextPageKey()) {
                    // Scoring uses the level just finished, because currentLevel is incremented
                    // afterwards. For example, 30 seconds left on level 3 gives 300 + 1600.
                    this.score = this.timer.getRemainingSeconds() * 10;
                    this.bonusScore = 1000 + MainCanvas.currentLevel * 200;
                    MainCanvas.totalScore += this.score + this.bonusScore;
                    ++MainCanvas.currentLevel;
                    // Level 16 ends the game. Reaching 3 or 11 first shows a story page in state
                    // 10, which saves and changes screen when it ends, and every other level saves
                    // and changes screen now.
                    if(MainCanvas.currentLevel == 16) {
                        MainCanvas.writeRecord("kitchen", this.owner.encodeScores());
                        this.owner.changeScreen(2, 5);
                    } else if(MainCanvas.currentLevel == 3) {
                        this.counter = 10;
                        this.owner.pager.setText(TextResources.storyTexts[2], true);
                    } else if(MainCanvas.currentLevel == 11) {
                        this.counter = 10;
                        this.owner.pager.setText(TextResources.storyTexts[3], true);
                    } else {
                        MainCanvas.writeRecord("kitchen", this.owner.encodeScores());
                        this.owner.changeScreen(2, 2);
                    }
                }
            }
            return;
        case 7:
            // The same two screen changes as pause items 1 and 4, offered once the story has
            // finished.
            if(this.levelDone) {
                if(this.owner.getNextPageKey()) {
                    this.owner.changeScreen(3, 0);
                } else if(this.owner.getPrevPageKey()) {
                    this.owner.changeScreen(2, 3);
                }
            } else {
                this.owner.pager.update(elapsed);
                if(this.owner.pager.finished) {
                    this.levelDone = true;
                }
            }
            return;
        case 8:
            // After the rank board, the story shown on a loss without a high score follows.
            if(this.owner.getNextPageKey()) {
                this.counter = 7;
                this.levelDone = false;
                this.owner.pager.setText(TextResources.storyTexts[1], true);
                break;
            }
            return;
        case 9:
            this.updateGrid(elapsed);
            this.owner.pager.update(elapsed);
            if(this.owner.pager.finished) {
                // Step 0 chains to page 1. Step 1 returns to play with firstLevel still set, so
                // the first pickup opens pages 2 to 4, and after step 4 firstLevel is cleared.
                if(this.introStep == 0) {
                    this.introStep = 1;
                    this.owner.pager.setText(TextResources.tutorialTexts[1], false);
                    return;
                }

                if(this.introStep == 2) {
                    this.introStep = 3;
                    this.owner.pager.setText(TextResources.tutorialTexts[3], false);
                    return;
                }

                if(this.introStep == 3) {
                    this.introStep = 4;
                    this.owner.pager.setText(TextResources.tutorialTexts[4], false);
                    return;
                }

                this.counter = 2;
                if(this.introStep == 4) {
                    this.firstLevel = false;
                }
            }
            return;
        case 10:
            this.owner.pager.update(elapsed);
            // The save and screen change deferred by update case 6 for levels 3 and 11 happen
            // here.
            if(this.owner.pager.finished) {
                MainCanvas.writeRecord("kitchen", this.owner.encodeScores());
                this.owner.changeScreen(2, 2);
            }
            return;
        default:
            return;
        }

        // Reached only by the break in cases 4, 5 and 8.
        this.owner.resetKeys();
    }

    /**
     * Counts the grid cells whose piece is not -1 across all 42 cells. 0 means the board is clear,
     * which wins after a bonus and prevents a loss when the timer ends.
     */
    private int countTiles() {
        int count = 0;

        for(int row = 0; row < 6; ++row) {
            for(int column = 0; column < 7; ++column) {
                if(this.grid[row][column][0] != -1) {
                    ++count;
                }
            }
        }

        return count;
    }

    private void drawBackground(Painter painter) {
        try {
            painter.drawImage(this.backgroundImage, 0, 0, 20);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws the timer bar, the donghua and ren animations, grid tiles, cursor, lane tiles or clear
     * animation, bonus and the pause icon inside one try, so an exception skips the rest of the
     * frame.
     */
    private void drawBoard(Painter painter) {
        try {
            painter.drawImage(this.tbImages[0], this.boardX, this.boardY, 20);
            int fill = 0;
            if(!this.timer.isFinished()) {
                // fill scales the remaining time to 48 bar segments: with half the time left it is
                // 24, segments 1 to 23 get the middle image and segment 24 the end image. Once the
                // timer has finished, fill stays 0, no bar is drawn and ren sits at boardX.
                fill = this.timer.getRemainingSeconds() * 48 / this.timer.getTotalSeconds();
                painter.drawImage(this.tbImages[3], this.boardX, this.boardY, 20);

                for(int segment = 1; segment < fill; ++segment) {
                    painter.drawImage(this.tbImages[2], this.boardX + segment * this.tbImages[2].width, this.boardY, 20);
                }

                painter.drawImage(this.tbImages[1], this.boardX + fill * this.tbImages[2].width, this.boardY, 20);
            }

            this.donghuaPlayer.draw(painter, 0, 56, false, false);
            this.renPlayer.draw(painter, this.boardX + fill * this.tbImages[2].width, this.boardY + 10, false, false);

            // cell % 6 and cell / 6 walk all 42 cells; each tile draws at its own x and y, so
            // moving tiles appear between cells.
            for(int cell = 0; cell < 42; ++cell) {
                int row = cell % 6;
                int column = cell / 6;
                if(this.grid[row][column][0] != -1) {
                    painter.drawImage(this.frameImages[this.grid[row][column][0]], this.grid[row][column][2], this.grid[row][column][3], 36);
                }
            }

            // The cursor sits at the first empty row of the selected column; for a full column (6)
            // its x is 238.
            int cursorX = 58 + this.columnHeight * 30;
            int cursorY = 276 - this.cursorColumn * 30;
            this.pingPlayer.draw(painter, cursorX, cursorY, false, false);
            // During a clear, the animation replaces the lane tiles and plays once at each lane's
            // landing x plus 15.
            if(this.levelClearing) {
                for(int lane = 0; lane < this.laneCount; ++lane) {
                    this.clearAnimPlayer.draw(painter, 50 + (lane << 5) + 15, 300, false, false);
                }
            } else {
                for(int lane = 0; lane < this.laneCount; ++lane) {
                    if(this.pendingRows[lane][0] != -1) {
                        painter.drawImage(this.frameImages[this.pendingRows[lane][0]], this.pendingRows[lane][2], this.pendingRows[lane][3], 20);
                    }
                }
            }

            if(this.bonusActive) {
                this.bonusAnimPlayer.draw(painter, 120, Config.centerY, false, false);
            }

            painter.drawImage(this.pauseImage, 240, 320, 40);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Allocates fresh lanes sized to laneCount, each with -1 in every field so it counts as empty,
     * and zeroes landedCount. It must follow any change to laneCount.
     */
    private void resetPending() {
        this.landedCount = 0;
        this.pendingRows = new int[this.laneCount][4];

        for(int lane = 0; lane < this.laneCount; ++lane) {
            this.pendingRows[lane][0] = -1;
            this.pendingRows[lane][1] = -1;
            this.pendingRows[lane][2] = -1;
            this.pendingRows[lane][3] = -1;
        }

    }

    /**
     * Builds a new grid from the level stream: two header bytes are skipped, then 42 signed bytes
     * fill six rows per column from column 6 down to column 0, so cell 7 goes to row 1 of column
     * 5. Tiles get their resting x and y; -1 marks an empty cell and leaves the other fields at 0,
     * and read errors are printed.
     */
    private void loadLevel(DataInputStream stream) {
        try {
            this.grid = new int[6][7][4];
            stream.readByte();
            stream.readByte();

            for(int cell = 0; cell < 42; ++cell) {
                int row = cell % 6;
                int column = 6 - cell / 6;
                this.grid[row][column][0] = stream.readByte();
                if(this.grid[row][column][0] != -1) {
                    this.grid[row][column][1] = 0;
                    this.grid[row][column][2] = 58 + row * 30;
                    this.grid[row][column][3] = 276 - column * 30;
                }
            }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the first row, from 0, whose cell in the given column is empty, or 6 when all six
     * are filled; a column with row 0 empty returns 0 even if later rows hold tiles.
     */
    private int findFreeSlot(int column) {
        for(int row = 0; row < 6; ++row) {
            if(this.grid[row][column][0] == -1) {
                return row;
            }
        }

        return 6;
    }
}

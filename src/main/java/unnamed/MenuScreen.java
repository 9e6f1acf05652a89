/*
 * Runs the front-end screens as a state machine keyed on counter: 0 asks whether to turn sound on,
 * 1 loads resources a few at a time while a bar fills, 2 shows the stage map, 3 plays the title
 * animation and menu, 4 plays the story pager, 5 animates lihua sprites and 6 shows the exit
 * screen. update advances the current state and paint draws it from the same fields, so loading
 * must finish before states 2 to 6 are drawn. An open quit dialog overrides every state in both
 * methods. counter, stage and tick are inherited and carry the state between calls.
 */
package unnamed;

import main.MainCanvas;
import main.TextResources;

public final class MenuScreen extends GameState {

    public MenuScreen(MainCanvas mainCanvas, int stateId) {
        super(mainCanvas, stateId);
    }

    /**
     * When a target stage is set the sound prompt is skipped and the screen opens on loading; with
     * stage 0 counter is left as it is.
     */
    protected final void init() {
        if (stage != 0) counter = 1;
    }

    /**
     * Stops the music and clears the key flags so a press held while the screen was hidden is not
     * acted on afterwards.
     */
    public final void pause() {
        if (MainCanvas.soundPlayer != null) {
            MainCanvas.soundPlayer.stop();
        }
        this.owner.resetKeys();
    }

    /**
     * Restarts music when the screen is shown again, unless it is at the sound prompt or
     * loading, and only with sound enabled.
     */
    public final void resume() {
        if (MainCanvas.soundPlayer != null) {
            if (this.counter != 1 && this.counter != 0 && MainCanvas.toggleOn) {
                MainCanvas.soundPlayer.play(0, -1);
            }
        }
        this.owner.resetKeys();
    }

    /**
     * Drops every loaded resource so the loading sequence in update must run again before
     * states 2 to 6 can be painted.
     */
    public final void reset() {
        this.mainCharAd = null;
        this.mainCharSprite = null;
        this.keyImage = null;
        this.miImages = null;
        this.miBackImage = null;
        this.db0Image = null;
        this.dbc2Image = null;
        this.lsImages = null;
        this.zhishiguangAd = null;
        this.zhishiSprite = null;
        this.zhishijianAd = null;
        this.zhishijianSprite = null;
        this.beImages = null;
        this.lihuaSprites = null;
        this.lihuaAds = null;
        this.allWinImage = null;
        // Asks the VM to reclaim the dropped images; the call blocks for about 10 ms.
        CountdownTimer.waitForGc();
    }

    /**
     * Any exception while drawing is caught at the end and logged with counter, so a null resource
     * only cuts short that frame's drawing.
     */
    public final void paint(Painter g) {
        try {
            // The quit dialog fills the screen and replaces whatever state counter holds; its keys
            // are handled at the top of update.
            if (quitDialogOpen) {
                g.fillScreen(0, 0, 0, 240, 320);
                g.setColor(0xFFFFFF);
                g.drawString("\u662f\u5426\u9000\u51fa\u6e38\u620f", 120, Config.centerY - 2, 33);
                g.drawString("\u5e76\u6fc0\u6d3b\u8054\u7f51\uff1f", 120, Config.centerY + 2, 17);
                this.owner.drawSoftKeyIcons(g, 2, 3, 0);
            } else {
                switch (counter) {
                    // Sound prompt text and its two soft key icons; the choice itself is read in
                    // update.
                    case 0:
                        g.fillScreen(0, 0, 0, 240, 320);
                        g.setColor(0xFFFFFF);
                        g.drawString(TextResources.dialogTexts[1], 120, Config.centerY, 33);
                        this.owner.drawSoftKeyIcons(g, 0, 1, 0);
                        break;
                    case 1:
                        // The inherited tick drives the bar, so its segments follow how far the
                        // load sequence in update has got.
                        this.owner.drawMainBackground(g);
                        this.owner.loadingBar.drawProgress(g, tick);
                        break;
                    case 2:
                        g.drawImage(this.lsImages[0], 0, 0, 20);
                        // Each overlay image hides once currentLevel reaches its threshold (3, 7, 11,
                        // 15), so the map opens up in four-stage steps.
                        if (MainCanvas.currentLevel < 3) {
                            g.drawImage(this.lsImages[1], this.lsPositions[0][0], this.lsPositions[0][1], 20);
                        }
                        if (MainCanvas.currentLevel < 7) {
                            g.drawImage(this.lsImages[2], this.lsPositions[1][0], this.lsPositions[1][1], 20);
                        }
                        if (MainCanvas.currentLevel < 11) {
                            g.drawImage(this.lsImages[3], this.lsPositions[2][0], this.lsPositions[2][1], 20);
                        }
                        if (MainCanvas.currentLevel < 15) {
                            g.drawImage(this.lsImages[4], this.lsPositions[3][0], this.lsPositions[3][1], 20);
                        }
                        int idx = 0;
                        // One marker per completed stage: with currentLevel 4, markers are drawn at
                        // stagePositions[0] through [3] and the pointer sits on [4].
                        while (idx < MainCanvas.currentLevel) {
                            g.drawImage(this.lsImages[5], this.stagePositions[idx][0], this.stagePositions[idx][1] + 5, 33);
                            idx++;
                        }
                        // The pointer is placed at stagePositions[currentLevel], so currentLevel must stay
                        // within 0..15 here; at 16 or more this indexes past the 16-entry table
                        // and the render error handler swallows the exception.
                        this.zhishiSprite.draw(g, this.stagePositions[MainCanvas.currentLevel][0], this.stagePositions[MainCanvas.currentLevel][1], false, false);
                        this.zhishijianSprite.draw(g, this.stagePositions[MainCanvas.currentLevel][0], this.stagePositions[MainCanvas.currentLevel][1] - 5, false, false);
                        this.owner.drawSoftKeyIcons(g, 2, 3, 0);
                        break;
                    // The background alternates between the two be images as blinkFrame flips,
                    // with the title and character animation on top; an exception here is caught
                    // locally so the menu and panels below still draw.
                    case 3: {
                        g.fillScreen(0, 0, 0, 240, 320);
                        try {
                            g.drawImage(this.beImages[this.blinkFrame], 0, 0, 20);
                            g.drawImage(this.titleImage, 120, 106, 17);
                            this.mainCharSprite.draw(g, 120, 285, false, false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // subState 1 shows the key image only on blink-on frames; subState 2 shows
                        // the selected item over its back image, with the left and right arrows 2
                        // pixels outside the back image's edges.
                        if (this.subState == 1) {
                            if (MainCanvas.isBlinkOn()) {
                                g.drawImage(this.keyImage, 120, 305, 3);
                            }
                        } else if (this.subState == 2) {
                            g.drawImage(this.miBackImage, 120, 305, 3);
                            g.drawImage(this.miImages[this.selectedIndex], 120, 305, 3);
                            this.owner.arrowLeft.draw(g, 120 - this.miBackImage.width / 2 - 2, 305, false, false);
                            this.owner.arrowRight.draw(g, 120 + this.miBackImage.width / 2 + 2, 305, false, false);
                        }
                        // Any optionState from 0 to 4 means a panel is open and is drawn over the
                        // menu; -1 adds nothing.
                        if (this.optionState == 2 || this.optionState == 3 || this.optionState == 1 || this.optionState == 0 || this.optionState == 4) {
                            if (this.optionState == 0 || this.optionState == 4) {
                                if (this.optionState == 4) {
                                    g.fillScreen(0, 0, 0, 240, 320);
                                    g.setColor(0xFFFFFF);
                                    g.drawString("\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f", 120, Config.centerY - 2, 33);
                                    this.owner.drawSoftKeyIcons(g, 2, 3, 0);
                                } else {
                                    // Settings panel: settingIndex picks the highlighted row, and
                                    // the confirm prompt wins over the reset notice, the same
                                    // order update checks the flags in.
                                    g.drawImage(this.owner.backgroundImage, 0, 0, 20);
                                    this.owner.drawOpMenuItem(g, this.settingIndex, false);
                                    this.owner.drawSoftKeyIcons(g, 2, 3, 0);
                                    if (this.confirmFlag) {
                                        this.owner.drawBannerTitle(g, TextResources.dialogTexts[5]);
                                    } else if (this.resetDone) {
                                        this.owner.drawBannerText(g, "\u91cd\u7f6e\u6210\u529f\uff01");
                                    }
                                }
                            } else {
                                if (this.optionState == 1) {
                                    this.owner.drawRankBoard(g, -1);
                                } else if (this.optionState == 2) {
                                    g.drawImage(this.owner.backgroundImage, 0, 0, 20);
                                    this.owner.drawHelp(g);
                                    g.resetClip();
                                } else if (this.optionState == 3) {
                                    g.drawImage(this.owner.backgroundImage, 0, 0, 20);
                                    this.owner.drawCredits(g);
                                    g.resetClip();
                                }
                                this.owner.drawSoftKeyIcons(g, -1, 3, 0);
                            }
                        }
                        break;
                    }
                    // Story screen: two fixed images, the banner loaded at tick 13, and the
                    // owner's pager, whose text is set when menu item 0 is chosen with no level
                    // cleared.
                    case 4:
                        g.drawImage(this.db0Image, 0, 0, 20);
                        g.drawImage(this.dbc2Image, 120, 0, 17);
                        g.drawImage(this.owner.bannerImage, 0, 320, 36);
                        this.owner.pager.draw(g);
                        break;
                    // Only lihua slots already switched on in update are drawn, each at its x and
                    // y pair from lihuaPositions.
                    case 5:
                        g.drawImage(this.lsImages[0], 0, 0, 20);
                        int idx5 = 0;
                        while (idx5 < 5) {
                            if (this.lihuaDone[idx5]) {
                                this.lihuaSprites[idx5].draw(g, this.lihuaPositions[idx5 * 2], this.lihuaPositions[idx5 * 2 + 1], false, false);
                            }
                            idx5++;
                        }
                        g.drawImage(this.allWinImage, 0, 320, 36);
                        this.owner.drawSoftKeyIcons(g, 2, -1, 0);
                        break;
                    // An image and three centred text lines, the first one line height above
                    // centerY and the last one line below.
                    case 6:
                        g.fillScreen(0, 0, 0, 240, 320);
                        g.drawImage(this.lastImage, 120, Config.centerY, 3);
                        this.owner.textFont.drawString(g, "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", 120, Config.centerY - this.owner.textFont.getLineHeight(), 33, 0xFFFFFF, -1);
                        this.owner.textFont.drawString(g, "\u5c3d\u5728\u6e38\u620f\u9891\u9053", 120, Config.centerY, 33, 0xFFFFFF, -1);
                        this.owner.textFont.drawString(g, "wap.gamesite.example", 120, Config.centerY + this.owner.textFont.getLineHeight(), 33, 0xFFFFFF, -1);
                        this.owner.drawConfirmExitKeys(g);
                        break;
                }
            }
        } catch (Exception e2) {
            System.out.println("menu render error at " + this.counter);
            e2.printStackTrace();
        }
    }

    /**
     * Enters state 3 and resets the menu selection and background blink. With flag true the
     * character plays animation 0 and the intro starts at subState 0; with false it plays
     * animation 1 and goes straight to the menu at subState 2, which is how going back from the
     * map or state 5 skips the intro.
     */
    private void beginPhase(boolean flag) {
        this.selectedIndex = 0;
        this.blinkFrame = 0;
        this.lastBlinkTime = System.currentTimeMillis();
        this.counter = 3;
        if (flag) {
            this.mainCharSprite.play(0, true, false, false);
            this.subState = 0;
        } else {
            this.mainCharSprite.play(1, true, true, false);
            this.subState = 2;
        }
        // Music plays only with sound on, as in resume.
        if (MainCanvas.soundPlayer != null && MainCanvas.toggleOn) {
            MainCanvas.soundPlayer.play(0, -1);
        }
    }

    public final void update(int elapsed) {
        // While the quit dialog is open nothing else updates: next sends the owner's midlet a web
        // request with its stored url, previous closes the dialog.
        if (this.quitDialogOpen) {
            if (this.owner.getNextPageKey()) {
                this.owner.midlet.WebRequest(this.owner.midlet.url);
            } else if (this.owner.getPrevPageKey()) {
                this.quitDialogOpen = false;
            }
            this.owner.resetKeys();
        } else {
            switch (this.counter) {
                // If both keys read as pressed in one frame, the later check wins and sound ends
                // up off.
                case 0:
                    if (this.owner.getNextPageKey()) {
                        this.counter = 1;
                        MainCanvas.toggleOn = true;
                    }
                    if (this.owner.getPrevPageKey()) {
                        this.counter = 1;
                        MainCanvas.toggleOn = false;
                    }
                    this.owner.resetKeys();
                    break;
                case 1:
                    // Each update adds one to tick and the switch loads at most one group of
                    // resources per step, spreading the work over frames so the bar can redraw
                    // between them; steps with no case only advance the bar. Order matters: the
                    // cursors built at 3, 22 and 24 wrap the sprite data loaded one step earlier.
                    this.tick++;
                    switch (this.tick) {
                        case 2:
                            this.mainCharAd = new SpriteData2();
                            this.mainCharAd.load("/mainchar.ad", null);
                            break;
                        case 3:
                            this.mainCharSprite = new AnimationCursor(this.mainCharAd);
                            break;
                        case 4:
                            this.keyImage = new ImageFrame("/key.png");
                            break;
                        case 5:
                            this.miImages = new ImageFrame[7];
                            int idx = 0;
                            while (idx < 7) {
                                this.miImages[idx] = new ImageFrame("/mi" + idx + ".png");
                                idx++;
                            }
                            break;
                        case 11:
                            this.miBackImage = new ImageFrame("/miback.png");
                            break;
                        case 12:
                            this.db0Image = new ImageFrame("/db0.png");
                            break;
                        case 13:
                            this.owner.bannerImage = new ImageFrame("/dbf.png");
                            break;
                        case 14:
                            this.dbc2Image = new ImageFrame("/dbc2.png");
                            break;
                        case 15:
                            this.lsImages = new ImageFrame[6];
                            int idxStage = 0;
                            while (idxStage < 6) {
                                this.lsImages[idxStage] = new ImageFrame("/ls" + idxStage + ".png");
                                idxStage++;
                            }
                            break;
                        case 21:
                            this.zhishiguangAd = new SpriteData2();
                            this.zhishiguangAd.load("/zhishiguang.ad", null);
                            break;
                        case 22:
                            this.zhishiSprite = new AnimationCursor(this.zhishiguangAd);
                            this.zhishiSprite.play(0, true, true, false);
                            break;
                        case 23:
                            this.zhishijianAd = new SpriteData2();
                            this.zhishijianAd.load("/zhishijiantou.ad", null);
                            break;
                        case 24:
                            this.zhishijianSprite = new AnimationCursor(this.zhishijianAd);
                            this.zhishijianSprite.play(0, true, true, false);
                            break;
                        case 62:
                            this.beImages = new ImageFrame[2];
                            int idxBe = 0;
                            while (idxBe < 2) {
                                this.beImages[idxBe] = new ImageFrame("/be" + idxBe + ".png");
                                idxBe++;
                            }
                            this.titleImage = new ImageFrame("/title.png");
                            break;
                        case 64:
                            this.owner.loadRankImages();
                            break;
                        case 66:
                            // Builds three sprite data sets from the same lihua.ad layout, each
                            // given its own set of twelve images chosen by the y, b or p file
                            // prefix.
                            this.lihuaAds = new SpriteData2[3];
                            int idxAds = 0;
                            while (idxAds < 3) {
                                this.lihuaAds[idxAds] = new SpriteData2();
                                ImageFrame[] lihuaImgs = new ImageFrame[12];
                                int idxImg = 0;
                                while (idxImg < 12) {
                                    if (idxAds == 0) {
                                        lihuaImgs[idxImg] = new ImageFrame("/y" + idxImg + ".png");
                                    } else if (idxAds == 1) {
                                        lihuaImgs[idxImg] = new ImageFrame("/b" + idxImg + ".png");
                                    } else if (idxAds == 2) {
                                        lihuaImgs[idxImg] = new ImageFrame("/p" + idxImg + ".png");
                                    }
                                    idxImg++;
                                }
                                this.lihuaAds[idxAds].load("/lihua.ad", lihuaImgs);
                                idxAds++;
                            }
                            break;
                        case 70:
                            // Creates five lihua slots, each bound to a random one of the three
                            // sets and playing a random animation at a random spot; slot i keeps
                            // its x at lihuaPositions[2i] and y at [2i+1], so slot 3 uses entries
                            // 6 and 7.
                            this.lihuaSprites = new AnimationCursor[5];
                            this.lihuaDone = new boolean[5];
                            int idxSprite = 0;
                            while (idxSprite < 5) {
                                this.lihuaSprites[idxSprite] = new AnimationCursor(this.lihuaAds[RandomUtil.nextInt(0, 2)]);
                                this.lihuaSprites[idxSprite].play(RandomUtil.nextInt(0, 1), true, false, false);
                                this.lihuaPositions[idxSprite * 2] = RandomUtil.nextInt(20, 220);
                                this.lihuaPositions[idxSprite * 2 + 1] = RandomUtil.nextInt(20, 300);
                                this.lihuaDone[idxSprite] = false;
                                idxSprite++;
                            }
                            this.lastSpawnTime = System.currentTimeMillis();
                            break;
                        case 71:
                            this.allWinImage = new ImageFrame("/allwin.png");
                            this.lastImage = new ImageFrame("/last.png");
                            break;
                        case 72:
                            this.owner.loadOpImages();
                            break;
                    }
                    // Loading ends on the 79th step. tick goes back to 0 so a later reload starts
                    // over, and counter takes the stored stage: 3 enters the menu without the
                    // intro, 5 restarts the spawn schedule, 1 would loop so the intro plays
                    // instead, and other stages are entered as they are. With no stage the intro
                    // plays.
                    if (this.tick > 78) {
                        this.tick = 0;
                        if (this.stage != 0) {
                            this.counter = this.stage;
                            if (this.counter == 3) {
                                this.beginPhase(false);
                            } else if (this.counter == 5) {
                                // Clears the spawn schedule so the five slots switch on again one
                                // by one from now.
                                this.spawnCount = 0;
                                this.lihuaDone = new boolean[5];
                                int idxDone = 0;
                                while (idxDone < 5) {
                                    this.lihuaDone[idxDone] = false;
                                    idxDone++;
                                }
                                this.lastSpawnTime = System.currentTimeMillis();
                            } else if (this.counter == 1) {
                                this.beginPhase(true);
                            }
                        } else {
                            this.beginPhase(true);
                        }
                        // States 0 and 1 are the prompt and loading screens, which stay silent;
                        // every other destination starts the music when sound is on.
                        if (this.counter != 1 && this.counter != 0 && MainCanvas.toggleOn) {
                            MainCanvas.soundPlayer.play(0, -1);
                        }
                    }
                    this.owner.resetKeys();
                    break;
                case 2:
                    // Both pointer sprites animate every frame; previous returns to the menu
                    // without the intro, and next or select calls changeScreen(3, 0) on the owner.
                    this.zhishijianSprite.advance(elapsed);
                    this.zhishiSprite.advance(elapsed);
                    if (this.owner.getPrevPageKey()) {
                        this.beginPhase(false);
                        this.owner.resetKeys();
                        break;
                    } else if (this.owner.getNextPageKey() || this.owner.keySelect) {
                        this.owner.changeScreen(3, 0);
                        break;
                    }
                    break;
                case 3:
                    // The background swaps whenever 200 ms of wall-clock time have passed since
                    // the last swap, independent of the elapsed argument.
                    if (System.currentTimeMillis() - this.lastBlinkTime >= 200L) {
                        this.blinkFrame ^= 1;
                        this.lastBlinkTime = System.currentTimeMillis();
                    }
                    this.mainCharSprite.advance(elapsed);
                    // subState 0 waits for the character's first animation to end, then loops
                    // animation 1 and shows the key prompt; subState 1 waits for select; subState
                    // 2 is the menu, where the four owner arrows animate.
                    if (this.subState == 0) {
                        if (!this.mainCharSprite.isPlaying()) {
                            this.owner.resetKeys();
                            this.subState = 1;
                            this.mainCharSprite.play(1, true, true, false);
                        }
                    } else if (this.subState == 1) {
                        if (this.owner.keySelect) {
                            this.owner.resetKeys();
                            this.subState = 2;
                        }
                    } else {
                        this.owner.arrowLeft.advance(elapsed);
                        this.owner.arrowRight.advance(elapsed);
                        this.owner.arrowUp.advance(elapsed);
                        this.owner.arrowDown.advance(elapsed);
                    }
                    if (this.subState == 2) {
                        // With no panel open the menu bar has focus; keys are cleared at the end
                        // of every frame here, so each press is handled once.
                        if (this.optionState == -1) {
                            if (this.owner.keyLeft) {
                                // Left and right step backwards and forwards through the seven menu
                                // items, wrapping at both ends.
                                this.selectedIndex--;
                                if (this.selectedIndex < 0) {
                                    this.selectedIndex = 6;
                                }
                            } else if (this.owner.keyRight) {
                                this.selectedIndex++;
                                if (this.selectedIndex >= 7) {
                                    this.selectedIndex = 0;
                                }
                            } else if (this.owner.getNextPageKey() || this.owner.keySelect) {
                                // Items by index: 0 starts play, 1 opens the quit dialog, 2 ranks,
                                // 3 settings, 4 help, 5 credits, 6 exit confirmation; 2 to 6 only
                                // open a panel through optionState and keep counter at 3.
                                switch (this.selectedIndex) {
                                    case 0:
                                        // With at least one level cleared the map opens directly;
                                        // otherwise the first story text plays and state 4 moves
                                        // on to the map when the pager finishes.
                                        if (MainCanvas.currentLevel > 0) {
                                            this.counter = 2;
                                        } else {
                                            this.counter = 4;
                                            this.owner.pager.setText(TextResources.storyTexts[0], false);
                                        }
                                        break;
                                    case 1:
                                        this.quitDialogOpen = true;
                                        break;
                                    case 2:
                                        this.optionState = 1;
                                        break;
                                    case 3:
                                        // Opening settings highlights the first row and clears any
                                        // pending reset confirmation.
                                        this.settingIndex = 0;
                                        this.confirmFlag = false;
                                        this.optionState = 0;
                                        break;
                                    case 4:
                                        this.owner.scrollIndex = 0;
                                        this.optionState = 2;
                                        break;
                                    case 5:
                                        this.owner.scrollOffset = 0;
                                        this.optionState = 3;
                                        break;
                                    case 6:
                                        this.optionState = 4;
                                        break;
                                }
                            }
                            this.owner.resetKeys();
                        } else if (this.optionState == 2 || this.optionState == 3 || this.optionState == 1 || this.optionState == 0 || this.optionState == 4) {
                            // Back closes a panel, except that in settings it first cancels a
                            // pending confirmation, and while the reset notice shows it is ignored
                            // without clearing keys.
                            if (this.owner.getPrevPageKey()) {
                                if (this.optionState == 0 && this.confirmFlag) {
                                    this.confirmFlag = false;
                                    this.owner.resetKeys();
                                } else if (this.resetDone) {
                                    // the reset notice stays until confirmed
                                } else {
                                    this.optionState = -1;
                                    this.owner.resetKeys();
                                }
                            } else if (this.owner.getNextPageKey() || this.owner.keySelect) {
                                // In settings, select on row 1 asks for confirmation, a second
                                // select resets the scores and saves them under the kitchen
                                // record, and a third clears the success notice. Ranks, help and
                                // credits ignore select; exit confirmation moves to state 6.
                                if (this.optionState == 4) {
                                    this.counter = 6;
                                    this.owner.resetKeys();
                                } else if (this.optionState == 0) {
                                    if (this.confirmFlag) {
                                        this.owner.resetScores();
                                        MainCanvas.writeRecord("kitchen", this.owner.encodeScores());
                                        this.owner.resetKeys();
                                        this.confirmFlag = false;
                                        this.resetDone = true;
                                    } else if (this.resetDone) {
                                        this.resetDone = false;
                                        this.owner.resetKeys();
                                    } else if (this.settingIndex == 1) {
                                        this.confirmFlag = true;
                                        this.owner.resetKeys();
                                    }
                                }
                            } else if (this.owner.keyUp || this.owner.keyDown) {
                                if (this.optionState == 0) {
                                    // Up and down flip between the two settings rows, 0 and 1.
                                    this.settingIndex ^= 1;
                                    this.owner.resetKeys();
                                }
                            } else if ((this.owner.keyLeft || this.owner.keyRight) && this.optionState == 0) {
                                // Left or right on row 0 toggles sound and starts or stops the
                                // music at once; on row 1 the keys are only cleared.
                                if (this.settingIndex == 0) {
                                    MainCanvas.toggleOn = !MainCanvas.toggleOn;
                                    if (MainCanvas.toggleOn) {
                                        MainCanvas.soundPlayer.play(0, -1);
                                    } else {
                                        MainCanvas.soundPlayer.stop();
                                    }
                                }
                                this.owner.resetKeys();
                            }
                        }
                    }
                    break;
                case 4:
                    // Once the pager reports finished, the map opens.
                    this.owner.pager.update(elapsed);
                    if (this.owner.pager.finished) {
                        this.counter = 2;
                    }
                    break;
                case 5:
                    // One more slot switches on every 2000 ms until all five run; spawnCount is
                    // both the count and the next slot to enable, so the guard keeps it below 5
                    // before indexing.
                    if (this.spawnCount < 5 && System.currentTimeMillis() - this.lastSpawnTime >= 2000L) {
                        this.lastSpawnTime = System.currentTimeMillis();
                        this.lihuaDone[this.spawnCount] = true;
                        this.spawnCount++;
                    }
                    int idxLihua = 0;
                    while (idxLihua < 5) {
                        if (this.lihuaDone[idxLihua]) {
                            this.lihuaSprites[idxLihua].advance(elapsed);
                            // A slot whose animation ended replays with a new random animation at
                            // a new random spot, so active slots keep looping while this state
                            // lasts.
                            if (!this.lihuaSprites[idxLihua].isPlaying()) {
                                this.lihuaSprites[idxLihua].play(RandomUtil.nextInt(0, 1), true, false, false);
                                this.lihuaPositions[idxLihua * 2] = RandomUtil.nextInt(20, 220);
                                this.lihuaPositions[idxLihua * 2 + 1] = RandomUtil.nextInt(20, 300);
                            }
                        }
                        idxLihua++;
                    }
                    // Next clears the score and level, saves that record, and returns to the menu
                    // without the intro.
                    if (this.owner.getNextPageKey()) {
                        MainCanvas.totalScore = 0;
                        MainCanvas.currentLevel = 0;
                        MainCanvas.writeRecord("kitchen", this.owner.encodeScores());
                        this.beginPhase(false);
                        this.owner.resetKeys();
                    }
                    break;
                case 6:
                    // Previous shuts the owner down; next sends the same web request as the quit
                    // dialog.
                    if (this.owner.getPrevPageKey()) {
                        this.owner.shutdown();
                    } else if (this.owner.getNextPageKey()) {
                        this.owner.midlet.WebRequest(this.owner.midlet.url);
                    }
                    break;
            }
        }
    }

    // State variables
    private boolean quitDialogOpen = false;
    /**
     * 0 while the intro animation plays, 1 while the key prompt waits, 2 once the menu is shown.
     */
    private int subState;
    /**
     * -1 when no panel is open; 0 settings, 1 ranks, 2 help, 3 credits, 4 exit confirmation.
     */
    private int optionState = -1;
    /**
     * Menu item from 0 to 6, also the index into miImages.
     */
    private int selectedIndex = 0;
    /**
     * Settings row: 0 toggles sound, 1 resets scores; flipped with XOR 1.
     */
    private int settingIndex = 0;
    /**
     * Set by select on the reset row while a second select is awaited.
     */
    private boolean confirmFlag = false;
    /**
     * Set once scores were reset; the notice stays until select is pressed.
     */
    private boolean resetDone = false;
    /**
     * 0 or 1, the index into beImages for the title background.
     */
    private int blinkFrame = 0;
    private long lastBlinkTime;

    // Image / sprite references
    private SpriteData2 mainCharAd = null;
    private AnimationCursor mainCharSprite = null;
    private ImageFrame keyImage = null;
    private ImageFrame miBackImage = null;
    private ImageFrame[] miImages = null;
    private ImageFrame db0Image = null;
    private ImageFrame dbc2Image = null;
    private ImageFrame[] lsImages = null;
    private SpriteData2 zhishiguangAd = null;
    private SpriteData2 zhishijianAd = null;
    private AnimationCursor zhishiSprite = null;
    private AnimationCursor zhishijianSprite = null;
    private ImageFrame[] beImages = null;
    private SpriteData2[] lihuaAds = null;
    private AnimationCursor[] lihuaSprites = null;
    /**
     * Five x,y pairs for the lihua slots, x at even and y at odd indices.
     */
    private int[] lihuaPositions = new int[10];
    /**
     * Which of the five lihua slots are currently drawn and animated.
     */
    private boolean[] lihuaDone = null;
    private long lastSpawnTime = 0L;
    /**
     * Slots switched on since state 5 began, from 0 to 5.
     */
    private int spawnCount = 0;
    private ImageFrame allWinImage = null;
    private ImageFrame lastImage = null;
    private ImageFrame titleImage = null;

    /**
     * Positions of stage map overlays lsImages[1] to [4], in that order.
     */
    private final int[][] lsPositions = new int[][]{
            {163, 179}, {149, 5}, {0, 0}, {85, 106}
    };

    /**
     * Marker positions on the stage map for levels 0 to 15, indexed by currentLevel.
     */
    private final int[][] stagePositions = new int[][]{
            {63, 306}, {97, 299}, {131, 306}, {168, 296},
            {146, 248}, {155, 205}, {168, 168}, {161, 123},
            {134, 89}, {99, 70}, {73, 90}, {51, 120},
            {41, 162}, {62, 188}, {73, 222}, {108, 236}
    };
}

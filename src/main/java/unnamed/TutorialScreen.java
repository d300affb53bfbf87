/*
 * Draws a tutorial panel over a target screen and steps it through several scripted sequences.
 * Each next method loads its texts on first use, moves the camera and places a marker Effect of
 * kind -9, sets the pages for its current step, then increments that sequence's static counter.
 * advance walks through the pages of a step and, on its last page, picks by Board.mapId which
 * sequence continues, whether the result is shown, or whether Game.tutorial is cleared. The
 * counters and the position and key arrays are static, so they survive the new instances created
 * between levels; reset sets them all back to zero.
 */
package unnamed;

import main.Game;
import main.MainCanvas;

import javax.microedition.lcdui.Graphics;

public final class TutorialScreen extends BaseScreen {
    /**
     * offsetX is the side margin used on both sides when sizing the panel and wrapping text;
     * offsetY is the panel's top.
     */
    private int offsetX;
    private int offsetY;
    private int panelHeight;
    /**
     * page indexes pages, and each page holds the wrapped lines of one text.
     */
    private int page;
    private String[][] pages;
    public byte frameTick = 0;
    /**
     * The panel draws and filters keys only while this screen is current and Game has no active
     * screen.
     */
    private static GameScreen targetScreen;
    // The panel paints the screen it is about (render); Game paints any other screen itself
    public static boolean paintsScreen() {
        return targetScreen == Game.currentScreen && Game.activeScreen == null;
    }
    public static int tipStep = 0;
    private String[][] tipLines;
    private static int stageStep = 0;
    private String[][] stageTexts;
    public static boolean active = false;
    private static int introStep = 0;
    private String[][] introTexts;
    public static int setupStep = 0;
    /**
     * Shared by every sequence and overwritten by whichever next method ran last; advance,
     * advanceLevel and isKeyAllowed read whatever is left in them.
     */
    private static short[] xPositions;
    private static short[] yPositions;
    private String[][] setupTexts;
    private String[][] scriptTexts;
    private static int scriptStep = 0;
    public static int waveStep = 0;
    private static int finalStep = 0;
    private String[][] waveTexts;
    private String[][] finalTexts;
    private static byte[] keyCodes;
    private static int levelStep = 0;
    private String[][] levelTexts;
    public static boolean resultShown = false;
    /**
     * One MapScreen selection per intro step: steps 0 to 4 set one, step 5 shows text without one,
     * and step 6 ends the intro.
     */
    private static byte[] introPins = new byte[]{3, 7, 4, 1, 5};

    public TutorialScreen() {
        // Each new instance clears resultShown and active, so a later level starts without the
        // previous result state.
        resultShown = false;
        active = true;
        offsetX = 10;
        page = 0;
        // Confirm is bound to a TutorialNextAction for this instance, with an empty label.
        super.okTarget = new Action("", new TutorialNextAction(this));
        super.backTarget = new Action(Strings.backLabel, new TutorialBackAction());
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void update() {
        if (active) {
            super.update();
        }
        if (active && targetScreen == Game.currentScreen && Game.activeScreen == null) {
            if (pages != null) {
                boolean[] keys = Game.keysPressed;
                // While pages are loaded, keysPressed entries 2, 4, 6 and 8 are cleared on every
                // update.
                keys[8] = false;
                keys[6] = false;
                keys[4] = false;
                keys[2] = false;
            }
            // Before the last page, entries 12, 13 and 5 are cleared too, except on
            // ItemGridScreen, so those keys only pass once the last page is up.
            if (pages != null && this.page < pages.length - 1 && Game.currentScreen != ItemGridScreen.instance) {
                Game.keysPressed[12] = Game.keysPressed[13] = false;
                Game.keys[5] = false;
                Game.keysPressed[5] = false;
            }
        }

    }

    private void layoutPanel() {
        // Height is the number of lines times lineSpacing plus two spacingBase, and never less
        // than two lines: with lineSpacing 12 and spacingBase 4, one line gives 20, which is
        // raised to 32, and three lines give 44.
        this.panelHeight = this.pages[this.page].length * BaseScreen.lineSpacing + (BaseScreen.spacingBase << 1);
        if (this.panelHeight < (BaseScreen.lineSpacing << 1) + (BaseScreen.spacingBase << 1)) {
            this.panelHeight = (BaseScreen.lineSpacing << 1) + (BaseScreen.spacingBase << 1);
        }

        this.offsetY = 5;
    }

    @Override
    public final void render(Graphics g) {
        if (targetScreen == Game.currentScreen && Game.activeScreen == null) {
            // The target screen and the world are drawn first so that the panel lies on top.
            Game.paintCurrentScreen(g);
            MainCanvas.paintWorld(g);
            // While inactive, the panel is skipped on 3 frames out of every 20, so it blinks.
            if (active || Game.frame % 20 > 2) {
                Bubble.drawFrame(g, this.offsetX, this.offsetY, Game.screenWidth - (this.offsetX << 1), this.panelHeight, 16777215, 1, (byte) 0);
                if (this.pages != null && this.pages[this.page] != null) {
                    int moveY = 0;
                    if (this.pages[this.page].length == 1) {
                        moveY = 2;
                    }

                    for (int i = 0; i < this.pages[this.page].length; ++i) {
                        Game.font.drawText(g, this.pages[this.page][i], this.offsetX + (Game.screenWidth - (this.offsetX << 1)) / 2, this.offsetY + this.panelHeight / 2 - this.pages[this.page].length * BaseScreen.lineSpacing / 2 + i * BaseScreen.lineSpacing - moveY, 2);
                    }

                    // Cycles from 0 to 7, one step per rendered frame that has text.
                    ++this.frameTick;
                    if (this.frameTick >= 8) {
                        this.frameTick = 0;
                    }

                    // The translation to the map's or the camera's scroll stays in place for
                    // super.render below.
                    if (Game.currentScreen == MapScreen.instance) {
                        g.translate(-MapScreen.scrollX + MapScreen.getInstance().offsetX, -MapScreen.scrollY + MapScreen.getInstance().offsetY);
                    } else {
                        g.translate(-ScrollCamera.getInstance().scrollX, -ScrollCamera.getInstance().scrollY);
                    }
                }
            }

            if (active) {
                super.render(g);
                // The hint is drawn half the time, and all the time in the highlight font while
                // key 5 is held.
                if (Game.frame % 10 > 5 || Game.keys[5]) {
                    FontStyle font = Game.font;
                    if (Game.keys[5]) {
                        font = Game.highlightFont;
                    }

                    font.drawText(g, Strings.nextHint, Game.centerX, Game.bottomY + Game.bottomBar / 2 - BaseScreen.lineHeightBase / 2, 2);
                }
            }
        }

    }

    public final void nextIntro() {
        // After the last pin and one more text step, the tutorial is cleared and a one-byte record
        // is written under STORE.
        if (introStep == introPins.length + 1) {
            Game.tutorial = null;
            Game.tutorialActive = false;
            MathUtil2.saveRecord(STORE, new byte[] {1});
        } else {
            if (introTexts == null) {
                introTexts = Strings.loadIntroTexts();
            }

            targetScreen = MapScreen.instance;
            active = true;
            if (introStep < introPins.length) {
                MapScreen.getInstance().selectedIndex = introPins[introStep];
            }

            // Pages go to Game.tutorial, not necessarily this instance.
            Game.tutorial.setPages(introTexts[introStep]);
            ++introStep;
        }
    }

    private void setPages(String[] texts) {
        this.pages = new String[texts.length][];

        for (int i = 0; i < this.pages.length; ++i) {
            // Wrap width is screenWidth minus both margins minus 35 times scale: 240 - 20 - 35 =
            // 185 at scale 1.
            this.pages[i] = Game.font.wrapText(texts[i], Game.screenWidth - (this.offsetX << 1) - 35 * BaseScreen.scale);
        }

        this.layoutPanel();
        active = true;
    }

    public final void nextSetup() {
        if (setupTexts == null) {
            setupTexts = Strings.loadSetupTexts();
        }

        // The arrays are rebuilt on every call, overwriting whatever another sequence left in
        // them.
        targetScreen = CityMapScreen.instance;
        xPositions = new short[3];
        xPositions[0] = 180;
        xPositions[1] = 312;
        xPositions[2] = 720;
        keyCodes = new byte[]{10, 100, 107};
        // Step 0 places its marker without moving the camera, steps 1 and 2 centre the camera on
        // their x, and step 3 shows the result at (288, 150).
        if (setupStep != 0) {
            if (setupStep == xPositions.length) {
                this.showResult(288, 150);
                return;
            }

            ScrollCamera.getInstance().centerOn(xPositions[setupStep] * BaseScreen.scale, 20 * BaseScreen.scale);
            ScrollCamera.transitioning = true;
        }

        Effect effect = new Effect(-9, xPositions[setupStep], 50, 20);
        Board.objects.addElement(effect);
        Board.sortObjects(Board.objects);
        Game.tutorial.setPages(setupTexts[setupStep]);
        ++setupStep;
    }

    public final void nextScript() {
        if (scriptTexts == null) {
            scriptTexts = Strings.loadScriptTexts();
        }

        targetScreen = CityMapScreen.instance;
        xPositions = new short[3];
        xPositions[0] = 865;
        xPositions[1] = 445;
        xPositions[2] = 95;
        keyCodes = new byte[]{57, 104, 58, 100, 107};
        // Step 0 sets text only; advance adds the camera move and marker for it on its last page.
        // Steps 1 and 2 add both here, and step 3 shows the result at (640, 150).
        if (scriptStep != 0) {
            if (scriptStep == xPositions.length) {
                this.showResult(640, 150);
                return;
            }

            ScrollCamera.getInstance().centerOn(xPositions[scriptStep] * BaseScreen.scale, 20 * BaseScreen.scale);
            ScrollCamera.transitioning = true;
            Effect effect = new Effect(-9, xPositions[scriptStep], 50, 20);
            Board.objects.addElement(effect);
            Board.sortObjects(Board.objects);
        }

        Game.tutorial.setPages(scriptTexts[scriptStep]);
        ++scriptStep;
    }

    // Once the closing texts show any key goes through; before that only the key expected by the current step is let through.
    public static boolean isKeyAllowed(int key) {
        if (resultShown) {
            return true;
        } else {
            switch (Board.mapId) {
                case 9:
                    // For maps 9 and 23 the index is the step already shown, the counter minus
                    // one.
                    if (setupStep - 1 < keyCodes.length && key == keyCodes[setupStep - 1]) {
                        return true;
                    }
                    break;
                case 23:
                    if (scriptStep - 1 < keyCodes.length && key == keyCodes[scriptStep - 1]) {
                        return true;
                    }
                    break;
                case 25:
                    if (waveStep <= keyCodes.length && key == keyCodes[waveStep - 1]) {
                        return true;
                    }
                    break;
                case 57:
                    if (stageStep <= keyCodes.length && key == keyCodes[stageStep - 1]) {
                        return true;
                    }
            }

            return false;
        }
    }

    public final void nextWave(GameScreen screen) {
        if (waveTexts == null) {
            waveTexts = Strings.loadWaveTexts();
        }

        targetScreen = screen;
        // The arrays are set only at step 0; later steps read them back, so another sequence
        // writing them in between moves these markers.
        if (waveStep == 0) {
            xPositions = new short[]{372, -1, -1, 220};
            yPositions = new short[]{25, -1, -1, 25};
            keyCodes = new byte[]{52, -1, -1, 24};
        } else if (waveStep == waveTexts.length) {
            this.showResult(170, 150);
            return;
        }

        // Step 1 removes the marker left by step 0 before placing its own.
        if (waveStep == 1) {
            removeMarkers();
        }

        Effect effect = new Effect(-9, xPositions[waveStep], yPositions[waveStep], 20);
        Board.objects.addElement(effect);
        Board.sortObjects(Board.objects);
        ScrollCamera.getInstance().centerOn(xPositions[waveStep] * BaseScreen.scale, 20 * BaseScreen.scale);
        ScrollCamera.transitioning = true;
        Game.tutorial.setPages(waveTexts[waveStep]);
        ++waveStep;
    }

    public final void nextFinal() {
        if (finalTexts == null) {
            finalTexts = Strings.loadFinalTexts();
        }

        // Only sets the text; it moves no camera, places no marker and has no end check.
        Game.tutorial.setPages(finalTexts[finalStep]);
        ++finalStep;
    }

    private void nextLevel() {
        if (levelTexts == null) {
            levelTexts = Strings.loadLevelTexts();
        }

        targetScreen = FarmScreen.instance;
        int pos;
        { // at each step: the shop's tips (nextWave) lay their own positions out in these arrays meanwhile
            xPositions = new short[]{(short) (FarmScreen.getInstance().plotCells[0].x * Board.tileSize + 12), (short) (FarmScreen.farmEdge.x + 12), (short) FarmScreen.cooldownTicks, (short) FarmScreen.silo.x, (short) (FarmScreen.farmStart.x + 12)};
            yPositions = new short[]{36, 36, (short) (FarmScreen.pendingCount + 15), 36, 36};
        }

        pos = levelStep;
        // Steps 0 to 2 share position 0, and steps 3 to 6 map to positions 1 to 4. Any higher step
        // keeps its own value as the index.
        if (levelStep < 3) {
            pos = 0;
        } else if (levelStep == 3) {
            pos = 1;
        } else if (levelStep == 4) {
            pos = 2;
        } else if (levelStep == 5) {
            pos = 3;
        } else if (levelStep == 6) {
            pos = 4;
        }

        // Steps 3 and 6 only move the camera; the other steps also place a marker.
        if (levelStep < 3 || levelStep == 4 || levelStep == 5) {
            Effect effect = new Effect(-9, xPositions[pos], yPositions[pos], 20);
            Board.objects.addElement(effect);
            Board.sortObjects(Board.objects);
        }

        ScrollCamera.getInstance().centerOn(xPositions[pos] * BaseScreen.scale, 36 * BaseScreen.scale);
        ScrollCamera.transitioning = true;
        Game.tutorial.setPages(levelTexts[levelStep]);
        ++levelStep;
        // The farm's back target is removed at every level step.
        FarmScreen.getInstance().backTarget = null;
    }

    public final void nextStage(GameScreen screen) {
        if (stageTexts == null) {
            stageTexts = Strings.loadStageTexts();
        }

        targetScreen = screen;
        // Only step 0 sets the arrays, places the marker and centres the camera, without starting
        // a transition; later steps only set the transition flag, and stepping past the last text
        // shows the result at (180, 240).
        if (stageStep == 0) {
            xPositions = new short[]{192};
            keyCodes = new byte[]{56};
            Effect effect = new Effect(-9, xPositions[stageStep] + 12, 135, 20);
            Board.objects.addElement(effect);
            Board.sortObjects(Board.objects);
            ScrollCamera.getInstance().centerOn((xPositions[stageStep] + 12) * BaseScreen.scale, 130 * BaseScreen.scale);
        } else {
            if (stageStep == stageTexts.length) {
                this.showResult(180, 240);
                return;
            }

            ScrollCamera.transitioning = true;
        }

        Game.tutorial.setPages(stageTexts[stageStep]);
        ++stageStep;
    }

    public final void nextTip() {
        if (tipLines == null) {
            tipLines = Strings.loadTipTexts();
        }

        targetScreen = CityMapScreen.instance;
        // Step 0 only sets the expected key; steps 1 to 3 use position entries 0 to 2; later steps
        // stop the camera transition.
        if (tipStep == 0) {
            keyCodes = new byte[]{56};
        } else {
            if (tipStep == tipLines.length) {
                this.showResult(170, 170);
                return;
            }

            if (tipStep < 4) {
                xPositions = new short[]{12, 480, 230};
                yPositions = new short[]{110, 110, 12};
                ScrollCamera.getInstance().centerOn(xPositions[tipStep - 1] * BaseScreen.scale, yPositions[tipStep - 1] * BaseScreen.scale);
                ScrollCamera.transitioning = true;
                Effect effect = new Effect(-9, xPositions[tipStep - 1], yPositions[tipStep - 1], 20);
                Board.objects.addElement(effect);
                Board.sortObjects(Board.objects);
            } else {
                ScrollCamera.transitioning = false;
            }
        }

        Game.tutorial.setPages(tipLines[tipStep]);
        ++tipStep;
    }

    private static void removeMarkers() {
        for (int i = 0; i < Board.objects.size(); ++i) {
            Display2 display = (Display2) Board.objects.elementAt(i);
            // The cast to Effect runs only after the category 1 check.
            if (display.category == 1 && ((Effect) display).kind == -9) {
                Board.objects.removeElement(display);
                // Steps back one place so the element that shifted into slot i is also checked.
                --i;
            }
        }

    }

    private void showResult(int x, int y) {
        this.page = 0;
        // From here isKeyAllowed lets every key through, and the step counters no longer matter
        // for keys.
        resultShown = true;
        removeMarkers();
        Effect effect = new Effect(-9, x, y, 20);
        Board.objects.addElement(effect);
        Board.sortObjects(Board.objects);
        ScrollCamera.getInstance().centerOn(x * BaseScreen.scale, y * BaseScreen.scale);
        ScrollCamera.transitioning = true;
        String[] result = Strings.loadResultTexts();
        Game.tutorial.setPages(result);
    }

    public static void advanceLevel() {
        int pos = levelStep;
        // Uses the same step-to-position mapping as nextLevel for steps 0 to 4, with steps 5 and
        // up indexing by the step itself.
        if (levelStep < 3) {
            pos = 0;
        } else if (levelStep == 3) {
            pos = 1;
        } else if (levelStep == 4) {
            pos = 2;
        }

        // A new level step starts when no arrays exist yet or the position fits them: with
        // levelStep 2, pos is 0 and it starts; with five entries and levelStep 5, it does not.
        if (xPositions == null || pos < xPositions.length) {
            Game.tutorial = new TutorialScreen();
            Game.tutorial.nextLevel();
        }

    }

    // The tutorial starts on entering the map until it has ended once on this phone (record store STORE)
    private static final String STORE = "tutorial";

    public static void load() {
        if (TipRotator.loadText(STORE) == null) {
            reset();
        }
    }

    public static void reset() {
        // Clears every counter and the result flag, and marks the tutorial as active for the game.
        Game.tutorialActive = true;
        levelStep = 0;
        waveStep = 0;
        tipStep = 0;
        setupStep = 0;
        introStep = 0;
        stageStep = 0;
        scriptStep = 0;
        finalStep = 0;
        resultShown = false;
        active = false;
    }

    static void advance(TutorialScreen tut) {
        // A step with more pages moves to the next one and recomputes the panel height for it.
        if (tut.page < tut.pages.length - 1) {
            ++tut.page;
            active = true;
            tut.layoutPanel();
            if (Board.mapId == 23) {
                if (scriptStep == 1 && tut.page == tut.pages.length - 1) {
                    // These camera coordinates are not multiplied by BaseScreen.scale, unlike the
                    // calls in the next methods.
                    ScrollCamera.getInstance().centerOn(xPositions[0], 20);
                    ScrollCamera.transitioning = true;
                    Effect effect = new Effect(-9, xPositions[scriptStep - 1], 50, 20);
                    Board.objects.addElement(effect);
                    Board.sortObjects(Board.objects);
                }
            } else if (Board.mapId == 9 && setupStep == 1 && tut.page == tut.pages.length - 1) {
                ScrollCamera.getInstance().centerOn(xPositions[0], 20);
                ScrollCamera.transitioning = true;
            }
        } else if (tut.page == tut.pages.length - 1) {
            // On the last page the camera transition stops before the map-specific handling.
            ScrollCamera.transitioning = false;
            if (100 == Board.mapId) {
                Game.tutorial = null;
                return;
            }

            if (Game.currentScreen == MapScreen.instance && tut.introTexts != null && introStep <= tut.introTexts.length) {
                // the intro's next page, from its first line (after its last page the intro ends)
                tut.page = 0;
                tut.nextIntro();
                return;
            }

            if (Board.mapId == 24) {
                // Level steps 3 to 6 clear the markers and continue in a fresh instance.
                if (levelStep == 3 || levelStep == 4 || levelStep == 5 || levelStep == 6) {
                    removeMarkers();
                    Game.tutorial = new TutorialScreen();
                    Game.tutorial.nextLevel();
                    active = true;
                    return;
                }

                // Step 7 shows the result only once, since resultShown is then true.
                if (levelStep == 7 && active && !resultShown) {
                    tut.showResult(470, 168);
                    return;
                }
                if (resultShown) { // the end's last key: the panel closes, the farm's keys are its own again
                    Game.tutorial = null;
                    FarmScreen.getInstance().onCommand(5, -1);
                }
            } else if (Board.mapId == 25) {
                // On map 25 the panel is closed one step before the last wave text; otherwise it
                // falls through and deactivates.
                if (waveStep == tut.waveTexts.length - 1) {
                    Game.tutorial = null;
                }
            } else if (Board.mapId == 13) {
                // Map 13 moves on to the next tip until the result has been shown.
                tut.page = 0;
                if (!resultShown) {
                    tut.nextTip();
                    return;
                }
            }

            tut.offsetY = 5;
            // Deactivated, the panel stays drawn but blinks, the hint is hidden and update stops
            // filtering keys.
            active = false;
        }

    }
}

package unnamed;

import main.Game;
import main.MainCanvas;

import javax.microedition.lcdui.Graphics;

public final class TutorialScreen extends BaseScreen {
    private int offsetX;
    private int offsetY;
    private int panelHeight;
    private int lineIndex;
    private String[][] lines;
    public byte frameTick = 0;
    private static GameScreen pendingState;
    // The panel paints the screen it is about (render); Game paints any other screen itself
    public static boolean paintsScreen() {
        return pendingState == Game.currentScreen && Game.activeScreen == null;
    }
    public static int nodeStep = 0;
    private String[][] tipLines;
    private static int stageStep = 0;
    private String[][] stageTexts;
    public static boolean active = false;
    private static int introStep = 0;
    private String[][] introTexts;
    public static int setupStep = 0;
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
    public static boolean skipping = false;
    private static byte[] introKeys = new byte[]{3, 7, 4, 1, 5};

    public TutorialScreen() {
        skipping = false;
        active = true;
        offsetX = 10;
        lineIndex = 0;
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
        if (active && pendingState == Game.currentScreen && Game.activeScreen == null) {
            if (lines != null) {
                boolean[] keys = Game.keysPressed;
                keys[8] = false;
                keys[6] = false;
                keys[4] = false;
                keys[2] = false;
            }
            if (lines != null && this.lineIndex < lines.length - 1 && Game.currentScreen != ItemGridScreen.instance) {
                Game.keysPressed[12] = Game.keysPressed[13] = false;
                Game.keys[5] = false;
                Game.keysPressed[5] = false;
            }
        }

    }

    private void layoutPanel() {
        this.panelHeight = this.lines[this.lineIndex].length * BaseScreen.lineSpacing + (BaseScreen.spacingBase << 1);
        if (this.panelHeight < (BaseScreen.lineSpacing << 1) + (BaseScreen.spacingBase << 1)) {
            this.panelHeight = (BaseScreen.lineSpacing << 1) + (BaseScreen.spacingBase << 1);
        }

        this.offsetY = 5;
    }

    @Override
    public final void render(Graphics g) {
        if (pendingState == Game.currentScreen && Game.activeScreen == null) {
            Game.paintCurrentScreen(g);
            MainCanvas.paintWorld(g);
            if (active || Game.frame % 20 > 2) {
                Bubble.drawFrame(g, this.offsetX, this.offsetY, Game.screenWidth - (this.offsetX << 1), this.panelHeight, 16777215, 1, (byte) 0);
                if (this.lines != null && this.lines[this.lineIndex] != null) {
                    int moveY = 0;
                    if (this.lines[this.lineIndex].length == 1) {
                        moveY = 2;
                    }

                    for (int i = 0; i < this.lines[this.lineIndex].length; ++i) {
                        Game.font.drawText(g, this.lines[this.lineIndex][i], this.offsetX + (Game.screenWidth - (this.offsetX << 1)) / 2, this.offsetY + this.panelHeight / 2 - this.lines[this.lineIndex].length * BaseScreen.lineSpacing / 2 + i * BaseScreen.lineSpacing - moveY, 2);
                    }

                    ++this.frameTick;
                    if (this.frameTick >= 8) {
                        this.frameTick = 0;
                    }

                    if (Game.currentScreen == MapScreen.instance) {
                        g.translate(-MapScreen.scrollX + MapScreen.getInstance().offsetX, -MapScreen.scrollY + MapScreen.getInstance().offsetY);
                    } else {
                        g.translate(-ScrollCamera.getInstance().scrollX, -ScrollCamera.getInstance().scrollY);
                    }
                }
            }

            if (active) {
                super.render(g);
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
        if (introStep == introKeys.length + 1) {
            Game.tutorial = null;
            Game.tutorialActive = false;
            MathUtil2.saveRecord(STORE, new byte[] {1});
        } else {
            if (introTexts == null) {
                introTexts = Strings.loadIntroTexts();
            }

            pendingState = MapScreen.instance;
            active = true;
            if (introStep < introKeys.length) {
                MapScreen.getInstance().selectedIndex = introKeys[introStep];
            }

            Game.tutorial.setLines(introTexts[introStep]);
            ++introStep;
        }
    }

    private void setLines(String[] texts) {
        this.lines = new String[texts.length][];

        for (int i = 0; i < this.lines.length; ++i) {
            this.lines[i] = Game.font.wrapText(texts[i], Game.screenWidth - (this.offsetX << 1) - 35 * BaseScreen.scale);
        }

        this.layoutPanel();
        active = true;
    }

    public final void nextSetup() {
        if (setupTexts == null) {
            setupTexts = Strings.loadSetupTexts();
        }

        pendingState = CityMapScreen.instance;
        xPositions = new short[3];
        xPositions[0] = 180;
        xPositions[1] = 312;
        xPositions[2] = 720;
        keyCodes = new byte[]{10, 100, 107};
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
        Game.tutorial.setLines(setupTexts[setupStep]);
        ++setupStep;
    }

    public final void nextScript() {
        if (scriptTexts == null) {
            scriptTexts = Strings.loadScriptTexts();
        }

        pendingState = CityMapScreen.instance;
        xPositions = new short[3];
        xPositions[0] = 865;
        xPositions[1] = 445;
        xPositions[2] = 95;
        keyCodes = new byte[]{57, 104, 58, 100, 107};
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

        Game.tutorial.setLines(scriptTexts[scriptStep]);
        ++scriptStep;
    }

    // Unless the tutorial is being skipped, only the key expected by the current step is let through.
    public static boolean isKeyAllowed(int key) {
        if (skipping) {
            return true;
        } else {
            switch (Board.mapId) {
                case 9:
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

    public final void nextWave(GameScreen state) {
        if (waveTexts == null) {
            waveTexts = Strings.loadWaveTexts();
        }

        pendingState = state;
        if (waveStep == 0) {
            xPositions = new short[]{372, -1, -1, 220};
            yPositions = new short[]{25, -1, -1, 25};
            keyCodes = new byte[]{52, -1, -1, 24};
        } else if (waveStep == waveTexts.length) {
            this.showResult(170, 150);
            return;
        }

        if (waveStep == 1) {
            removeMarkers();
        }

        Effect effect = new Effect(-9, xPositions[waveStep], yPositions[waveStep], 20);
        Board.objects.addElement(effect);
        Board.sortObjects(Board.objects);
        ScrollCamera.getInstance().centerOn(xPositions[waveStep] * BaseScreen.scale, 20 * BaseScreen.scale);
        ScrollCamera.transitioning = true;
        Game.tutorial.setLines(waveTexts[waveStep]);
        ++waveStep;
    }

    public final void nextFinal() {
        if (finalTexts == null) {
            finalTexts = Strings.loadFinalTexts();
        }

        Game.tutorial.setLines(finalTexts[finalStep]);
        ++finalStep;
    }

    private void nextLevel() {
        if (levelTexts == null) {
            levelTexts = Strings.loadLevelTexts();
        }

        pendingState = FarmScreen.instance;
        int pos;
        { // at each step: the shop's tips (nextWave) lay their own positions out in these arrays meanwhile
            xPositions = new short[]{(short) (FarmScreen.getInstance().plotCells[0].x * Board.tileSize + 12), (short) (FarmScreen.farmEdge.x + 12), (short) FarmScreen.cooldownTicks, (short) ((Display2) FarmScreen.silo).x, (short) (FarmScreen.farmStart.x + 12)};
            yPositions = new short[]{36, 36, (short) (FarmScreen.pendingCount + 15), 36, 36};
        }

        pos = levelStep;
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

        if (levelStep < 3 || levelStep == 4 || levelStep == 5) {
            Effect effect = new Effect(-9, xPositions[pos], yPositions[pos], 20);
            Board.objects.addElement(effect);
            Board.sortObjects(Board.objects);
        }

        ScrollCamera.getInstance().centerOn(xPositions[pos] * BaseScreen.scale, 36 * BaseScreen.scale);
        ScrollCamera.transitioning = true;
        Game.tutorial.setLines(levelTexts[levelStep]);
        ++levelStep;
        ((BaseScreen) FarmScreen.getInstance()).backTarget = null;
    }

    public final void nextStage(GameScreen state) {
        if (stageTexts == null) {
            stageTexts = Strings.loadStageTexts();
        }

        pendingState = state;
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

        Game.tutorial.setLines(stageTexts[stageStep]);
        ++stageStep;
    }

    public final void nextNode() {
        if (tipLines == null) {
            tipLines = Strings.loadTipTexts();
        }

        pendingState = CityMapScreen.instance;
        if (nodeStep == 0) {
            keyCodes = new byte[]{56};
        } else {
            if (nodeStep == tipLines.length) {
                this.showResult(170, 170);
                return;
            }

            if (nodeStep < 4) {
                xPositions = new short[]{12, 480, 230};
                yPositions = new short[]{110, 110, 12};
                ScrollCamera.getInstance().centerOn(xPositions[nodeStep - 1] * BaseScreen.scale, yPositions[nodeStep - 1] * BaseScreen.scale);
                ScrollCamera.transitioning = true;
                Effect effect = new Effect(-9, xPositions[nodeStep - 1], yPositions[nodeStep - 1], 20);
                Board.objects.addElement(effect);
                Board.sortObjects(Board.objects);
            } else {
                ScrollCamera.transitioning = false;
            }
        }

        Game.tutorial.setLines(tipLines[nodeStep]);
        ++nodeStep;
    }

    private static void removeMarkers() {
        for (int i = 0; i < Board.objects.size(); ++i) {
            Display2 display = (Display2) Board.objects.elementAt(i);
            if (display.category == 1 && ((Effect) display).kind == -9) {
                Board.objects.removeElement(display);
                --i;
            }
        }

    }

    private void showResult(int x, int y) {
        this.lineIndex = 0;
        skipping = true;
        removeMarkers();
        Effect effect = new Effect(-9, x, y, 20);
        Board.objects.addElement(effect);
        Board.sortObjects(Board.objects);
        ScrollCamera.getInstance().centerOn(x * BaseScreen.scale, y * BaseScreen.scale);
        ScrollCamera.transitioning = true;
        String[] result = Strings.loadResultTexts();
        Game.tutorial.setLines(result);
    }

    public static void advanceLevel() {
        int pos = levelStep;
        if (levelStep < 3) {
            pos = 0;
        } else if (levelStep == 3) {
            pos = 1;
        } else if (levelStep == 4) {
            pos = 2;
        }

        if (xPositions == null || pos < xPositions.length) {
            Game.tutorial = new TutorialScreen();
            ((TutorialScreen) Game.tutorial).nextLevel();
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
        Game.tutorialActive = true;
        levelStep = 0;
        waveStep = 0;
        nodeStep = 0;
        setupStep = 0;
        introStep = 0;
        stageStep = 0;
        scriptStep = 0;
        finalStep = 0;
        skipping = false;
        active = false;
    }

    static void advance(TutorialScreen tut) {
        if (tut.lineIndex < tut.lines.length - 1) {
            ++tut.lineIndex;
            active = true;
            tut.layoutPanel();
            if (Board.mapId == 23) {
                if (scriptStep == 1 && tut.lineIndex == tut.lines.length - 1) {
                    ScrollCamera.getInstance().centerOn(xPositions[0], 20);
                    ScrollCamera.transitioning = true;
                    Effect effect = new Effect(-9, xPositions[scriptStep - 1], 50, 20);
                    Board.objects.addElement(effect);
                    Board.sortObjects(Board.objects);
                }
            } else if (Board.mapId == 9 && setupStep == 1 && tut.lineIndex == tut.lines.length - 1) {
                ScrollCamera.getInstance().centerOn(xPositions[0], 20);
                ScrollCamera.transitioning = true;
            }
        } else if (tut.lineIndex == tut.lines.length - 1) {
            ScrollCamera.transitioning = false;
            if (100 == Board.mapId) {
                Game.tutorial = null;
                return;
            }

            if (Game.currentScreen == MapScreen.instance && tut.introTexts != null && introStep <= tut.introTexts.length) {
                // the intro's next page, from its first line (after its last page the intro ends)
                tut.lineIndex = 0;
                tut.nextIntro();
                return;
            }

            if (Board.mapId == 24) {
                if (levelStep == 3 || levelStep == 4 || levelStep == 5 || levelStep == 6) {
                    removeMarkers();
                    Game.tutorial = new TutorialScreen();
                    ((TutorialScreen) Game.tutorial).nextLevel();
                    active = true;
                    return;
                }

                if (levelStep == 7 && active && !skipping) {
                    tut.showResult(470, 168);
                    return;
                }
                if (skipping) { // the end's last key: the panel closes, the farm's keys are its own again
                    Game.tutorial = null;
                    FarmScreen.getInstance().onCommand(5, -1);
                }
            } else if (Board.mapId == 25) {
                if (waveStep == tut.waveTexts.length - 1) {
                    Game.tutorial = null;
                }
            } else if (Board.mapId == 13) {
                tut.lineIndex = 0;
                if (!skipping) {
                    tut.nextNode();
                    return;
                }
            }

            tut.offsetY = 5;
            active = false;
        }

    }
}

package unnamed;

import main.Game;
import main.GameMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game selection screen: a scrollable grid of game icons that can be chosen
 * with the keys or by touch.
 */
public final class RankScreen extends GameScreen {

    /** Singleton instance */
    public static RankScreen instance;

    /** Action that starts the selected game */
    private Action startItem;

    /** Currently highlighted grid cell index */
    private int selectedIndex = 0;

    /** Grid origin X position (centered horizontally) */
    private int gridLeft;

    /** Grid origin Y position */
    private int gridTop;

    /** Width of each grid cell */
    private int cellWidth;

    /** Height of each grid cell */
    private int cellHeight;

    /** Number of columns in the grid */
    private int columns;

    /** Icon size used for the touch hit areas */
    private int cellSize;

    /** Game icon sprite frames */
    private static FrameSprite iconSprite;

    /** Scroll target position */
    private static int targetScroll;

    /** Current scroll position */
    private static int scrollX;

    /** Fractional scroll accumulator for smooth animation */
    private static int scrollFraction;

    /** Scroll delta */
    private static int scrollDelta;

    /** Maximum scroll bounds */
    private static int maxScroll;

    /** Whether the player is in the game hub (false once the menu has left it for the city) */
    public static boolean hubMode;

    static {
        /* Start in the hub */
        hubMode = true;
    }

    /** Whether the selection highlight is currently locked */
    private static boolean selectionLocked = false;

    /** Selection cell highlight image */
    private static Image selectImage;

    /** Set to 1 when the screen is left with the back command */
    public static int menuState = 0;

    /* ── Pointer / touch input state ──────────────────────────── */

    /** Pointer tracking state (scroll start position, fling velocity, etc.) */
    private float scrollStartX = 0F;
    private float flingVelocity;
    private float lastPointerX;

    /* ── Timing / animation state ─────────────────────────────── */

    /** Countdown before the selected game is started after a quick tap */
    private float startDelay;
    /** Elapsed ticks since screen shown */
    private float elapsedTicks;
    /** Drag start time */
    private float dragStartTime;
    /** Time of the last sampled pointer position, used for the fling speed */
    private float lastSampleTime;

    /** Whether a drag is in progress */
    private boolean touchDragging = false;

    /** Pointer X position of the previous drag step */
    private int lastDragX;

    /** Bounce animation state */
    private int springAccel = 2;
    private int springVelocity = 0;
    private int springPos = -40;
    private int springDir = 1;

    /**
     * Release cached images to free memory.
     */
    public static void releaseResources() {
        iconSprite = null;
        selectImage = null;
        ImageCache.logoImage = null;
    }

    /**
     * Return the singleton instance, creating it if needed.
     */
    public static RankScreen getInstance() {
        if (instance == null) {
            instance = new RankScreen();
        }
        return instance;
    }

    @Override
    public final void onShow() {
        GameMidlet.screenId = 2;
        Game.popup = null;
        Game.clearInput();
        // Images load only when none are held; releaseResources clears them, so the next show
        // loads them again.
        if (iconSprite == null) {
            ImageLoader.beginGroup(Strings.GROUP_MAP);
            FrameSprite.load("up", 13 * BaseScreen.scale, 11
                    * BaseScreen.scale);
            ImageLoader.endGroup();
            try {
                int size = 70 * BaseScreen.scale;
                // Layout 0 uses fixed 40 pixel icons with no scaling.
                if (Game.layoutMode == 0) {
                    size = 40;
                }
                iconSprite = new FrameSprite(Image
                        .createImage(Strings.getBasePath() + "/on/iconGame"
                                + 0 + ".on"), size, size);
                selectImage = Image.createImage(Strings.getBasePath()
                        + "/on/select.on");
                if (ImageCache.logoImage == null) {
                    ImageCache.logoImage = Image.createImage(Strings
                            .getBasePath()
                            + "/on/logo.on");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onShow();
        gridTop = Game.screenHeight / 2 - BaseScreen.lineHeightBase;
        columns = 4;
        cellSize = 70 * BaseScreen.scale;
        if (Game.layoutMode == 0) {
            cellSize = 40;
        }
        // Four columns share the screen width, at most 100 * scale each; a 240 wide screen at
        // scale 1 gives 60.
        cellWidth = Game.screenWidth / columns;
        if (cellWidth > 100 * BaseScreen.scale) {
            cellWidth = 100 * BaseScreen.scale;
        }
        cellHeight = iconSprite.frameHeight
                + BaseScreen.lineHeightBase + 5 * BaseScreen.scale;
        // gridLeft is the centre of the first cell with the grid centred. At width 480 and scale
        // 1: cellWidth 100, (480 - 400) / 2 + 50 = 90.
        gridLeft = (Game.screenWidth - columns * cellWidth) / 2
                + cellWidth / 2;
        // How far the grid reaches past the screen; 0 when it fits, so scrolling has no room.
        maxScroll = columns * cellWidth - Game.screenWidth;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        updateScreenHeight();
        // Locked on show, so the highlight only appears once a tap unlocks it or no other screen
        // is active.
        selectionLocked = true;

        // Entering this screen always puts the player back in the hub.
        hubMode = true;
    }

    /**
     * Set the bottom bar's height (smaller in layout 0) and the screen height left above it.
     */
    private static void updateScreenHeight() {
        Game.barHeight = Game.bottomBar;
        if (Game.layoutMode == 0) {
            Game.barHeight = BaseScreen.lineHeightBase + 5;
        }
        // The screen height is what stays above the bottom bar.
        Game.screenHeight = Game.display.getHeight() - Game.barHeight;
    }

    @Override
    public final void onCommand(int cmd, int param) {
        switch (cmd) {
            case 0:
                // Start the game of the selected cell
                switch (selectedIndex) {
                    case 0:
                    case 1:
                    case 2:
                    case 3: {
                        int catIdx = selectedIndex;
                        Game.clearInput();
                        Navigator.getInstance().goTo(3);
                        CityMapScreen.actionCode = (byte) catIdx;
                        break;
                    }
                    case 4:
                        TransferAmountMenu.getInstance().init();
                        break;
                }
                break;
            case 1:
                // The menu leaves the hub for the city: the server answers -96, then the city's -1 [9]
                menuState = 1;
                hubMode = false;

                PacketSender net = Navigator.getInstance();
                // The request is built with open, then sent by saveAndClose.
                net.open((byte) -96);
                net.saveAndClose();
                Game.clearInput();
                break;
            case 2:
                Navigator.getInstance().navigateTo((byte) 1, null);
                Game.clearInput();
                break;
            case 3:
                startSelected();
                break;
        }
    }

    /**
     * Creates the screen and its action buttons.
     */
    public RankScreen() {
        startItem = new Action(Strings.startLabel, 0);
        menuTarget = new Action(Strings.menuLabel, 1);
        super.backTarget = new Action("Xếp hạng", 2);
        if (Game.layoutMode == 0) {
            // Only layout 0 gets an OK button that starts the selected game.
            okTarget = new Action(Strings.startLabel, 3);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back acts like the menu command, so it also leaves the hub.
        onCommand(1, -1);
    }

    /**
     * Start the selected game.
     */
    private void startSelected() {
        // Locking first hides the highlight while the game starts.
        selectionLocked = true;
        startItem.execute();
    }

    public final void updateScroll() {
        // Count down the delayed start after a quick tap.
        if (startDelay > 0) {
            startDelay -= 1.0F;
            // Starts only when the count lands exactly on 0. From 5 that takes five updates, and
            // if a screen is active at that update the start is dropped.
            if (startDelay == 0.0F && Game.activeScreen == null) {
                startSelected();
            }
        }
        // Update scroll and keep scroll on screen
        if (flingVelocity != 0.0F) {
            if (scrollX < 0 || scrollX > maxScroll) {
                // Outside the bounds the fling is clamped to ±500 and loses a fifth of its speed
                // per update. It stops once the truncated speed / 10 is at most 10, meaning below
                // 110 in size.
                if (flingVelocity > 500F) {
                    flingVelocity = 500F;
                } else if (flingVelocity < -500F) {
                    flingVelocity = -500F;
                }
                // Slow down quickly outside the bounds.
                flingVelocity -= flingVelocity / 5F;
                if (MathUtil.abs((int) (flingVelocity / 10F)) <= 10) {
                    flingVelocity = 0.0F;
                }
            }
            // Moves by speed / 15 per update; 300 gives 20 pixels. The speed then loses 1/20 per
            // update.
            targetScroll = scrollX += (int) (flingVelocity / 15F);
            flingVelocity -= flingVelocity / 20F;
        } else if (scrollX < 0) {
            // If scrolled off left hand side snap to start
            targetScroll = 0;
        } else if (scrollX > maxScroll) {
            // If scrolled off right hand side snap to end
            targetScroll = maxScroll;
        }
        // Ease the scroll position toward the target
        if (scrollX != targetScroll) {
            // Fixed point with 4 fraction bits: each update covers a quarter of the gap. From 0
            // toward 100 the step is 400 >> 4 = 25. A gap of 1 adds 4 each update and moves 1
            // pixel on the fourth.
            scrollDelta = (targetScroll - scrollX) << 2;
            scrollFraction += scrollDelta;
            scrollX += scrollFraction >> 4;
            // Keep the leftover fraction so small gaps still close over several updates.
            scrollFraction &= 15;
        }
        // Bounce: the position climbs from -40 while the velocity grows by 2 per update. Past 0
        // the direction flips and 4 is taken off. The animation stops for good once the velocity
        // falls below 0.
        if (springVelocity >= 0) {
            springPos = springPos + springDir * springVelocity;
            springVelocity = springVelocity + springDir * springAccel;
            if (springVelocity <= 0) { // Reverse direction
                springDir = -springDir;
            }
            if (springPos > 0) { // Bounce back at the top
                springDir = -springDir;
                springVelocity -= springAccel + springAccel;
            }
        }
    }

    public final void tick() {
        elapsedTicks += 1.0F;
        if (Game.isKeyPressed(4)) {
            // Left: move unless already in the first column
            if (selectedIndex % columns > 0) {
                selectedIndex--;
            }
        } else if (Game.isKeyPressed(6)) {
            // Right: move unless at the last icon or in the last column
            if (selectedIndex < iconSprite.frameCount - 1
                    && selectedIndex % columns < columns - 1) {
                selectedIndex++;
            }
        } else if (Game.isKeyPressed(2)) {
            // Up: move unless already in the top row
            if (selectedIndex / columns > 0) {
                selectedIndex -= columns;
            }
        } else if (Game.isKeyPressed(8)
                && selectedIndex / columns < iconSprite.frameCount / columns
                && selectedIndex + columns < iconSprite.frameCount) {
            // Down: move unless there is no icon below
            selectedIndex += columns;
        }
        if (Game.touchPending) {
            for (int i = 0; i < Strings.menuLabels.length; i++) {
                // The hit areas follow the label count and include the label under each icon, so
                // they are lineHeightBase + 10 taller than the icon.
                int x = gridLeft + i % columns * cellWidth - cellSize / 2;
                int y = gridTop + i / columns * cellHeight - cellSize / 2;
                if (Game.hitTest(x, y, cellSize, cellSize
                        + BaseScreen.lineHeightBase + 10)) {
                    lastDragX = Game.pressX;
                    dragStartTime = elapsedTicks;
                    scrollStartX = scrollX;
                    flingVelocity = 0.0F;
                    // Consume the touch so it starts only one drag.
                    Game.touchPending = false;
                    touchDragging = true;
                    break;
                }
            }
        }

        if (touchDragging) {
            float swipeTime = elapsedTicks - dragStartTime;
            int touchDeltaX = lastDragX - Game.pointerX;
            lastDragX = Game.pointerX;
            if (Game.pointerHeld) {
                // The pointer is sampled every second tick; the fling speed on release is measured
                // from that sample.
                if (elapsedTicks % 2.0F == 0.0F) {
                    lastPointerX = Game.pointerX;
                    lastSampleTime = elapsedTicks;
                }
                flingVelocity = 0.0F;
                // Drag the grid with the pointer.
                if (targetScroll > 0 && targetScroll < maxScroll) {
                    // Inside the bounds the grid follows each pointer step, and the new position
                    // becomes the base for the next step.
                    targetScroll = (int) (scrollStartX + touchDeltaX);
                    scrollStartX = targetScroll;
                } else {
                    targetScroll = (int) (scrollStartX + Game.getDragDeltaY() / 2);
                }
                scrollX = targetScroll;
                // Select cursor icon under finger
                if (swipeTime < 20F) {
                    int gridEdge = this.gridLeft - cellWidth / 2;
                    int column = (scrollX + Game.pointerX - gridEdge)
                            / cellWidth;
                    int row = (Game.pointerY - (gridTop - cellWidth / 2))
                            / cellHeight;
                    selectedIndex = row * columns + column;
                    // Clamp to a valid label index; positions outside the grid give negative or
                    // too large values.
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                    if (selectedIndex >= Strings.menuLabels.length) {
                        selectedIndex = Strings.menuLabels.length - 1;
                    }
                }
                // A short press without movement unlocks the selection,
                // movement locks it.
                if (MathUtil.abs(Game.getDragDeltaX()) < 10 * BaseScreen.scale
                        && MathUtil.abs(Game.getDragDeltaY()) < 10 * BaseScreen.scale) {
                    // Held still for more than 3 and less than 8 ticks unlocks the selection.
                    if (swipeTime > 3.0F && swipeTime < 8.0F) {
                        selectionLocked = false;
                    }
                } else {
                    selectionLocked = true;
                }
            }
            if (Game.pointerReleased) {
                // Get the fling velocity.
                float flingDistance = lastPointerX - Game.pointerX;
                int frameDur = (int) (elapsedTicks - lastSampleTime);
                // A fling needs more than 40 pixels since the last sample, under 20 ticks, and a
                // scroll inside the bounds. 60 pixels over 4 ticks gives 150.
                if (MathUtil.abs((int) flingDistance) > 40 && frameDur < 20
                        && targetScroll > 0 && targetScroll < maxScroll) {
                    flingVelocity = flingDistance / frameDur * 10F;
                }
                lastSampleTime = -1F;
                // Without movement, a quick tap starts the game after a short
                // delay and a longer press starts it now unless locked.
                if (MathUtil.abs(Game.getDragDeltaX()) < 10 * BaseScreen.scale
                        && MathUtil.abs(Game.getDragDeltaY()) < 10 * BaseScreen.scale) {
                    // A tap of at most 4 ticks starts the game later, through the countdown in
                    // updateScroll.
                    if (swipeTime <= 4F) {
                        startDelay = 5F;
                        selectionLocked = false;
                    } else {
                        if (!selectionLocked) {
                            startSelected();
                        }
                    }
                }
                touchDragging = false;
                // Consume the release so it is handled once.
                Game.pointerReleased = false;
            }
        }
        // In layouts other than 0 the shared UI handles the buttons; layout 0 uses the base
        // screen's key handling.
        if (Game.layoutMode != 0) {
            Game.ui.update(super.backTarget, okTarget, menuTarget);
        } else {
            super.tick();
        }
    }

    /**
     * Paint the grid of game icons.
     */
    public final void paintGrid(Graphics g) {
        Game.ui.paintBack(g);
        // The logo above the grid
        g.drawImage(ImageCache.logoImage, Game.centerX,
                (gridTop - iconSprite.frameHeight / 2) / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.translate(gridLeft, gridTop);
        // From here on, coordinates are relative to the first cell's centre, shifted by the
        // scroll.
        g.translate(-scrollX, 0);
        // Icons with their labels
        for (int i = 0; i < Strings.menuLabels.length; i++) {
            iconSprite.drawFrame(i, i % columns * cellWidth, i / columns
                    * cellHeight, 0, Graphics.HCENTER | Graphics.VCENTER, g);
            Game.font.drawText(g, Strings.menuLabels[i],
                    i % columns * cellWidth, i / columns * cellHeight
                            + iconSprite.frameHeight / 2 + 5, 2);
            if (selectedIndex == i) {
                // The highlight is shown when no other screen is active or the selection is
                // unlocked.
                if (Game.activeScreen == null || !selectionLocked) {
                    g.drawImage(selectImage, i % columns * cellWidth, i
                            / columns * cellHeight, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }

    /**
     * Paint the screen.
     */
    public final void paint(Graphics g) {
        Game.paintHud(g);
        paintGrid(g);
        paintBottomBar(g, super.backTarget, okTarget, menuTarget);
        Game.paintHud(g);
    }

    /**
     * Paint the action bar at the bottom of the screen.
     *
     * @param g        graphics context
     * @param action   left action button
     * @param actionOk OK action button
     * @param menu     menu action button
     */
    public static void paintBottomBar(Graphics g, Action action, Action actionOk,
            Action menu) {
        Game.paintHud(g);
        Game.ui.paintFront(g);
        // Buttons show only when there is no popup and no active screen other than the transfer
        // menu.
        if (Game.popup == null && (Game.activeScreen == null
                || Game.activeScreen == TransferAmountMenu.instance)) {
            Game.ui.drawButtons(g, action, actionOk, menu);
        }
    }

    /**
     * In the hub, after a layout change, resize the canvas and set the bar and screen heights again.
     */
    public static void refreshIfNeeded() {
        // Only acts in the hub. The flag is cleared first, so each layout change is handled once.
        if (hubMode && InputState.dirty) {
            InputState.dirty = false;
            InputState.getInstance().keys[4] = 0;
            Game.display.sizeChanged(0, 0);
            updateScreenHeight();
        }
    }
}

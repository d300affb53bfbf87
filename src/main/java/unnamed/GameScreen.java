package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// Base of the game's screens: a frame reads the input (tick, onRender, handleInput), then runs the screen (onTick); soft keys paint last
public class GameScreen extends BaseScreen {
    /**
     * Painting goes render, then paint, which draws the three soft keys from backTarget, okTarget
     * and menuTarget.
     */
    public void paintScreen(Graphics g) { render(g); }
    // Closes the picker or menu shown over the screen
    public static void reset() { Game.closeMenu(); }
    // The keys held before a new round or turn do not play in it
    public static void resetScreen() { Game.clearInput(); }
    // The cell the grid cursor is on
    public int selectedIndex;
    public void setFocus(int slot, boolean fire) { selectedIndex = slot; }

    /**
     * A screen asked for during a frame. onTick shows it at the end of the frame, so the current
     * screen finishes its frame first.
     */
    public static GameScreen pendingScreen;

    // Players' messages (-6) that came while their window was not shown
    public static int unreadMessages;

    // Makes this the current screen
    // The screen becomes the one shown
    public void onShow() {
        Game.currentScreen = this;
        Game.activeScreen = null;
    }

    /**
     * Like onShow, but it also runs onEnter, which fits the screen to the canvas and drops the
     * keys held.
     */
    public void show() {
        Game.currentScreen = this;
        Game.activeScreen = null;
        onEnter();
    }

    // The screen is entered: it becomes the one shown (ItemGridScreen.goBack enters the screen under it)
    public void onEnter() {
        Game.currentScreen = this;
        resize();
        Game.clearInput();
    }

    // Fits the screen to the canvas size
    public void resize() {
        Game.layout(Game.display.getWidth(), Game.display.getHeight());
    }

    /**
     * The input runs first (tick, onRender, handleInput, then the base soft keys) and the screen's
     * own step after it.
     */
    public void update() {
        tick();
        onTick();
    }

    public void tick() {
        onRender();
    }

    public void onRender() {
        handleInput();
    }

    // The soft keys
    public void handleInput() {
        super.update();
    }

    // The screen's own step; here: shows the screen asked for during the frame
    public void onTick() {
        if (pendingScreen != null) {
            GameScreen next = pendingScreen;
            // This is cleared before show, so a screen that asks for another one while it is shown
            // keeps that request.
            pendingScreen = null;
            next.show();
        }
    }

    public void handleCommand(int kind, int data) {
        onCommand(kind, data);
    }

    /**
     * By default a command falls through to the base screen's handling.
     */
    public void onCommand(int kind, int data) {
        super.handleCommand(kind, data);
    }

    public void onBackPressed() {
        go(backTarget);
    }

    public void render(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        Game.ui.drawButtons(g, backTarget, okTarget, menuTarget);
    }
}

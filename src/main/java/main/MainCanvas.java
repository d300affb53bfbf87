package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Metrics;

// The game's canvas: it runs the loop (update, paint) and hands key and pointer events to Game
public class MainCanvas extends Canvas implements Runnable {
    // Closes the menu and the dialog open over the screen
    public static void resetMenus() { Game.closeMenu(); Game.closeDialog(); }

    // The grid cursor of the keypad and touch menus; Game updates it while it is active
    public static Metrics cursor = new Metrics();

    public static int width;

    // Where the world view starts below the top of the screen
    public static int offsetY;

    public static int height;

    static volatile boolean running = true; // cleared by destroyApp on another thread

    public MainCanvas() {
        // Full-screen mode is set first, so the sizes read next cover the whole screen.
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            // A fault in a frame is printed and the loop goes on; Game.update has already reset
            // the one-frame input.
            try {
                Game.update();
            } catch (Exception e) {
                e.printStackTrace();
            }
            repaint();
            // This waits for the paint, so update and paint never overlap.
            serviceRepaints();
            // Frames are aimed at 50 ms (20 per second). Example: a 42 ms frame sleeps 8 ms, and
            // an overrun still sleeps 5 ms.
            long wait = 50L - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5L ? wait : 5L);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        Game.paint(g);
    }

    protected void keyPressed(int keyCode) {
        Game.onKeyPressed(keyCode, getGameAction(keyCode));
    }

    protected void keyReleased(int keyCode) {
        Game.onKeyReleased(keyCode, getGameAction(keyCode));
    }

    protected void pointerPressed(int x, int y) {
        Game.onPointerPressed(x, y);
    }

    protected void pointerDragged(int x, int y) {
        Game.onPointerDragged(x, y);
    }

    protected void pointerReleased(int x, int y) {
        Game.onPointerReleased(x, y);
    }

    public void sizeChanged(int w, int h) {
        width = getWidth();
        height = getHeight();
        // Layout is redone for the new size.
        Game.layout(width, height);
    }

    // Back to screen coordinates, for painting over the world
    public static void paintWorld(Graphics g) {
        // Moving by minus the current translation brings the origin back to 0,0.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }

    public void refresh() {
        repaint();
    }
}

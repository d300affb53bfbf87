package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.BaseScreen;
import unnamed.FontStyle;
import unnamed.InputScreen;
import unnamed.KeyboardState;
import unnamed.Layout;
import unnamed.Session;
import unnamed.SoftKeyBar;
import unnamed.TitleScreen;

// The game's shared state: screen size, screens, fonts, key and pointer state, and the calls that show things
public class Game {

    public static MainCanvas display;

    public static int screenWidth, screenHeight, softKeyHeight, bottomBar, layoutMode;

    // Screens: the current one, an overlay screen over it, a dialog, a popup and the form that takes text
    public static BaseScreen currentScreen, activeScreen, dialog, popup, activeForm;

    public static FontStyle font;

    public static SoftKeyBar ui;

    public static KeyboardState keyboard, menu;

    public static Layout cursorView;

    // Key state by game key: 0-9 the keypad (2, 4, 6, 8 the arrows, 5 fire), 10 '*', 11 '#', 12 left soft key, 13 right soft key
    public static boolean[] keys = new boolean[14], keysPressed = new boolean[14];

    public static boolean modal;

    public static int pointerX, pointerY, pressX, pressY, pointerCount;

    public static boolean touchEnabled = true, touchPending, pendingTap, pointerHeld, pointerReleased;

    // The text of the message box that shows over everything until a key or a tap closes it
    public static String messageText;

    public static void init(MainCanvas canvas) {
        display = canvas;
        font = new FontStyle(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        ui = new SoftKeyBar();
        keyboard = menu = KeyboardState.getInstance();
        cursorView = Layout.instance;
        layout(MainCanvas.width, MainCanvas.height);
    }

    public static void layout(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        softKeyHeight = bottomBar = font.getHeight() + 6;
    }

    public static void showTitle() {
        if (Session.titleScreen == null) {
            Session.titleScreen = new TitleScreen();
        }
        currentScreen = Session.titleScreen;
        activeForm = Session.titleScreen;
        activeScreen = null;
        currentScreen.onShow();
    }

    public static void showMessage(String text) {
        messageText = text;
        clearInput();
    }

    public static void closeMenu() {
        activeScreen = null;
    }

    public static void update() {
        if (messageText != null) {
            if (isPressed(5) || isPressed(12) || isPressed(13) || touchPending) {
                messageText = null;
                clearInput();
            }
        } else if (InputScreen.active) {
            InputScreen.getInstance().update();
        } else if (dialog != null) {
            dialog.update();
        } else if (activeScreen != null) {
            activeScreen.update();
        } else if (currentScreen != null) {
            currentScreen.update();
        }
        for (int i = 0; i < keysPressed.length; i++) {
            keysPressed[i] = false;
        }
        touchPending = false;
        pendingTap = false;
        pointerReleased = false;
    }

    public static void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        if (currentScreen != null) {
            currentScreen.render(g);
        }
        if (activeScreen != null) {
            activeScreen.render(g);
        }
        if (dialog != null) {
            dialog.render(g);
        }
        if (InputScreen.active) {
            InputScreen.getInstance().paint(g);
        }
        if (messageText != null) {
            int w = screenWidth - 20;
            int h = font.getHeight() * 3;
            int y = (screenHeight - h) / 2;
            g.setColor(0x2a1a08);
            g.fillRect(10, y, w, h);
            g.setColor(0xf0c060);
            g.drawRect(10, y, w - 1, h - 1);
            font.drawText(g, messageText, screenWidth / 2, y + font.getHeight(), 2);
        }
    }

    public static void drawBackground(Graphics g) {
        g.setColor(0x6fb8e8);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public static void onKeyPressed(int code, int action) {
        boolean text = code > 0 || code == -8;
        boolean formMove = activeForm != null && (action == Canvas.UP || action == Canvas.DOWN);
        if ((text && (InputScreen.active || activeForm != null) || formMove && !InputScreen.active) && messageText == null) {
            // Text goes to the field that has the focus, in the order it is typed; up and down move between a form's fields
            if (InputScreen.active) {
                InputScreen.getInstance().keyPressed(code);
            } else {
                activeForm.onKey(code);
            }
            return;
        }
        int key = gameKey(code, action);
        if (key >= 0) {
            keys[key] = true;
            keysPressed[key] = true;
        }
    }

    public static void onKeyReleased(int code, int action) {
        int key = gameKey(code, action);
        if (key >= 0) {
            keys[key] = false;
        }
    }

    private static int gameKey(int code, int action) {
        if (code >= '0' && code <= '9') {
            return code - '0';
        }
        switch (code) {
            case '*':
                return 10;
            case '#':
                return 11;
            case -6:
                return 12;
            case -7:
                return 13;
        }
        switch (action) {
            case Canvas.UP:
                return 2;
            case Canvas.DOWN:
                return 8;
            case Canvas.LEFT:
                return 4;
            case Canvas.RIGHT:
                return 6;
            case Canvas.FIRE:
                return 5;
        }
        return -1;
    }

    public static void onPointerPressed(int x, int y) {
        pointerX = pressX = x;
        pointerY = pressY = y;
        pointerCount = 1;
        touchPending = pendingTap = pointerHeld = true;
    }

    public static void onPointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    public static void onPointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerCount = 0;
        pointerHeld = false;
        pointerReleased = true;
    }

    public static boolean isPressed(int key) {
        return keysPressed[key];
    }

    public static void clearInput() {
        for (int i = 0; i < keys.length; i++) {
            keys[i] = false;
            keysPressed[i] = false;
        }
        touchPending = false;
        pendingTap = false;
    }

    // A press that has not moved away from where it went down
    public static boolean isTap() {
        return touchPending && Math.abs(pointerX - pressX) < 10 && Math.abs(pointerY - pressY) < 10;
    }

    public static boolean hitTest(int x, int y, int w, int h) {
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    // How far the pointer has been dragged since it went down
    public static int getSpriteWidth() {
        return pressX - pointerX;
    }

    public static int getSpriteHeight() {
        return pressY - pointerY;
    }
}

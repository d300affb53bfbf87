package main;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Action;
import unnamed.Action2;
import unnamed.Avatar;
import unnamed.BaseScreen;
import unnamed.Catalog;
import unnamed.FontStyle;
import unnamed.Frame;
import unnamed.InputScreen;
import unnamed.ItemDb;
import unnamed.ItemRegistry;
import unnamed.KeyboardState;
import unnamed.Layout;
import unnamed.ListPopup;
import unnamed.MessageBox;
import unnamed.MovingSprite2;
import unnamed.ParticleEffect;
import unnamed.Scene;
import unnamed.Popup;
import unnamed.Session;
import unnamed.SoftKeyBar;
import unnamed.SoundPlayer;
import unnamed.SoundTask;
import unnamed.Strings;
import unnamed.TextField2;
import unnamed.TitleScreen;
import unnamed.TutorialScreen;

// The game's shared state: screen size, screens, fonts, key and pointer state, and the calls that show things
public class Game {
    // The card table's animation frame, counted by its screen
    public static int animTick;
    // The entry that closes a menu and goes back
    public static Action backAction = new Action(Strings.backLabel, -1);
    public static Action closeButton = new Action(Strings.closeLabel, -1);
    // A card hand spread over the screen's width (touch layouts)
    public static boolean compactLayout;
    // The rising texts (FloatText) shown over a game room
    public static Vector floatTexts = new Vector();
    // The avatar the view holds on during a transition, and whether input waits for it to end
    public static Avatar focusTarget;
    public static FontStyle infoFont = new FontStyle(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    public static boolean inputBlocked;
    // The box that asks for a number or a line of text; OK sends its command to the current screen
    public static TextField2 inputDialog = new TextField2();
    // The text field that asks for a number for an item (its send() opens it)
    public static TextField2 inputField = new TextField2();
    // The font of the names over the map's pins
    public static FontStyle labelRenderer = new FontStyle(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
    public static final int menuWidth = 120;
    // The card table's timer font (TienLenScreen makes it): the figures of a turn's timer
    public static unnamed.FontStyle timerFont;
    public static SoftKeyBar panel = new SoftKeyBar();
    public static final unnamed.CardPainter spriteRenderer = new unnamed.CardPainter();
    // the time left of the crafting, and an amount the player lacks
    public static FontStyle timeFont = tinted(0x00ff00);
    public static FontStyle warnFont = tinted(0xff0000);
    // A key held down, or pressed and let go within the frame
    public static boolean isHeld(int key) { return keys[key] || keysPressed[key]; }
    public static void refresh() { display.refresh(); }

    public static MainCanvas display;

    public static int screenWidth, screenHeight, barHeight, bottomBar, layoutMode, centerX, centerY, bottomY;

    // The UI scale less one; wideLayout: a screen at least 320 wide
    public static int density;

    public static boolean wideLayout;

    // Frames run since the start, and the number of screens open over the current one
    public static int frame, popupCount;

    // Screens: the current one, a menu over it, the message box (dialog) and the one shown (popup), the form that takes text
    public static BaseScreen currentScreen, activeScreen, dialog, popup, activeForm;

    public static FontStyle font, bigFont, highlightFont, boldFont;

    public static TutorialScreen tutorial;

    public static boolean tutorialActive;

    // The player's activity state, sent to the server by the world map
    public static int activeState;

    // The effects (weather and such) that run over the screen
    public static Vector effects = new Vector();

    // The map the farm shows
    public static Scene scene = new Scene();

    // 0 while the farm is being loaded, 1 once it is
    public static int loading;

    public static TextField2 textField;

    // The catalogue the server sent last, and the theme music that plays
    public static Catalog catalog;

    public static SoundTask soundTask;

    // The entry of the house menu that has the focus; 1 once the farm's money has changed
    public static int menuIndex, refreshFlag;

    // The player's account kind, sent at login
    public static int variant;

    public static boolean soundOn = true;

    public static SoundPlayer soundPlayer = new SoundPlayer();

    // The entry that closes a menu without doing anything
    public static Action cancelAction;

    // Texts and icons that rise over the map: {text, icon, {x, y, delay, age}, font}
    private static Vector floats = new Vector();

    // The soft-key bar
    public static SoftKeyBar ui;

    public static KeyboardState keyboard;

    public static Layout cursorView;

    // Key state by game key: 0-9 the keypad (2, 4, 6, 8 the arrows, 5 fire), 10 '*', 11 '#', 12 left soft key, 13 right soft key
    public static boolean[] keys = new boolean[14], keysPressed = new boolean[14], keyReleased = new boolean[14];

    public static boolean modal;

    public static int pointerX, pointerY, pressX, pressY, pointerCount;

    public static boolean touchEnabled = true, touchPending, pendingTap, pointerHeld, pointerReleased;

    public static void init(MainCanvas canvas) {
        display = canvas;
        font = new FontStyle(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        highlightFont = new FontStyle(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        highlightFont.color = 0xffe000;
        bigFont = new FontStyle(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        boldFont = new FontStyle(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        textField = new TextField2();
        cancelAction = new Action(Strings.closeLabel, -1);
        ui = new SoftKeyBar();
        keyboard = KeyboardState.getInstance();
        cursorView = Layout.instance;
        layout(MainCanvas.width, MainCanvas.height);
    }

    public static void layout(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // The soft-key bar is the font height plus 3 pixels above and below.
        barHeight = bottomBar = font.getHeight() + 6;
        centerX = width / 2;
        centerY = height / 2;
        bottomY = height - barHeight;
        // Example: a 480x800 screen gets wideLayout, scale 2, density 1 and spacingBase 8; a
        // 240x320 screen gets scale 1 and density 0.
        wideLayout = width >= 320;
        BaseScreen.scale = width >= 480 ? 2 : 1;
        density = BaseScreen.scale - 1;
        // Font heights are small enough to fit the byte fields of BaseScreen.
        BaseScreen.lineHeightBase = (byte) font.getHeight();
        BaseScreen.lineSpacing = (byte) (font.getHeight() + 2);
        BaseScreen.spacingBase = (byte) (4 * BaseScreen.scale);
    }

    public static void showTitle() {
        // The title screen is made once and reused each time it is shown.
        if (Session.titleScreen == null) {
            Session.titleScreen = new TitleScreen();
        }
        currentScreen = Session.titleScreen;
        activeForm = Session.titleScreen;
        // Any menu is dropped, but a box open over the screen stays.
        activeScreen = null;
        currentScreen.onShow();
    }

    // A message box with one button; the button runs command kind (on target if given; -1 closes the box)
    public static void showMessage(String text) {
        showMessage(text, -1, null);
    }

    public static void showMessage(String text, int kind, BaseScreen target) {
        openBox(text, new Action(Strings.okLabel, kind, target), null);
    }

    public static void showMessage(String text, Action2 ok) {
        openBox(text, new Action(Strings.okLabel, ok), null);
    }

    // A box without buttons, until closeDialog
    public static void showStatus(String text) {
        openBox(text, null, null);
    }

    public static void showLoading() {
        showStatus(Strings.loadingMessage);
    }

    // A question: OK runs command kind (on target if given), Close closes it
    public static void showDialog(String text, int kind, BaseScreen target) {
        openBox(text, null, answers(new Action(Strings.okLabel, kind, target)));
    }

    public static void showDialog(String text, Action2 yes) {
        openBox(text, null, answers(new Action(Strings.okLabel, yes)));
    }

    // A list of entries (Actions) under a text
    public static void showDialog(String text, Vector items) {
        // Every entry of the list can be chosen.
        boolean[] enabled = new boolean[items.size()];
        for (int i = 0; i < enabled.length; i++) {
            enabled[i] = true;
        }
        // The local player stands beside the choices
        ListPopup.getInstance().show(items, GameMidlet.current.id, "", text, enabled);
        clearInput();
    }

    // A price to pay in xu (coin) or in lượng (gold): each choice runs its callback
    public static void showTradeDialog(int xu, int luong, Action2 coin, Action2 gold, String text) {
        // The choices end up in the order xu, lượng, Close.
        Vector v = answers(new Action(formatPrice(0, luong, false), gold));
        v.insertElementAt(new Action(formatPrice(xu, 0, false), coin), 0);
        openBox(text != null ? text : "", null, v);
    }

    private static Vector answers(Action yes) {
        Vector v = new Vector();
        v.addElement(yes);
        v.addElement(new Action(Strings.closeLabel, -1));
        return v;
    }

    private static void openBox(String text, Action button, Vector choices) {
        // One MessageBox is reused for every box, so opening a box replaces the text and buttons
        // of the one before.
        if (dialog == null) {
            dialog = new MessageBox();
        }
        if (choices != null) {
            for (int i = 0; i < choices.size(); i++) {
                // The caller's Vector is changed in place: each entry is replaced by its closing
                // form.
                choices.setElementAt(closing((Action) choices.elementAt(i)), i);
            }
        }
        ((MessageBox) dialog).open(text, closing(button), choices);
        clearInput();
    }

    // A button of the box that does something: it closes the box, then does it (a second OK can't run it again)
    private static Action closing(final Action a) {
        // A button that only closes (no callback, no target, a negative kind) is kept as it is.
        if (a == null || a.callback == null && a.target == null && a.kind < 0) {
            return a;
        }
        // The box is closed before the action runs, so a box the action opens is not closed
        // straight away.
        return new Action(a.label, new Action2() {
            public void execute() {
                closeDialog();
                a.execute();
            }
        });
    }

    // The loading box (a box without buttons) only: a message shown meanwhile stays until its OK
    public static void hideLoading() {
        // A box that has an OK button is left open.
        if (popup instanceof MessageBox && ((MessageBox) popup).button == null) {
            closeDialog();
        }
    }

    public static void closeDialog() {
        popup = null;
    }

    public static void closeMenu() {
        activeScreen = null;
    }

    // A text that rises from x, y (map coordinates) after delay frames; style 1 is the big font
    public static void showFloating(String text, int x, int y, int style, int delay) {
        // Each entry is {text, icon, {x, y, delay, age}, font}; paintOverlay counts delay down and
        // age up.
        floats.addElement(new Object[] {text, null, new int[] {x, y, delay, 0}, style == 1 ? bigFont : font});
    }

    // A number that rises: "+5" or "-5"
    public static void showDelta(int n, int x, int y, int delay) {
        // Zero shows as "0", with no sign.
        showFloating(n > 0 ? "+" + n : String.valueOf(n), x, y, 0, delay);
    }

    // An icon that rises, with "+count" beside it unless count is 0
    public static void showItemGain(int count, int x, int y, Image icon, int delay) {
        floats.addElement(new Object[] {count != 0 ? "+" + count : "", icon, new int[] {x, y, delay, 0}, font});
    }

    // A gain shown with the image of frame of ItemDb.frames
    public static void showProductGain(int count, int x, int y, int frame) {
        Frame f = ItemDb.frames[frame];
        // A new image is cut from the sheet on each call.
        showItemGain(count, x, y, Image.createImage(ItemDb.frameImages[f.imageIndex], f.x, f.y, f.width, f.height, 0), 0);
    }

    // An item's icon that rises from x, y after delay frames
    public static void drawSprite(int id, int x, int y, int delay) {
        // A negative delay starts the rise at once.
        floats.addElement(new Object[] {"", ItemRegistry.get((short) id).image, new int[] {x, y, delay < 0 ? 0 : delay, 0}, font});
    }

    // Draws the rising texts, in the coordinates of the map being painted
    public static void paintOverlay(Graphics g) {
        // The loop runs backwards, so removing an entry does not skip the next one.
        for (int i = floats.size() - 1; i >= 0; i--) {
            Object[] f = (Object[]) floats.elementAt(i);
            int[] p = (int[]) f[2];
            // The delay is counted in painted frames, and the entry does not show until it reaches
            // 0.
            if (p[2] > 0) {
                p[2]--;
                continue;
            }
            // It rises 2 pixels a frame: it is drawn at ages 0 to 20, so it shows for 21 frames
            // and ends 40 pixels above y.
            int x = p[0], y = p[1] - p[3] * 2;
            if (f[1] != null) {
                g.drawImage((Image) f[1], x, y, Graphics.RIGHT | Graphics.VCENTER);
            }
            ((FontStyle) f[3]).drawText(g, (String) f[0], x, y - font.getHeight() / 2, f[1] != null ? 0 : 2);
            if (++p[3] > 20) {
                floats.removeElementAt(i);
            }
        }
    }

    public static void paintCurrentScreen(Graphics g) {
        if (currentScreen != null) {
            currentScreen.render(g);
        }
    }

    // The player's money (xu, xeng) at the top of the screen
    public static void paintHud(Graphics g) {
        if (GameMidlet.current != null) {
            int[] s = GameMidlet.current.stats;
            // At the screen's top right, whatever origin the screen has moved to
            font.drawText(g, formatNumber(s[2]) + " xu - " + formatNumber(s[3]) + " xeng", screenWidth - 3 - g.getTranslateX(), 2 - g.getTranslateY(), 1);
        }
    }

    // Darkens what is painted so far, under a menu
    public static void dimScreen(Graphics g) {
        // One row of half-transparent black (alpha 0x80) is blended over each line in turn, so the
        // buffer is one row wide and not screen-sized.
        int[] shade = new int[screenWidth];
        for (int i = 0; i < shade.length; i++) {
            shade[i] = 0x80000000;
        }
        for (int y = 0; y < screenHeight; y++) {
            g.drawRGB(shade, 0, screenWidth, 0, y, screenWidth, 1, true);
        }
    }

    // 1234567 -> "1.234.567"
    public static String formatNumber(int n) {
        String s = String.valueOf(n < 0 ? -n : n);
        StringBuffer b = new StringBuffer(n < 0 ? "-" : "");
        for (int i = 0; i < s.length(); i++) {
            // Example: for "1234567" (length 7) a dot goes before index 1 and index 4, giving
            // "1.234.567".
            if (i > 0 && (s.length() - i) % 3 == 0) {
                b.append('.');
            }
            b.append(s.charAt(i));
        }
        return b.toString();
    }

    // A price in xu and lượng; both shows a zero part too
    public static String formatPrice(int xu, int luong, boolean both) {
        StringBuffer b = new StringBuffer();
        if (xu != 0 || both) {
            b.append(formatNumber(xu)).append(" xu");
        }
        if (luong != 0 || both) {
            // The " - " separator is added only when a xu part comes before. Example: (1500, 20,
            // false) gives "1.500 xu - 20 lượng", and (0, 20, false) gives "20 lượng".
            b.append(b.length() > 0 ? " - " : "").append(formatNumber(luong)).append(" l\u01b0\u1ee3ng");
        }
        return b.toString();
    }

    // Seconds
    public static int getTime() {
        // These are seconds since the epoch, cut to an int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    // Each character of key moved on by shift: the name of a text resource
    public static String deriveKey(String key, int shift) {
        char[] c = key.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The char sum wraps within 16 bits.
            c[i] += shift;
        }
        return new String(c);
    }

    // The text resource /name (UTF-8), each character moved on by shift; "" if there is none
    public static String loadText(String name, int shift) {
        StringBuffer b = new StringBuffer();
        // A missing resource or a failed read is caught here, and the text is then "" or whatever
        // was decoded before the failure.
        try {
            InputStream in = Game.class.getResourceAsStream("/" + name);
            byte[] buf = new byte[in.available()];
            int n = in.read(buf);
            in.close();
            // A read that returns -1 decodes as an empty text.
            String s = new String(buf, 0, n < 0 ? 0 : n, "UTF-8");
            for (int i = 0; i < s.length(); i++) {
                b.append((char) (s.charAt(i) + shift));
            }
        } catch (Exception e) {
        }
        return b.toString();
    }

    public static void update() {
        try {
            updateScreens();
        } finally {
            // A fault in a screen's update leaves no key pressed for the next frame
            endFrame();
        }
    }

    private static void updateScreens() {
        // This counts every update, whether or not a screen takes input.
        frame++;
        // Another thread (a farm helper, the connection) may open or close a screen meanwhile: each is read once
        BaseScreen popup = Game.popup, activeScreen = Game.activeScreen, currentScreen = Game.currentScreen;
        TutorialScreen tutorial = Game.tutorial;
        // Only the menu and the shown box are counted; the input screen is not.
        popupCount = (activeScreen != null ? 1 : 0) + (popup != null ? 1 : 0);
        // The message box is the dialog only while it shows
        if (popup != dialog) {
            dialog = null;
        }
        if (MainCanvas.cursor.active) {
            MainCanvas.cursor.update();
        }
        if (tutorial != null) {
            tutorial.update();
        }
        // Only the topmost layer updates each frame, in this order: the shown box, the input
        // screen, the menu, then the current screen. The layers under it stand still.
        if (popup != null) {
            popup.update();
        } else if (InputScreen.active) {
            InputScreen.getInstance().update();
        } else if (activeScreen != null) {
            if (activeScreen instanceof Popup) {
                ((Popup) activeScreen).tick();
            }
            activeScreen.update();
        } else if (currentScreen != null) {
            currentScreen.update();
        }
        // Effects update every frame, whatever layer has the input.
        for (int i = 0; i < effects.size(); i++) {
            ((ParticleEffect) effects.elementAt(i)).update();
        }
    }

    private static void endFrame() {
        // Held keys stay set until their release; only the one-frame edges are cleared.
        for (int i = 0; i < keysPressed.length; i++) {
            keysPressed[i] = false;
            keyReleased[i] = false;
        }
        touchPending = false;
        pendingTap = false;
        pointerReleased = false;
    }

    public static void paint(Graphics g) {
        // Below the screen's height (a screen may leave the foot to its bar) nothing of an earlier frame stays
        g.setColor(0x1c2a40);
        // This fills the canvas's real size, which can differ from the screenWidth and
        // screenHeight that layout keeps.
        g.fillRect(0, 0, display.getWidth(), display.getHeight());
        // A screen that paints through here for its background gets only that
        if (painting) {
            return;
        }
        painting = true;
        try {
            paintFrame(g);
        } finally {
            painting = false;
        }
    }

    private static boolean painting;

    private static void paintFrame(Graphics g) {
        BaseScreen popup = Game.popup, activeScreen = Game.activeScreen;
        TutorialScreen tutorial = Game.tutorial;
        // Drawing of the current screen is kept inside the laid-out area.
        g.setClip(0, 0, screenWidth, screenHeight);
        // While the tutorial paints the screen itself, the screen is not painted twice.
        if (tutorial == null || !TutorialScreen.paintsScreen()) {
            paintCurrentScreen(g);
        }
        // What shows over the screen is drawn in screen coordinates and clip, whatever the one before left
        clean(g);
        for (int i = 0; i < effects.size(); i++) {
            ((ParticleEffect) effects.elementAt(i)).paint(g);
        }
        if (tutorial != null) {
            // The tutorial's panel paints the screen under it itself
            clean(g);
            tutorial.render(g);
        }
        clean(g);
        // Session paints over the screen and its effects, but under a menu or a box.
        Session.getInstance().paint(g);
        // Layers are painted from the bottom up: the menu, the box, then the input screen on top.
        if (activeScreen != null) {
            clean(g);
            activeScreen.render(g);
        }
        if (popup != null) {
            clean(g);
            popup.render(g);
        }
        if (InputScreen.active) {
            clean(g);
            InputScreen.getInstance().paint(g);
        }
    }

    // A clean origin and clip: screen coordinates, the whole screen
    public static void clean(Graphics g) {
        // This resets the translation only; the clip is set next.
        MainCanvas.paintWorld(g);
        g.setClip(0, 0, display.getWidth(), display.getHeight());
    }

    // The strip of the soft-key bar, under the screen's buttons
    public static void drawBackground(Graphics g) {
        g.setColor(0x1c2a40);
        g.fillRect(0, screenHeight - bottomBar, screenWidth, bottomBar);
    }

    public static void onKeyPressed(int code, int action) {
        // Positive codes are characters; code -8 is also handled as text.
        boolean text = code > 0 || code == -8;
        boolean formMove = activeForm != null && (action == Canvas.UP || action == Canvas.DOWN);
        if (text && popup instanceof unnamed.OptionMenu) {
            // A form shown over the screen (the top-up card's fields) takes what is typed
            popup.onKey(code);
            return;
        }
        // A box open over the screen keeps typing and up/down away from the form.
        if ((text && (InputScreen.active || activeForm != null) || formMove && !InputScreen.active) && popup == null) {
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
        } else if (code > 0 && popup == null && activeScreen == null && currentScreen != null) {
            // A letter typed on a screen (the chat line of the city or a room) goes to it
            currentScreen.onKey(code);
        }
    }

    public static void onKeyReleased(int code, int action) {
        int key = gameKey(code, action);
        if (key >= 0) {
            keys[key] = false;
            keyReleased[key] = true;
        }
    }

    private static int gameKey(int code, int action) {
        // Digits are mapped before game actions, so the '2' key is key 2 through this path and not
        // through Canvas.UP.
        if (code >= '0' && code <= '9') {
            return code - '0';
        }
        switch (code) {
            case '*':
                return 10;
            case '#':
                return 11;
            // -6 and -7 become the soft keys 12 and 13.
            case -6:
                return 12;
            case -7:
                return 13;
        }
        // Keys that are neither digits nor listed codes fall back to their game action, such as
        // the arrow keys of a phone.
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
        // The press point is the origin for isTap and the drag deltas.
        pointerX = pressX = x;
        pointerY = pressY = y;
        pointerCount = 1;
        touchPending = pendingTap = pointerHeld = true;
    }

    public static void onPointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    /**
     * pointerReleased lasts until the end of this frame, when endFrame clears it.
     */
    public static void onPointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerCount = 0;
        pointerHeld = false;
        pointerReleased = true;
    }

    public static boolean isKeyPressed(int key) {
        return keysPressed[key];
    }

    /**
     * Releases (keyReleased, pointerReleased) are left for the frame to see.
     */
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
        // The pointer must stay within 9 pixels of the press on each axis.
        return touchPending && Math.abs(pointerX - pressX) < 10 && Math.abs(pointerY - pressY) < 10;
    }

    public static boolean hitTest(int x, int y, int w, int h) {
        // Left and top edges count as inside, right and bottom do not.
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    // How far the pointer has been dragged since it went down (left and up positive)
    public static int getDragDeltaX() {
        // Example: a press at x 100 dragged to 70 gives 30.
        return pressX - pointerX;
    }

    public static int getDragDeltaY() {
        return pressY - pointerY;
    }

    // A question whose OK runs command kind on the current screen
    public static void showDialog(String text, int kind) {
        showDialog(text, kind, null);
    }

    private static FontStyle tinted(int color) {
        FontStyle f = new FontStyle(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        f.color = color;
        return f;
    }
}

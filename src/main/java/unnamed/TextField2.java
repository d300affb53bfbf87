package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;

// Asks for one line of text over the screen; OK sends its command to the current screen, which reads content
public final class TextField2 extends BaseScreen {
    // The entry OK runs after show
    public Action okAction;
    // The avatar the typed text is for
    public Avatar target;
    // open, with OK running okAction if one is set after, else the command
    public void show(String title, int command, int mode) {
        // open clears ok and image, so the OK wrapper is set only after it returns.
        open(title, command, mode);
        // Cleared so an entry left from an earlier show never runs; a caller sets okAction after
        // show returns.
        okAction = null;
        // okAction is read when OK is pressed, not now, which is why it can still be set after
        // show.
        ok = new Action2() {
            public void execute() {
                if (okAction != null) {
                    okAction.execute();
                } else {
                    // The field stored by open, not a parameter.
                    Game.currentScreen.handleCommand(TextField2.this.command, 0);
                }
            }
        };
    }

    public final TextInput content = new TextInput();

    private String title;

    private int command;

    private boolean digits;

    // An NPC's question: OK runs ok in place of the command; image shows over the field
    private Action2 ok;

    public Image image;

    public void open(String title, Action2 ok, int mode) {
        // Runs first because the other open sets ok to null; assigning ok afterwards keeps this
        // callback.
        open(title, 0, mode);
        this.ok = ok;
    }

    // mode 1 takes digits only
    public void open(String title, int command, int mode) {
        this.title = title;
        this.command = command;
        // Any mode other than 1 takes every key.
        digits = mode == 1;
        // A reopened field drops the previous callback and image.
        ok = null;
        image = null;
        content.setText("");
        content.setFocused(true);
        content.init();
        okTarget = new Action(Strings.okLabel, 0, this);
        backTarget = new Action(Strings.closeLabel, 1, this);
        Game.activeScreen = Game.activeForm = this;
        Game.clearInput();
    }

    public void onKey(int key) {
        // In digit mode, codes below 32 still pass, and that includes the negative codes, so
        // editing and navigation keys keep working; other characters are dropped.
        if (!digits || key < 32 || key >= '0' && key <= '9') {
            content.keyPressed(key);
        }
    }

    public void onNavigate(int kind) {
        // Closed before the action runs, so a screen or field the action opens is not cleared
        // straight after.
        Game.activeScreen = Game.activeForm = null;
        // Only kind 0 confirms; any other kind only closes.
        if (kind == 0 && ok != null) {
            ok.execute();
        } else if (kind == 0) {
            Game.currentScreen.handleCommand(command, 0);
        }
    }

    public void render(Graphics g) {
        // The box is three field heights; with a field height of 20 it is 60 px, and on a 320 px
        // screen y is 130.
        int h = content.height * 3;
        int y = (Game.screenHeight - h) / 2;
        g.setColor(0x2a1a08);
        g.fillRect(5, y, Game.screenWidth - 10, h);
        if (image != null) {
            // Anchored at its bottom edge on y, so the image sits just above the box.
            g.drawImage(image, Game.centerX, y, Graphics.HCENTER | Graphics.BOTTOM);
        }
        Game.font.drawText(g, title, Game.centerX, y + 4, 2);
        content.x = 10;
        // The field sits 6 px above the box's bottom edge: 130 + 60 - 20 - 6 = 164 in the example
        // above.
        content.y = y + h - content.height - 6;
        content.width = Game.screenWidth - 20;
        content.paint(g);
        Game.ui.drawButtons(g, backTarget, okTarget, menuTarget);
    }

    // The field, as the top-up screen reads it
    public final TextInput textField = content;
}

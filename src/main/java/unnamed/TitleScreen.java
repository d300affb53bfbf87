/*
 * Shows the login form: two text inputs, the second masked, whose positions each render lays out
 * and each update then uses for tap hit tests. Keys go to the focused field or move the focus. The
 * login soft key's action gets both fields, and the account field is handed to the session.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// The title screen with the login form: account and password; up and down move between them, OK logs in
public final class TitleScreen extends BaseScreen {

    final TextInput[] fields = {new TextInput(), new TextInput()};

    private int focus;

    public TitleScreen() {
        fields[1].masked = true;
        for (int i = 0; i < fields.length; i++) {
            fields[i].init();
        }
        Session.getInstance().account = fields[0];
        okTarget = new Action(Strings.loginLabel, new TradeAction(fields));
        setFocus(0);
    }

    private void setFocus(int index) {
        focus = index;
        for (int i = 0; i < fields.length; i++) {
            fields[i].setFocused(i == focus);
        }
    }

    // A character or backspace for the field with the focus; an arrow (up or down) moves the focus
    public void onKey(int key) {
        // Any negative key except -8 flips the focus; with two fields, 1 - focus toggles between 0
        // and 1.
        if (key < 0 && key != -8) {
            setFocus(1 - focus);
        } else {
            fields[focus].keyPressed(key);
        }
    }

    public void update() {
        if (Game.touchPending) {
            for (int i = 0; i < fields.length; i++) {
                // Hit tests use the boxes from the last render; before the first render both sit
                // at 0,0 with width 100.
                if (Game.hitTest(fields[i].x, fields[i].y, fields[i].width, fields[i].height)) {
                    setFocus(i);
                }
            }
        }
        // Only the focused field is ticked, which drives its caret blink.
        fields[focus].update();
        super.update();
    }

    public void render(Graphics g) {
        g.setColor(0x6fb8e8);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        int lineHeight = Game.font.getHeight();
        int y = Game.screenHeight / 6;
        Game.font.drawText(g, Strings.gameTitle, Game.screenWidth / 2, y, 2);
        String[] labels = {Strings.accountLabel, Strings.passwordLabel};
        y += lineHeight * 2;
        for (int i = 0; i < fields.length; i++) {
            Game.font.drawText(g, labels[i], 10, y, 0);
            fields[i].x = 10;
            fields[i].y = y + lineHeight + 2;
            fields[i].width = Game.screenWidth - 20;
            fields[i].paint(g);
            // Example: a font height of 12 gives a field height of 16, so y advances 40 per row.
            y += lineHeight * 2 + fields[i].height;
        }
        Game.ui.drawButtons(g, backTarget, okTarget, menuTarget);
    }
}

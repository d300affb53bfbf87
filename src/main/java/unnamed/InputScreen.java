/*
 * Shows a single-line text field above the bottom bar and passes its text to a Drawable callback.
 * getInstance creates the one shared screen. open feeds the first key into the field and sets the
 * static active flag only when that key produced text, and keyPressed forwards keys only while
 * active is set. The send command gives the text to the listener at most once every two seconds,
 * while close and onHide empty the field and clear active.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * Text input screen. Shows a text input field at bottom of screen.
 */

public final class InputScreen extends Display2 {

	public static InputScreen instance;

    public TextInput input;

    /**
     * Static, so one flag serves every screen: it gates keyPressed and is cleared by each close,
     * send or hide.
     */
    public static boolean active = false;

    public Drawable listener;	

    private long lastSendTime;

    @Override
    public void onCommand(int kind, int slot) {
		switch (kind) {
            case 0:
                input.setText("");
                InputScreen.active = false;
                input.setFocused(true);
                break;
            case 1:
                long now = System.currentTimeMillis();
                // At most one send every two seconds
                if (now - lastSendTime < 2000L) {
                    return;
                }
                // With no listener, a send neither clears the field nor moves lastSendTime, so the
                // next press is not held back by the two-second limit.
                if (listener != null) {
                    listener.onInput(input.getText());
                    input.setText("");
                    InputScreen.active = false;
                    input.setFocused(true);
                    lastSendTime = now;
                }
                break;
        }
    }

    @Override
    public void onHide() {
        input.setText("");
        InputScreen.active = false;
        input.setFocused(true);
        if (SoftKeyBar.enabled && KeyboardState.visible) {
            KeyboardState.visible = false;
            KeyboardState.getInstance().flags[4] = 0;
            Game.keyboard.hide();
        }
    }

    protected InputScreen() {
        leftButton = new Button(Strings.closeLabel, 0);
        rightButton = new Button(Strings.sendLabel, 1);

        // Initialize text input
        input = new TextInput();
        input.framed = false;
        input.setFocused(true);
        // layout has to run before x is set, because x centres the field using the width that
        // layout computes: width is screenWidth - 10, so x comes out as 5.
        layout();
        input.x = (Game.screenWidth - input.width) / 2;
        input.init();
        centerButton = input.createButton();
    }

    @Override
    public void layout() {
        // Example: screenHeight 320, barHeight 20 and field height 30 give y = 265, which leaves a
        // 5-pixel gap over the bar; with soft keys on and scale 2 the field rises to 261.
        input.y = Game.screenHeight - Game.barHeight - input.height - 5;
        if (SoftKeyBar.enabled) {
            input.y = input.y - 2 * Display2.scale;
        }
        input.width = Game.screenWidth - 10;
    }

    @Override
    public void keyPressed(int key) {
        if (InputScreen.active) {
            input.keyPressed(key);
        }
    }

    public static InputScreen getInstance() {
        if (instance == null) {
            instance = new InputScreen();
        }
        return instance;
    }

    /**
     * Show text input with a callback.
     */
    public void open(int initialChar, Drawable callback) {
        if (Game.activeForm != null) {
            return;
        }
        input.keyPressed(initialChar);
        // If the key adds no text, no listener is taken and the screen stays inactive.
        if (!input.getText().equals("")) {
            listener = callback;
            InputScreen.active = true;
        }
        layout();
    }

    @Override
    public void update() {
        input.update();
        if (SoftKeyBar.enabled && Game.pointerCount != 0) {
            Game.ui.update(leftButton, centerButton, rightButton);
        } else {
            super.update();
        }
    }

    public void paint(Graphics g) {
        if (SoftKeyBar.enabled) {
            Game.ui.drawButtons(g, leftButton, centerButton, rightButton);
        } else {
            super.paint(g);
        }
        input.paint(g);
    }
}

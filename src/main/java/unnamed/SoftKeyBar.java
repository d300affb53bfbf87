package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// The bar of soft keys at the foot of the screen: left, centre, right
public final class SoftKeyBar {

    // Set when the bar is the large one that is worked by touch
    public static boolean enabled;

    public static void paint(Graphics g, Button left, Button right, Button center) {
        Game.ui.drawButtons(g, left, center, right);
    }

    public void drawButtons(Graphics g, Action left, Action center, Action right) {
        int y = Game.screenHeight - Game.bottomBar;
        g.setColor(0x1c2a40);
        g.fillRect(0, y, Game.screenWidth, Game.bottomBar);
        int textY = y + (Game.bottomBar - Game.font.getHeight()) / 2;
        if (left != null) {
            Game.font.drawText(g, left.label, 3, textY, 0);
        }
        if (center != null) {
            Game.font.drawText(g, center.label, Game.screenWidth / 2, textY, 2);
        }
        if (right != null) {
            Game.font.drawText(g, right.label, Game.screenWidth - 3, textY, 1);
        }
    }

    // The third of the bar that the pointer is in: 0 left, 1 centre, 2 right
    public int getSelection() {
        return Game.pointerX * 3 / Game.screenWidth;
    }

    // A tap on the bar runs the button under it
    public void update(Button left, Button right, Button center) {
        if (Game.touchPending && Game.pointerY >= Game.screenHeight - Game.bottomBar) {
            Button[] buttons = {left, center, right};
            Button button = buttons[getSelection()];
            Game.touchPending = false;
            if (button != null) {
                InputScreen.getInstance().go(button);
            }
        }
    }
}

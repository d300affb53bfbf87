/*
 * A singleton menu that picks one of nine fixed transfer amounts on a 3-by-3 grid. On first use,
 * init loads the button sheet, lays out the grid and builds the two actions; every call then makes
 * this menu the active screen. Update moves the selection with direction keys or a touch on a
 * cell. Paint draws each amount on a button whose frame marks the selected one. Confirming opens a
 * dialog with ConfirmTransferAction, and static accessors expose the amounts and the selection to
 * package code.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;

public final class TransferAmountMenu extends MenuScreen {

    private FrameSprite buttonImage;

    public static TransferAmountMenu instance;

    private int originX;

    private int originY;

    private int menuWidth;

    private int menuHeight;

    private int rowHeight;

    private int columnWidth;

    /**
     * Cell index from 0 to 8, where row = index / 3 and column = index % 3.
     */
    private int selectedIndex;

    private int[] amounts;

    public static TransferAmountMenu getInstance() {
        if (instance == null) {
            return instance = new TransferAmountMenu();
        }
        return instance;
    }

    public final void init() {
        // Layout and actions are built only on the first init. Later calls just reactivate the
        // screen and keep the previous selection.
        if (buttonImage == null) {
            try {
                buttonImage = new FrameSprite(
                        Image.createImage(Strings.getBasePath() + "/button.png"),
                        BaseScreen.scale == 2 ? 112 : 52, 16 * BaseScreen.scale);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // Example at scale 1: width is 52*3 + 30 = 186 and height is 16*3 + 60 = 108. That
            // gives 62-px columns and 36-px rows, centred on screen.
            menuWidth  = buttonImage.frameWidth  * 3 + 30 * BaseScreen.scale;
            menuHeight = buttonImage.frameHeight * 3 + 60 * BaseScreen.scale;
            originX = (Game.screenWidth  - menuWidth)  / 2;
            originY = (Game.screenHeight - menuHeight) / 2;
            rowHeight    = menuHeight / 3;
            columnWidth  = menuWidth  / 3;

            amounts = new int[]{100, 1000, 10000, 50000, 100000, 500000, 1000000, 5000000, 10000000};

            // Options 0 (transfer) and 1 (cancel) come back through onNavigate.
            okTarget   = new Action(Strings.LABEL_TRANSFER, 0, this);
            menuTarget = new Action(Strings.LABEL_CANCEL, 1, this);
        }
        Game.activeScreen = this;
    }

    public final void onNavigate(int option) {
        switch (option) {
            case 0:
                Game.showDialog("Bạn có chắc muốn chuyển tiền không ?", new ConfirmTransferAction(this));
                return;
            case 1:
                // Cancel only clears the active screen and leaves the selection as it was.
                Game.activeScreen = null;
                break;
            default:
                break;
        }
    }

    public final void onEnter() {
    }

    public final void update() {
        super.update();
        // Key 2 moves up a row (-3), 4 moves left (-1), 6 moves right (+1) and 8 moves down (+3).
        // Moves that would leave the grid are ignored; for example, key 6 at index 5, in column 2,
        // does nothing.
        if (Game.isKeyPressed(2)) {
            if (selectedIndex / 3 > 0) {
                selectedIndex -= 3;
            }
        } else if (Game.isKeyPressed(4)) {
            if (selectedIndex % 3 > 0) {
                selectedIndex--;
            }
        } else if (Game.isKeyPressed(6)) {
            if (selectedIndex % 3 < 2) {
                selectedIndex++;
            }
        } else if (Game.isKeyPressed(8)) {
            if (selectedIndex / 3 < 2) {
                selectedIndex += 3;
            }
        }

        // The first cell containing the touch is selected and the touch is consumed, so at most
        // one cell reacts per frame.
        if (Game.touchPending) {
            for (int i = 0; i < amounts.length; i++) {
                if (Game.hitTest(
                        originX + i % 3 * this.columnWidth,
                        originY + i / 3 * rowHeight,
                        this.columnWidth, rowHeight)) {
                    Game.touchPending = false;
                    selectedIndex = i;
                    return;
                }
            }
        }
    }

    public final void paint(Graphics g) {
        Game.drawBackground(g);
        Game.paintHud(g);
        Game.ui.drawPanel(g, originX, originY, menuWidth, menuHeight);

        // Cells are drawn in panel-local coordinates. Each button is centred in its cell, and its
        // amount text is raised half a spacing unit above the centre.
        g.translate(originX, originY);
        for (int i = 0; i < amounts.length; i++) {
            buttonImage.drawFrame(selectedIndex == i ? 1 : 0,
                    this.columnWidth / 2 + i % 3 * this.columnWidth,
                    rowHeight / 2 + i / 3 * rowHeight,
                    0, Graphics.HCENTER | Graphics.VCENTER, g);
            Game.font.drawText(g, String.valueOf(amounts[i]),
                    this.columnWidth / 2 + i % 3 * this.columnWidth,
                    rowHeight / 2 + i / 3 * rowHeight - BaseScreen.spacingBase / 2, 2);
        }

        Game.paintHud(g);
        RankScreen.paintBottomBar(g, super.backTarget, super.okTarget, super.menuTarget);
    }

    /**
     * Package accessors for the amount table and the current cell. The chosen amount is
     * amounts[selectedIndex].
     */
    static int[] getAmounts(TransferAmountMenu menu) {
        return menu.amounts;
    }

    static int getSelectedIndex(TransferAmountMenu menu) {
        return menu.selectedIndex;
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class OptionMenu extends Screen {

    public static OptionMenu instance;
    private Option[] items;
    private String title;
    private int listX, listY, listWidth = 200 + Game.density * 88, listHeight;
    private int selectedIndex, titleWidth;
    private String[][] itemTexts;

    public static OptionMenu getInstance() {
        if (instance == null) {
            instance = new OptionMenu();
            return instance;
        }
        return instance;
    }

    public final void onCommand(int key, int repeat) {
        switch (key) {
            case 0:
                Game.currentMenu = null;
                return;
            default:
                Game.screen.onCommand(key, repeat);
        }
    }

    public OptionMenu() {
        listX = (Game.screenWidth - listWidth) / 2;
    }

    public final void init(Option[] items, String title, String[][] itemText, Action back) {
        super.backTarget = new Action(Strings.BACK, 0);
        this.okTarget = back;
        this.title = title;
        this.items = items;
        this.itemTexts = itemText;
        this.listHeight = GameScreen.headerHeight + BaseScreen.selectedIndex + BaseScreen.lineHeightBase + (items[0].height << 1) * items.length + Game.density * 12;
        this.listY = (Game.screenHeight - Game.softkeyHeight - this.listHeight) / 2;
        for (int i = 0; i < items.length; i++) {
            this.items[i].width = listWidth - 40 * (Game.density + 1) - Game.textFont.stringWidth(itemText[0][0]);
            this.items[i].x = listX + listWidth - this.items[i].width - 10 * (Game.density + 1);
            this.items[i].y = listY + ScrollList.rowHeight + BaseScreen.selectedIndex + BaseScreen.lineHeightBase + (items[0].height * i << 1);
        }
        this.titleWidth = Game.textFont.stringWidth(title) + 20 * BaseScreen.scale;
        if (this.titleWidth < 50 + 20 * BaseScreen.scale) {
            this.titleWidth = 50 + 20 * BaseScreen.scale;
        }
        refreshSelection();
    }

    public final void update() {
        for (int i = 0; i < items.length; i++) {
            items[i].update();
        }
        boolean needsRefresh = false;
        if (Game.isKeyDown(2)) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = items.length - 1;
            }
            needsRefresh = true;
        } else if (Game.isKeyDown(8)) {
            selectedIndex++;
            if (selectedIndex > items.length - 1) {
                selectedIndex = 0;
            }
            needsRefresh = true;
        }
        if (needsRefresh) {
            refreshSelection();
        }
        super.update();
    }

    private void refreshSelection() {
        for (int i = 0; i < items.length; i++) {
            items[i].setSelected(false);
        }
        items[selectedIndex].setSelected(true);
        this.menuTarget = items[selectedIndex].getTarget();
    }

    public final void onKeyPress(int key) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].isSelected()) {
                items[i].onKey(key);
            }
        }
        super.onKeyPress(key);
    }

    public final void paint(Graphics g) {
        Game.drawBackground(g);
        Game.panel.drawFrame(g, listX, listY, listHeight, listWidth, 0, 0, ScrollList.getInstance().cellWidth, titleWidth, ScrollList.rowHeight, 1, 1, ScrollList.getInstance().slotTimers, ScrollList.getInstance().slotValues, title);
        for (int i = 0; i < items.length; i++) {
            g.setClip(listX + 4 * BaseScreen.scale, listY, listWidth - 8 * BaseScreen.scale, listHeight);
            int rightEdge = items[i].x - Game.textFont.stringWidth(itemTexts[i][0]) - 5;
            if (rightEdge > listX + 4 * BaseScreen.scale + 5) {
                rightEdge = listX + 4 * BaseScreen.scale + 5;
            }
            int height = 2;
            if (itemTexts[i][1].equals("")) {
                height = 1;
            }
            for (int j = 0; j < height; j++) {
                Game.textFont.drawString(g, itemTexts[i][j], rightEdge, items[i].y + items[i].height / 2 - (BaseScreen.lineHeightBase * height) / 2 + BaseScreen.lineHeightBase * j, 0);
            }
            items[i].draw(g);
        }
        super.paint(g);
    }

}

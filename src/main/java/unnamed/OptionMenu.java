/*
 * Shows a centred popup form of text fields under a title, each with a one- or two-line label on
 * its left. init lays out the fields and focus, update moves the focus with keys 2 and 8, onKey
 * passes keys to the focused field, and handleCommand closes the popup on command 0 or forwards
 * others to the current screen. The Option overload only gathers each option's input field before
 * the same layout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class OptionMenu extends MenuScreen {

    public static OptionMenu instance;
    private TextInput[] items;
    private String title;
    private int listX, listY, listWidth = 200 + Game.density * 88, listHeight;
    private int selectedIndex, titleWidth;
    private String[][] itemTexts;

    /**
     * Lazily creates one shared menu; init must run before update or paint, since items is null
     * until then.
     */
    public static OptionMenu getInstance() {
        if (instance == null) {
            instance = new OptionMenu();
            return instance;
        }
        return instance;
    }

    public final void handleCommand(int kind, int data) {
        switch (kind) {
            case 0:
                Game.popup = null;
                return;
            default:
                Game.currentScreen.handleCommand(kind, data);
        }
    }

    public OptionMenu() {
        // Field initializers have already set listWidth, so the list is centred horizontally;
        // density 1 gives a width of 288.
        listX = (Game.screenWidth - listWidth) / 2;
    }

    public final void init(TextInput[] items, String title, String[][] itemText, Action ok) {
        super.backTarget = new Action(Strings.backLabel, 0);
        this.okTarget = ok;
        this.title = title;
        this.items = items;
        this.selectedIndex = 0; // each form opens on its first field, whatever the last one had chosen
        this.itemTexts = itemText;
        // Height covers the header rows plus two field heights per field: three fields 20 high add
        // 120.
        this.listHeight = ScrollList.rowHeight + BaseScreen.spacingBase + BaseScreen.lineHeightBase + (items[0].height << 1) * items.length + Game.density * 12;
        this.listY = (Game.screenHeight - Game.barHeight - this.listHeight) / 2;
        for (int i = 0; i < items.length; i++) {
            // Every field gets the same width, reduced by the first label's width, and is
            // right-aligned with a margin of 10*(density+1).
            this.items[i].width = listWidth - 40 * (Game.density + 1) - Game.font.stringWidth(itemText[0][0]);
            this.items[i].x = listX + listWidth - this.items[i].width - 10 * (Game.density + 1);
            // Rows are spaced two field heights apart, starting below the header.
            this.items[i].y = listY + ScrollList.rowHeight + BaseScreen.spacingBase + BaseScreen.lineHeightBase + (items[0].height * i << 1);
        }
        this.titleWidth = Game.font.stringWidth(title) + 20 * BaseScreen.scale;
        // The title box is at least 50 + 20*scale wide.
        if (this.titleWidth < 50 + 20 * BaseScreen.scale) {
            this.titleWidth = 50 + 20 * BaseScreen.scale;
        }
        // Runs last, after items is set, to focus field 0 and build its menu button.
        refreshSelection();
    }

    public final void update() {
        for (int i = 0; i < items.length; i++) {
            items[i].update();
        }
        boolean needsRefresh = false;
        if (Game.isKeyPressed(2)) {
            selectedIndex--;
            // Selection wraps: moving up from field 0 of three lands on field 2.
            if (selectedIndex < 0) {
                selectedIndex = items.length - 1;
            }
            needsRefresh = true;
        } else if (Game.isKeyPressed(8)) {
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
            items[i].setFocused(false);
        }
        items[selectedIndex].setFocused(true);
        // menuTarget follows the focused field's own button, rebuilt on each focus change.
        this.menuTarget = items[selectedIndex].createButton();
    }

    public final void onKey(int key) {
        for (int i = 0; i < items.length; i++) {
            if (i == selectedIndex) {
                items[i].keyPressed(key);
            }
        }
        super.onKey(key);
    }

    public final void paint(Graphics g) {
        Game.drawBackground(g);
        Game.ui.drawList(g, listX, listY, listHeight, listWidth, 0, 0, ScrollList.getInstance().cellWidth, titleWidth, ScrollList.rowHeight, 1, 1, ScrollList.getInstance().slotTimers, ScrollList.getInstance().slotValues, title);
        for (int i = 0; i < items.length; i++) {
            g.setClip(listX + 4 * BaseScreen.scale, listY, listWidth - 8 * BaseScreen.scale, listHeight);
            int labelX = items[i].x - Game.font.stringWidth(itemTexts[i][0]) - 5;
            // Labels start at the left margin unless too wide to end 5 before their field, in
            // which case they start further left and are clipped.
            if (labelX > listX + 4 * BaseScreen.scale + 5) {
                labelX = listX + 4 * BaseScreen.scale + 5;
            }
            int lineCount = 2;
            // A second label line is drawn only when itemTexts[i][1] is non-empty; it must not be
            // null.
            if (itemTexts[i][1].equals("")) {
                lineCount = 1;
            }
            for (int j = 0; j < lineCount; j++) {
                // Lines are centred on the field: with field height 20, line height 10 and two
                // lines, they draw at y and y+10.
                Game.font.drawText(g, itemTexts[i][j], labelX, items[i].y + items[i].height / 2 - (BaseScreen.lineHeightBase * lineCount) / 2 + BaseScreen.lineHeightBase * j, 0);
            }
            items[i].paint(g);
        }
        super.paint(g);
    }

    // The card form: the fields of the options
    public final void init(Option[] options, String title, String[][] itemText, Action ok) {
        TextInput[] fields = new TextInput[options.length];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = options[i].input;
        }
        init(fields, title, itemText, ok);
    }
}

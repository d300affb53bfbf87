package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.MainCanvas;

// The painter of the soft-key bar at the foot of the screen (left, centre, right) and of panels, lists and dialogs
public final class SoftKeyBar {
    // A grid of slots (filled when not 0), the selected one framed while the cursor shows
    public void drawBoard(Graphics g, int cell, int columns, int rows, boolean cursor, int selected, int[] slots) {
        // Centres the grid; e.g. cell 20 and 5 columns start x0 50 left of centerX.
        int x0 = Game.centerX - cell * columns / 2, y0 = Game.centerY - cell * rows / 2;
        // Draws the lesser of slots.length and columns * rows cells.
        for (int i = 0; i < slots.length && i < columns * rows; i++) {
            g.setColor(slots[i] != 0 ? 0x80c040 : 0x404040);
            // The 1 inset leaves a gap of 2 between neighbouring cells.
            g.fillRect(x0 + i % columns * cell + 1, y0 + i / columns * cell + 1, cell - 2, cell - 2);
        }
        if (cursor) {
            g.setColor(0xffff00);
            // Drawn after the cells so the frame lies on top; cell - 1 covers exactly one cell, as
            // drawRect spans width + 1 pixels.
            g.drawRect(x0 + selected % columns * cell, y0 + selected / columns * cell, cell - 1, cell - 1);
        }
    }

    // Set when the bar is the large one that is worked by touch
    public static boolean enabled;

    // The background of a whole screen
    public void paintBack(Graphics g) {
        g.setColor(0x6fb8e8);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
    }


    // What is drawn in front of a screen starts from the screen's origin and whole clip
    public void paintFront(Graphics g) {
        MainCanvas.paintWorld(g);
        // Puts the clip back to the whole screen after paintWorld, so the front is not cut to
        // whatever clip is then in place.
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }

    // A button without a label (the farm's fire on an animal or a trough) only answers its key
    public void drawButtons(Graphics g, Action left, Action center, Action right) {
        int y = Game.screenHeight - Game.bottomBar;
        g.setColor(0x1c2a40);
        g.fillRect(0, y, Game.screenWidth, Game.bottomBar);
        // Centres the labels vertically in the bar.
        int textY = y + (Game.bottomBar - Game.font.getHeight()) / 2;
        if (left != null && left.label != null) {
            // The last drawText argument as used here: 0 starts the text at x, 1 ends it at x, 2
            // centres it on x.
            Game.font.drawText(g, left.label, 3, textY, 0);
        }
        if (center != null && center.label != null) {
            Game.font.drawText(g, center.label, Game.screenWidth / 2, textY, 2);
        }
        if (right != null && right.label != null) {
            Game.font.drawText(g, right.label, Game.screenWidth - 3, textY, 1);
        }
    }

    // The third of the bar that the pointer is in: 0 left, 1 centre, 2 right
    public int getSelection() {
        // e.g. width 240 and pointerX 100 give 300 / 240 = 1, the centre; pointerX must stay below
        // screenWidth, since screenWidth itself gives 3.
        return Game.pointerX * 3 / Game.screenWidth;
    }

    // A tap on the bar runs the button under it
    public void update(Action left, Action center, Action right) {
        // Only a tap inside the bar is taken here; any other tap stays pending for the screen.
        if (Game.touchPending && Game.pointerY >= Game.screenHeight - Game.bottomBar) {
            Action[] buttons = {left, center, right};
            Action button = buttons[getSelection()];
            // Cleared before running, so the action sees no pending tap; a tap on an empty third
            // is used up too.
            Game.touchPending = false;
            if (button != null) {
                button.execute();
            }
        }
    }

    // A framed panel: fill and border colours; style 1 draws it raised (a second, lighter frame inside)
    public void drawPanel(Graphics g, int x, int y, int w, int h, int fill, int border, int style) {
        g.setColor(fill);
        g.fillRect(x, y, w, h);
        g.setColor(border);
        // drawRect spans width + 1 pixels, so w - 1 keeps the border inside the w by h fill.
        g.drawRect(x, y, w - 1, h - 1);
        if (style == 1) {
            g.setColor(0xffffff);
            // The inner frame sits 2 in from the outer one.
            g.drawRect(x + 2, y + 2, w - 5, h - 5);
        }
    }

    public void drawPanel(Graphics g, int x, int y, int w, int h) {
        drawPanel(g, x, y, w, h, 0x2a1a08, 0xf0c060, 0);
    }

    // A list panel (height h, width w) with its caption on a tab of width tabW and height rowH; the slots
    // first .. first + visible - 1 of count are marked along the foot, the selected one filled, a running one with its value
    public void drawList(Graphics g, int x, int y, int h, int w, int selected, int first, int cellW, int tabW, byte rowH,
            int count, int visible, int[] timers, int[] values, String caption) {
        drawPanel(g, x, y, w, h);
        if (caption != null) {
            // The tab is centred on the panel and straddles its top edge by half of rowH.
            drawPanel(g, x + (w - tabW) / 2, y - rowH / 2, tabW, rowH);
            Game.font.drawText(g, caption, x + w / 2, y - Game.font.getHeight() / 2, 2);
        }
        for (int i = first; i < count && i < first + visible; i++) {
            // Slots shift left by first, so slot first sits at the left of the panel.
            int sx = x + 4 + (i - first) * cellW;
            int sy = y + h - 8;
            g.setColor(i == selected ? 0xf0c060 : 0x806030);
            g.fillRect(sx, sy, cellW - 2, 4);
            // values is read at the same index as timers and must be as long wherever a timer
            // runs.
            if (timers != null && i < timers.length && timers[i] > 0) {
                Game.font.drawText(g, String.valueOf(values[i]), sx + cellW / 2, sy - Game.font.getHeight(), 2);
            }
        }
    }

    // The arrows either side of a choice, w apart; left / right light the left / right one
    public void drawArrows(Graphics g, int x, int y, int w, int left, int right) {
        int s = 4 * BaseScreen.scale;
        g.setColor(left > 0 ? 0xffffff : 0x808080);
        // Each triangle points outward from its side; s is 4 * scale, e.g. 8 at scale 2.
        g.fillTriangle(x, y, x + s, y - s, x + s, y + s);
        g.setColor(right > 0 ? 0xffffff : 0x808080);
        g.fillTriangle(x + w, y, x + w - s, y - s, x + w - s, y + s);
    }

    // Under the selected cell of a grid: the item's text and "< quantity >" (the arrows light while their timer runs)
    public void drawQuantityDialog(Graphics g, int selected, int columns, int cell, int w, int h, int tab, int quantity,
            String text, int leftTimer, int rightTimer) {
        int x = selected % columns * cell;
        // The top of the dialog is the bottom of the selected cell's row.
        int y = (selected / columns + 1) * cell;
        // Only the right edge is kept on screen; nothing moves the dialog up or left.
        if (x + w > Game.screenWidth) {
            x = Game.screenWidth - w;
        }
        drawPanel(g, x, y, w, h);
        Vector lines = Game.font.wrap(text, w - 8);
        int line = Game.font.getHeight();
        for (int i = 0; i < lines.size(); i++) {
            Game.font.drawText(g, (String) lines.elementAt(i), x + 4, y + 2 + i * line, 0);
        }
        int qy = y + h - line - 2;
        Game.font.drawText(g, String.valueOf(quantity), x + w / 2, qy, 2);
        // The arrows sit 20 * scale either side of the centre of the quantity.
        drawArrows(g, x + w / 2 - 20 * BaseScreen.scale, qy + line / 2, 40 * BaseScreen.scale, leftTimer, rightTimer);
    }

    // A title centred at the top, its middle at y
    public void paintHeader(Graphics g, String title, int y) {
        Game.bigFont.drawText(g, title, Game.centerX, y - Game.bigFont.getHeight() / 2, 2);
    }

    // A grid of numbered cells of size size, the selected one framed in light
    public void paintList(Graphics g, Vector items, int size, int selected) {
        // size must not exceed screenWidth: a perRow of 0 makes i % perRow throw.
        int perRow = Game.screenWidth / size;
        // Centres the leftover width; e.g. width 240 with size 50 gives 4 per row and x0 20.
        int x0 = (Game.screenWidth - perRow * size) / 2;
        for (int i = 0; i < items.size(); i++) {
            int x = x0 + i % perRow * size, y = 50 * BaseScreen.scale + i / perRow * size;
            // a table shows its own number; a group header (-1) its stake group, on a darker cell; a filler (-2) nothing
            RoomItem item = (RoomItem) items.elementAt(i);
            if (item.table == -2) {
                // A filler keeps its place in the grid but draws nothing.
                continue;
            }
            drawPanel(g, x + 2, y + 2, size - 4, size - 4, item.table == -1 ? 0x6b3a10 : 0x2a1a08, i == selected ? 0xffffff : 0xf0c060, 0);
            // Numbers show from 1; e.g. stakeGroup 0 shows tableGroup followed by 1.
            String label = item.table == -1 ? Strings.tableGroup + (item.stakeGroup + 1) : String.valueOf(item.table + 1);
            Game.font.drawText(g, label, x + size / 2, y + (size - Game.font.getHeight()) / 2, 2);
        }
    }

    // The hub's screen behind its lists
    public void drawFrame(Graphics g) {
        drawPanel(g, 0, 0, Game.screenWidth, Game.screenHeight - Game.bottomBar, 0x2a1a08, 0xf0c060, 1);
    }

    // The hub's title over a bar of height FarmScreenBase.headerHeight (at 25) with a text at each end
    public void drawHeader(Graphics g, String title, String left, String right) {
        // The title is centred in the 25 rows above the bar.
        Game.font.drawText(g, title, Game.centerX, (25 - Game.font.getHeight()) / 2, 2);
        drawPanel(g, 4, 25, Game.screenWidth - 8, FarmScreenBase.headerHeight, 0x6b3a10, 0xf0c060, 0);
        int y = 25 + (FarmScreenBase.headerHeight - Game.font.getHeight()) / 2;
        Game.font.drawText(g, left, 10, y, 0);
        Game.font.drawText(g, right, Game.screenWidth - 10, y, 1);
    }

    // The selected row of a list
    public void drawHighlight(Graphics g, int x, int y, int w, int h) {
        g.setColor(0xff8000);
        g.fillRect(x, y, w, h);
    }
}

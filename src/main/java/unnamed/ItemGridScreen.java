/*
 * Runs a singleton overlay screen that draws a tabbed five-column grid of Action items over the
 * screen it was opened from. It also forwards pointer presses and its per-frame step to that
 * screen. open stores the tab names and lists, then rebuildGrid works out the row counts, scroll
 * offset and cursor for the current tab. Each tick, update handles keys and taps, and onHide
 * slides the panel in and sets the tab's menu. While dirty, onHide also runs every item of the
 * current tab. In confirm mode the arrows and the plus/minus/buy areas change a quantity from 0 to
 * 99 and call the selected action. Most state is static, so other code reads and changes the
 * selection, tab, quantity and info lines directly.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;
import main.MainCanvas;

public final class ItemGridScreen extends GameScreen {
    public static ItemGridScreen instance;

    /**
     * Tab titles displayed at the top of the dialog.
     */
    private static String[] tabNames;

    /**
     * Left edge of the grid.
     */
    private static int gridX;

    /**
     * Top edge of the menu panel.
     */
    public static int gridY;

    /**
     * Menu panel width
     */
    public static int panelWidth;
    public static int panelHeight;

    /**
     * Size of one item box in the grid
     */
    public static int cellSize;
    /**
     * Quantity by which the user wants to manipulate items.
     */
    private static int quantity;

    /**
     * Price text for the quantity dialog, rebuilt by refreshDetail.
     */
    private static String detailText;

    /**
     * Height and width of the price box
     */
    private static int detailWidth;
    /**
     * Set once in the constructor.
     */
    private static int detailHeight;

    /**
     * Vertical offset subtracted from the visible grid height.
     */
    public static int scrollOffset = 0;
    /**
     * Info lines added through addMessage and cleared by reset. paint shows them under the grid or
     * in a floating panel.
     */
    private static Vector messages;

    /**
     * Forces the compact two-row layout when set.
     */
    public boolean scrollListActive = false;

    /**
     * Set when the selection changes: the selected entry then shows its info lines again (and reset() clears it).
     */
    public static boolean dirty = false;

    /**
     * Time the selection last changed.
     */
    private int lastTickTime = 0;

    public static String statusText;

    /**
     * Per tab; true moves the grid down one line under that tab's tabTitles entry and forces the
     * two-row layout.
     */
    private boolean[] tabLocked;

    /**
     * Category titles for the locked panel contents.
     */
    private String[] tabTitles;

    /**
     * The screen underneath. It is painted first and receives forwarded pointer presses and onHide
     * calls.
     */
    private static GameScreen subScreen;

    /**
     * Slide-in offset, halved every frame.
     */
    private int slideOffset;

    /**
     * Selected item index.
     */
    public static int selectedIndex = 0;

    /**
     * Number of columns in the grid.
     */
    private static int columns = 5;

    /**
     * Number of rows in the grid.
     */
    private static int rows;

    /**
     * Width of the floating info panel used in the five-row layout.
     */
    private int messageWidth = 80 * BaseScreen.scale;

    /**
     * Items of each tab.
     */
    public Vector[] itemLists;

    /**
     * Entry per tab that is shown when the tab has no item list.
     */
    private Vector extraItems;

    /**
     * Soft key action set for each tab.
     */
    private Action[] tabMenus;

    /**
     * Active category index
     */
    public static int currentTab;

    /**
     * Equals the number of item lists; moveTab wraps against it.
     */
    private int tabCount;

    /**
     * Hides the selection highlight.
     */
    private boolean hidden = false;

    /**
     * When true, left and right adjust the quantity.
     */
    public static boolean confirmMode = false;

    /**
     * Number of rows to display at once in the grid.
     */
    public static int visibleRows = 5;

    private static int rowSpacing;
    /**
     * Extra downward shift for the title or coin line: 0, or one lineSpacing when menuLocked or
     * the tab is locked.
     */
    private static int listY;
    /**
     * Adds the coin line and guide bubble and forces the two-row layout; onEnter clears it.
     */
    public static boolean menuLocked = false;
    /**
     * Set by pressing up from the top row. While it is set, left and right switch tabs and the
     * highlight is hidden.
     */
    private static boolean tabBarFocused = false;

    public static ItemGridScreen getInstance()
    {
        if (instance == null) {
            instance = new ItemGridScreen();
        }

        return instance;
    }

    /**
     * Must run while the screen to cover is still Game.currentScreen, because that screen becomes
     * subScreen. The panel starts 50 pixels below the screen bottom and slides in through onHide.
     * detailWidth is 86, or 126 at density 1.
     */
    public void onEnter()
    {
        subScreen = (GameScreen) Game.currentScreen;
        slideOffset = Game.screenHeight + 50;
        lastTickTime = Game.getTime();
        dirty = true;
        detailWidth = 40 + 46;

        if (Game.density != 0) {
            detailWidth = 40 + 46 + 40 * Game.density;
        }
        menuLocked = false;
        super.onEnter();
    }

    /**
     * A null text is ignored; the width is measured once and used later to decide whether the line
     * has to scroll.
     */
    public static void addMessage(String text)
    {
        if (text != null) {
            messages.addElement(new MessageLine(text, Game.font.stringWidth(text)));
        }
    }

    public void setSoftKeys()
    {
        backTarget = new Action(Strings.back, 0);
        okTarget = new Action(Strings.ok, 1);
    }

    /**
     * names needs an entry for every list, and extraItems needs an entry for every tab whose list
     * is null. Per-tab menus and lock flags start cleared, and the tab strip is set up on the
     * first tab.
     */
    public void open(String[] names, Vector[] itemLists, Vector extraItems)
    {
        currentTab = 0;
        this.itemLists = itemLists;
        tabMenus = new Action[itemLists.length];
        tabLocked = new boolean[itemLists.length];
        this.tabTitles = new String[itemLists.length];
        this.extraItems = extraItems;
        ItemGridScreen.tabNames = names;
        System.out.println(new StringBuffer("addElement: ").append(this.itemLists.length).toString());
        tabCount = this.itemLists.length;
        confirmMode = false;
        ScrollList.getInstance().setup(
                        tabNames[currentTab],
                        panelWidth,
                        panelHeight,
                        tabCount
        );
        rebuildGrid();
    }

    /**
     * Resets the selection to the first cell. For example, 12 items are 2 full rows, which is
     * under 3, so 2 rows are visible, and the remainder makes rows 3. With 17 items, 5 rows are
     * visible and rows rises from 4 to 5.
     */
    public void rebuildGrid()
    {
        selectedIndex = 0;
        listY = 0;


        // A title line is drawn above the grid, so the grid moves down by one line.
        if (menuLocked || tabLocked[currentTab]) {
            listY = BaseScreen.lineSpacing;
        }


        if (itemLists[currentTab] != null) {
            rows = itemLists[currentTab].size() / 5;
            if (rows < 3 || scrollListActive || menuLocked || tabLocked[currentTab]) {
                visibleRows = 2;
            } else {
                visibleRows = 5;
            }

            if (itemLists[currentTab].size() % 5 != 0) {
                rows++;
            }

            if (rows < visibleRows) {
                rows = visibleRows;
            }
        }

        int itemCount = 1;
        // A tab without a list shows a single one-column entry from extraItems.
        if (itemLists[currentTab] == null) {
            columns = 1;
        } else {
            itemCount = itemLists[currentTab].size();
            columns = 5;
        }

        // In the two-row layout the viewport is half a cell taller; for example, cellSize 30 gives
        // 2*30 + 15 = 75 pixels.
        scrollOffset = -cellSize / 2;

        if (visibleRows > 2 || menuLocked || tabLocked[currentTab]) {
            scrollOffset = 0;
        }


        // The cursor origin is just below the tab strip, shifted by listY only when a title or
        // coin line is shown.
        MainCanvas.cursor.configure(gridX,
                ScrollList.getInstance().originY + ScrollList.rowHeight + BaseScreen.spacingBase + (!menuLocked && !tabLocked[currentTab] ? 0 : listY),
                cellSize,
                cellSize,
                cellSize * columns,
                cellSize * rows,
                cellSize * 5,
                visibleRows * cellSize - scrollOffset,
                itemCount
        );
        updateSelectedItem();
        ScrollList.getInstance().select(
                tabNames[currentTab],
                currentTab
        );
    }

    /**
     * Per-frame step run from onTick. slideOffset moves halfway to zero each frame, for example
     * 370 to 185. A value of -1 would stay at -1 because 1 >> 1 is 0, so it is snapped to zero.
     */
    public void onHide()
    {
        subScreen.onHide();

        if (slideOffset != 0) {
            slideOffset += -slideOffset >> 1;
        }

        if (slideOffset == -1) {
            slideOffset = 0;
        }

        if (itemLists[currentTab] != null) {
            int count = itemLists[currentTab].size();

            // While dirty is set, every item of the current tab has run() called every frame; only
            // reset clears the flag.
            for (int i = 0; i < count; i++) {
                if (dirty) {
                    ((Action)itemLists[currentTab].elementAt(i)).run();
                }
            }
        }

        if (tabMenus[currentTab] != null) {
            menuTarget = tabMenus[currentTab];
            return;
        }

        menuTarget = null;
    }

    // Shown over the current screen, which stays under it
    public void show()
    {
        // The guard stops the screen from capturing itself as subScreen when shown again.
        if (Game.currentScreen != this) {
            onEnter();
        }
        onShow();
    }

    public void onShow()
    {
        if (Game.currentScreen != this) {
            subScreen = (GameScreen) Game.currentScreen;
        }
        super.onShow();
    }

    // Each frame: the grid's own step (onHide) after the keys
    public void onTick()
    {
        onHide();
        super.onTick();
    }

    public static void loadLabels()
    {
        // Stores the two label file names on GameMidlet and MathUtil, then loads the first with
        // Game.loadText.
        GameMidlet.labelFile = "frp1qr";
        MathUtil.altLabelFile = "frp2qr";
        ScrollList.labelPrefix = Game.loadText(GameMidlet.labelFile, -2);
    }

    public void setTabMenu(Action menu, int index)
    {
        tabMenus[index] = menu;
    }

    private int leftBlinkTimer;
    private int rightBlinkTimer;

    public void update()
    {
        if (!confirmMode) {
            if (Game.isKeyPressed(6)) {
                // At the last column, in a one-column tab, or with the tab bar focused, the key
                // switches tabs instead; for example, index 4 with 5 columns moves to the next
                // tab.
                if (selectedIndex % columns == columns - 1 || columns == 1 || tabBarFocused) {
                    moveTab(1);
                } else {
                    selectedIndex++;
                }

                MainCanvas.cursor.setIndex(selectedIndex);
                updateSelectedItem();
            } else if (Game.isKeyPressed(4)) {
                if (selectedIndex % columns == 0 || columns == 1 || tabBarFocused) {
                    moveTab(-1);
                } else {
                    selectedIndex--;
                }

                MainCanvas.cursor.setIndex(selectedIndex);
                updateSelectedItem();
            } else if (Game.isKeyPressed(2)) {
                if (itemLists[currentTab] != null && itemLists[currentTab].size() > 0 &&
                                !tabBarFocused) {
                    // From the top row, up focuses the tab strip and flashes the other tabs with
                    // 4; down later restores them with 0.
                    if (selectedIndex / columns <= 0) {
                        for (int i = 0; i < itemLists.length; i++) {
                            if (i != currentTab) {
                                ScrollList.getInstance().flash(4, i);
                            }
                        }

                        tabBarFocused = true;
                    } else {
                        selectedIndex -= columns;
                    }
                }

                MainCanvas.cursor.setIndex(selectedIndex);
                updateSelectedItem();
            } else if (Game.isKeyPressed(8)) {
                if (tabBarFocused) {
                    tabBarFocused = false;
                    for (int j = 0; j < itemLists.length; j++) {
                        if (j != currentTab) {
                            ScrollList.getInstance().flash(0, j);
                        }
                    }
                } else {
                    // Down moves only while another row exists, and rows counts padded empty rows
                    // as well.
                    if (columns > 1 && selectedIndex / columns + 1 < rows) {
                        selectedIndex += columns;
                    }
                }

                MainCanvas.cursor.setIndex(selectedIndex);
                updateSelectedItem();
            }

            if (Game.pendingTap) {
                int index;
                // A nonzero result from the tab strip is used as the tab step, and the tap is
                // consumed.
                if ((index = ScrollList.getInstance().pollSelection()) != 0) {
                    moveTab(index);
                    Game.pendingTap = false;
                }
            }
        } else {
            if (Game.isKeyPressed(4)) {
                changeQuantity(-1);
                leftBlinkTimer = 5;
            } else if (Game.isKeyPressed(6)) {
                changeQuantity(1);
                rightBlinkTimer = 5;
            }

            // In confirm mode a tap anywhere above the bottom bar is consumed.
            if (Game.hitTest(0, 0, Game.screenWidth, Game.screenHeight - Game.barHeight)) {
                Game.pendingTap = false;
            }

            // Recomputes where the quantity dialog sits, centred under the selected cell and kept
            // on screen, so the minus, plus and buy hit boxes match it.
            if (Game.pointerHeld) {
                int elX, elY;
                elX = selectedIndex % columns * cellSize;
                elY = ((selectedIndex / columns + 1) * cellSize);

                if ((elX + (cellSize / 2) - detailWidth / 2 + gridX) + 5 < 0) {
                    elX = -(cellSize / 2) + (detailWidth / 2) - gridX - 5;
                } else if (elX + (cellSize / 2) - detailWidth / 2 + detailWidth > Game.screenWidth) {
                    elX = Game.screenWidth - detailWidth - (cellSize / 2) + (detailWidth / 2);
                }

                elX += gridX;
                elY += (gridY + ScrollList.rowHeight + BaseScreen.spacingBase);

                int lineHeight = (detailHeight - (BaseScreen.spacingBase << 1)) / 4;
                elY += (BaseScreen.spacingBase + 8);

                // Minus sign
                int minusX = (elX + (cellSize / 2) - ((35 * (Game.density + 1)) / 2) - 2) - 10 - (10 * BaseScreen.scale);
                int minusY = (elY + (lineHeight / 2) + lineHeight + BaseScreen.lineHeightBase / 2);
                int minusWidth = 20 + 20 * BaseScreen.scale;
                int minusHeight = 30 * BaseScreen.scale;
                if (Game.hitTest(minusX, minusY - 15 * BaseScreen.scale - 5, minusWidth, minusHeight)) {
                    changeQuantity(-1);
                    leftBlinkTimer = 5;
                } else {
                    // Plus sign
                    int plusX = (minusX + (35 * (Game.density + 1)));

                    if (Game.hitTest(plusX, minusY - 15 * BaseScreen.scale - 5, minusWidth, minusHeight)) {
                        changeQuantity(1);
                        rightBlinkTimer = 5;
                    } else {
                        int buyButtonX = minusX + minusWidth;
                        if (Game.hitTest(buyButtonX, minusY - 15 * BaseScreen.scale - 5,
                                plusX - buyButtonX, minusHeight)) {
                            okTarget.execute();
                        }
                    }
                }
            }

            if (leftBlinkTimer > 0) {
                leftBlinkTimer--;
            }

            if (rightBlinkTimer > 0) {
                rightBlinkTimer--;
            }
        }

        super.update();
    }

    /**
     * Wraps within 0 to 99: minus from 0 gives 99 and plus from 99 gives 0. The price text is then
     * rebuilt.
     */
    private void changeQuantity(int quantityChange)
    {
        quantity += quantityChange;
        if (quantity < 0) {
            quantity = 99;
        }

        if (quantity > 99) {
            quantity = 0;
        }

        updateSelectedItem();
        refreshDetail();
    }

    public void onPointerPressed(int pX, int pY)
    {
        subScreen.onPointerPressed(pX, pY);
    }

    /**
     * Ignored in confirm mode. A non-touch selection of the cell that is already selected runs its
     * ok action.
     */
    public void setSelection(int index, boolean touch)
    {
        if (confirmMode) {
            return;
        }

        if (selectedIndex == index && okTarget != null && !touch) {
            okTarget.execute();
        }

        selectedIndex = index;
        updateSelectedItem();
    }

    /**
     * A selection past the end, or a tab without a list, falls back to the tab's extraItems entry.
     * A null entry there leaves okTarget unchanged, and no entry at all clears it.
     */
    public void updateSelectedItem()
    {
        if (itemLists[currentTab] != null && selectedIndex < itemLists[currentTab].size()) {
            okTarget = (Action)itemLists[currentTab].elementAt(selectedIndex);
        } else if (extraItems != null && currentTab < extraItems.size()) {
            Action tempMenu;
            if ((tempMenu = (Action)extraItems.elementAt(currentTab)) != null) {
                okTarget = tempMenu;
            }
        } else {
            okTarget = null;
        }

        dirty = true;
        lastTickTime = Game.getTime();
    }

    /**
     * On tab 1 the unit price comes from the ItemDef at okTarget.slot, so okTarget must be set;
     * other tabs use shopItems at selectedIndex. For example, 50-pixel text at density 0 and scale
     * 1 gives 66, which is raised to 86. Any nonzero density replaces the width with 86 +
     * 40*density.
     */
    private static void refreshDetail()
    {
        if (currentTab == 1) {
            ItemDef itemDef;
            detailText = Game.formatPrice(
                    (itemDef = (ItemDef)ItemDb.itemDefs.elementAt(getInstance().okTarget.slot)).coinPrice * quantity,
                    itemDef.goldPrice * quantity,
                    true
            );
        } else {
            detailText = Game.formatPrice(
                    ItemRegistry.shopItems[selectedIndex].prices[0] * quantity,
                    ItemRegistry.shopItems[selectedIndex].prices[1] * quantity,
                    true
            );
        }

        if ((detailWidth = Game.font.stringWidth(detailText) + 8 + 8
                + 30 * Game.density) < 43 * 2 * BaseScreen.scale) {
            detailWidth = 43 * 2 * BaseScreen.scale;
        }

        if (Game.density != 0) {
            detailWidth = 43 * 2 + Game.density * 20 + Game.density
                    * 20;
        }
    }

    /**
     * Moves to another tab by the given step, wrapping around at both ends.
     */
    public void moveTab(int direction)
    {
        // A step that lands exactly on tabCount or below zero wraps; for example, with 3 tabs, 2+1
        // gives 0 and 0-1 gives 2.
        currentTab += direction;
        if (currentTab == tabCount) {
            currentTab = 0;
        }

        if (currentTab < 0) {
            currentTab = tabCount - 1;
        }

        rebuildGrid();
    }

    public void setHidden(boolean flag)
    {
        hidden = flag;
    }

    /**
     * Also rebuilds the price text when the quantity dialog is open.
     */
    public static void reset()
    {
        dirty = false;
        messages.removeAllElements();

        if (confirmMode) {
            refreshDetail();
        }
    }

    /**
     * The later rules override earlier ones: density 1 always gives 35 even on a narrow screen.
     * detailHeight is 25 + 40 = 65 at scale 1 and density 0.
     */
    public ItemGridScreen()
    {
        rowSpacing = BaseScreen.lineSpacing;
        cellSize = 30 * BaseScreen.scale;

        if (Game.screenWidth < 150) {
            cellSize = 24;
        }

        if (Game.density == 1) {
            cellSize = 35;
        }

        computeLayout();
        this.setSoftKeys();
        detailHeight = 25 * (2 - BaseScreen.scale) + 40 * (Game.density + 1) + 10 * (BaseScreen.scale - 1);
    }

    static
    {
        messages = new Vector();
        quantity = 0;
        detailText = "";
        detailWidth = 0;
    }

    public void paint(Graphics g)
    {
        // Draw order: the screen beneath, a dim layer, the tab strip, and then the grid at the
        // cursor's origin.
        subScreen.paint(g);
        Game.dimScreen(g);

        ScrollList.getInstance().paint(g);
        g.setColor(0);

        g.translate(gridX, ScrollList.getInstance().originY + ScrollList.rowHeight + BaseScreen.spacingBase);

        if (menuLocked) {
            Game.font.drawText(g, Game.formatPrice(GameMidlet.current.coins[0], GameMidlet.current.coins[2], true), 0, 0, 0);
            g.translate(0, listY);
        }

        if (itemLists[currentTab] != null) {
            if (tabLocked[currentTab]) {
                Game.font.drawText(g, tabTitles[currentTab], 0, 0, 0);
                g.translate(0, listY);
            }

            g.setClip(0, 0, 5 * cellSize, visibleRows * cellSize - scrollOffset);
            g.translate(0, -Metrics.scrollX);

            // Frames are drawn for every cell, including padded empty ones, but items only for
            // visible rows plus one. For example, scrollX 45 with cellSize 30 starts at row 1,
            // index 5, and stops before 5 + 6*5 = 35.
            int cellCount = rows * columns;
            for (int cell = 0; cell < cellCount; cell++) {
                ScrollList.drawFrame(g, cellSize * (cell % columns), cellSize * (cell / columns), cellSize, cellSize);
            }

            if (!hidden && !tabBarFocused) {
                ScrollList.fillBox(
                        3 + selectedIndex % columns * cellSize,
                        (selectedIndex / columns) * cellSize + 3,
                        cellSize - 5,
                        cellSize - 5,
                        0x22FF77,
                        g
                );
            }

            final int count = itemLists[currentTab].size();
            int index = Metrics.scrollX / cellSize * columns;
            if (index < 0) {
                index = 0;
            }

            int countMax = Metrics.scrollX / cellSize * columns + (visibleRows + 1) * columns;
            if (countMax > itemLists[currentTab].size()) {
                countMax = itemLists[currentTab].size();
            }

            while (index < countMax && index < count) {
                ((Action)itemLists[currentTab].elementAt(index)).draw(g, cellSize * (index % columns), cellSize * (index / columns));
                ++index;
            }


            // Undoes the scroll and the negative offset, then clips to the panel for the text
            // below the grid.
            g.translate(0, Metrics.scrollX - scrollOffset);
            g.setClip(0, 0, panelWidth - 9, panelHeight);

            // If only 2 rows visible
            if (visibleRows == 2) {
                // The coin layout draws a speech-bubble triangle and ellipse with the guide sprite
                // on the left. The info text then moves 60*scale right and loses 80 pixels of clip
                // width.
                if (menuLocked) {
                    g.translate(0, listY);
                    g.setColor(0xA2E0D8);
                    g.fillTriangle(
                            30 * BaseScreen.scale,
                            visibleRows * cellSize - (BaseScreen.scale == 2 ? 10 : 0),
                            8 * BaseScreen.scale,
                            visibleRows * cellSize + 40 * BaseScreen.scale,
                            30 * BaseScreen.scale + 22 * BaseScreen.scale,
                            visibleRows * cellSize + 40 * BaseScreen.scale
                    );

                    g.setColor(0xCBEEE9);
                    g.fillArc(8 * BaseScreen.scale, visibleRows * cellSize + 40 * BaseScreen.scale - 10 * BaseScreen.scale, 44 * BaseScreen.scale, 20 * BaseScreen.scale, 0, 360);
                    CityMapScreen.guide.paintAt(g, 30 * BaseScreen.scale, visibleRows * cellSize + 45 * BaseScreen.scale, false);
                    g.translate(60 * BaseScreen.scale, 0);
                }
                // If any messages
                if (messages != null && selectedIndex < itemLists[currentTab].size()) {
                    final int x3 = menuLocked ? 80 : 0;
                    g.setClip(0, visibleRows * cellSize, panelWidth - x3 + 5, panelHeight);

                    for (int messageIndex = 0; messageIndex < messages.size(); ++messageIndex) {
                        final MessageLine line = (MessageLine)messages.elementAt(messageIndex);
                        int offset = 0;
                        // Lines wider than the space scroll sideways through MessageLine.scroll,
                        // and only a nonnegative offset is applied.
                        if (line.width > panelWidth + 5 - x3) {
                            line.scroll(panelWidth + 5 - x3);
                            if (line.offset >= 0) {
                                offset = line.offset;
                            }
                        }
                        Game.font.drawText(g, line.text, 2 - offset, visibleRows * cellSize + messageIndex * rowSpacing, 0);
                    }
                }
            } else//If not two rows visible
            {
                // Shows the floating panel only once the time has moved on since the selection
                // changed. It is centred under the cell, flipped above if it would pass the screen
                // bottom, and clamped to the left and right edges.
                if (Game.getTime() - lastTickTime > 0 && !confirmMode && messages != null && selectedIndex < itemLists[currentTab].size()) {
                    int x4 = (selectedIndex % columns * cellSize - messageWidth / 2) + cellSize / 2;
                    int y6 = ((selectedIndex / columns + 1) * cellSize) - Metrics.scrollX + 5;
                    int height = messages.size() * BaseScreen.lineSpacing + (BaseScreen.spacingBase << 1) + 8;
                    if (y6 + height + gridY + 12 > Game.screenHeight) {
                        y6 -= height + cellSize + 10;
                    }

                    if (y6 + gridY < 0) {
                        y6 = -gridY;
                    }

                    if (x4 + gridX + 5 + messageWidth > Game.screenWidth) {
                        x4 = Game.screenWidth - (gridX + 5 + messageWidth);
                    } else if (x4 + gridX < 0) {
                        x4 = -gridX;
                    }

                    g.setClip(x4, y6, messageWidth, height * BaseScreen.scale);
                    Game.ui.drawPanel(g, x4, y6, messageWidth, height, ScrollList.colors[2], ScrollList.colors[3], 1);
                    int x5 = x4 + BaseScreen.spacingBase;
                    int y7 = y6 + (BaseScreen.spacingBase - BaseScreen.lineSpacing / 2);

                    for (int j = 0; j < messages.size(); ++j) {
                        final MessageLine line2 = (MessageLine)messages.elementAt(j);
                        int offset2 = 0;
                        if (line2.width > messageWidth + 5) {
                            line2.scroll(messageWidth);
                            if (line2.offset >= 0) {
                                offset2 = line2.offset;
                            }
                        }
                        Game.font.drawText(g, line2.text, x5 - offset2, y7 + 5 + j * rowSpacing, 0);
                    }
                }
            }


            // The quantity dialog is drawn over a second dim layer at the cursor origin, using the
            // blink timers set in update.
            if (confirmMode) {
                Game.dimScreen(g);
                g.translate(gridX, MainCanvas.cursor.originY);
                Game.ui.drawQuantityDialog(g, selectedIndex, columns, cellSize, detailWidth, detailHeight, currentTab, quantity, detailText, leftBlinkTimer, rightBlinkTimer);
            }
        } else {
            g.setClip(-5, 0, panelWidth - 10, panelHeight);
            ((Action)extraItems.elementAt(currentTab)).draw(g, 0, 0);
        }

        // Soft-key drawing through super.paint is skipped while a tutorial is active and its
        // result is not yet shown.
        if (Game.tutorial == null || TutorialScreen.resultShown || !TutorialScreen.active) {
            super.paint(g);
        }
    }

    public static void computeLayout()
    {
        panelWidth = cellSize * 5 + 11 + BaseScreen.spacingBase + 2;
        panelHeight = cellSize * 6 + 10 + BaseScreen.spacingBase;
        // Centres the five cells horizontally; for example, cellSize 30 starts the grid 75 pixels
        // left of centerX.
        gridX = Game.centerX - cellSize * 5 / 2;
        gridY = (Game.screenHeight - Game.bottomBar) / 2 - panelHeight / 2;
    }

    public static int getQuantity()
    {
        return quantity;
    }

    /**
     * quantity keeps its last value from an earlier dialog.
     */
    public static void startConfirm()
    {
        confirmMode = true;
        refreshDetail();
    }

    public static boolean isConfirming()
    {
        return confirmMode;
    }

    /**
     * state is the index of the chosen entry; each of commands 8 to 11 does nothing when that
     * index is out of range. Commands 12 and 13 are ignored.
     */
    public void handleCommand(int command, int state)
    {
        switch (command) {
            case 0:
                goBack();
                return;
            case 1:
                if (selectedIndex < itemLists[currentTab].size()) {
                    ((Action)itemLists[currentTab].elementAt(selectedIndex)).execute();
                    updateSelectedItem();
                }
                return;
            case 7:
                FarmScreen.getInstance().showTrade(state, 0);
                return;
            case 8:
                if (state < ItemRegistry.products.size()) {
                    FarmScreen.getInstance().showAnimalTrade((ItemInfo)ItemRegistry.products.elementAt(state));
                    return;
                }
                break;
            case 9:
                if (state < ItemDb.itemDefs.size()) {
                    final ItemDef itemDef = (ItemDef)ItemDb.itemDefs.elementAt(state);
                    FarmScreen.getInstance().showTrade(itemDef.id, 4);
                    return;
                }
                break;
            case 10:
                if (state < FarmScreen.stock.size()) {
                    final ItemStack item = (ItemStack)FarmScreen.stock.elementAt(state);
                    FarmScreen.getInstance().useBagItem(item.id, item.count);
                    return;
                }
                break;
            case 11:
                if (state < FarmScreen.warehouse.size()) {
                    final ItemDef item2 = FarmScreen.findItemDef(((ItemStack)FarmScreen.warehouse.elementAt(state)).id);
                    FarmScreen.getInstance().useBagItem(item2.id, item2.count);
                    return;
                }
                break;
            case 12:
            case 13:
                return;
            case 15: {
                // state must be 0 or 1. Nothing is sent for choice 0 when linkedId is -1, and the
                // grid closes either way.
                byte[] choices = new byte[2];
                choices[1] = 102;
                if (state != 0 || Board.linkedId == -1) {
                    CityMapScreen.getInstance();
                    CityMapScreen.sendChoice(choices[state]);
                }
                getInstance().goBack();
                break;
            }
            default:
                break;
        }
    }

    /**
     * In confirm mode this only closes the quantity dialog. Otherwise it releases the cursor and
     * re-enters the screen beneath. In the tutorial it may then start a new wave on map 25 or the
     * next stage on map 57.
     */
    public void goBack()
    {
        if (confirmMode) {
            confirmMode = false;
            return;
        }
        MainCanvas.cursor.active = false;
        scrollListActive = false;
        subScreen.onEnter();

        if (Game.tutorialActive) {
            if (Board.mapId == 25 && TutorialScreen.waveStep != 0) {
                Game.tutorial = new TutorialScreen();
                if (TutorialScreen.waveStep == 2) {
                    TutorialScreen.waveStep = 3;
                }

                Game.tutorial.nextWave(CityMapScreen.instance);
                GameMidlet.current.homeKind = MovingSprite2.defaultKind;
                return;
            }

            if (Board.mapId == 57) {
                Game.tutorial = new TutorialScreen();
                Game.tutorial.nextStage(CityMapScreen.instance);
            }
        }
    }
}

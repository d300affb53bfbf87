/*
 * Room-selection screen that lists rooms grouped by stake group and lets the player join one.
 * setItems sorts the incoming RoomItems by stakeGroup and puts a header entry (table -1) before
 * each group. In grid layouts it also adds placeholder entries (table -2) so that each header
 * starts a row. layoutItems sizes cells from Game.layoutMode and configures the shared
 * MainCanvas.cursor. Choosing an entry with a non-negative table sends that byte through
 * Connection and closes the menu; button ids are sent to handleSelect and handleCommand.
 */
package unnamed;

import main.Game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.MainCanvas;

public final class RoomMenu extends FarmScreenBase {

    /**
     * Lazily created by getInstance and then reused, so items and selection carry over between
     * visits.
     */
    public static RoomMenu instance;
    public static FrameSprite sprite;

    public static RoomMenu getInstance() {

        if (instance == null) {
            instance = new RoomMenu();
        }
        return instance;
    }

    public final void onEnter() {

        super.onEnter();

        menuTarget = backButton;
        if (Game.layoutMode == 0) {
            okTarget = new Button(Strings.selectText, 3);
        } else {
            okTarget = new Button(Strings.chooseText, 1);
        }

        visible = true;

        layoutItems();
        RankScreen.releaseResources();
        
        // In list mode this is index 1, the first room after the header; in grid mode it is the
        // first cell of row two, because padding fills row one with the header and placeholders.
        selectedIndex = itemsPerRow;
        MainCanvas.cursor.setIndex(selectedIndex);

    }

    public RoomMenu() {

        // Items are still null here, so layoutItems only sets itemSize and itemsPerRow and returns
        // early.
        layoutItems();
        initButtons();
    }

    public final void handleCommand(int commandId, int itemIndex) {

        switch (commandId) {

            // Command ids: 1 leaves the room, 2 logs out, and 3 opens the screen of the current
            // midlet.
            case 1:

                Game.closeMenu();
                Connection.getInstance().leaveRoom();
                break;

            case 2:

                Game.closeMenu();
                Connection.getInstance().logout();
                break;

            case 3:

                Game.closeMenu();
                Navigator.getInstance().openScreen(GameMidlet.current.id);
                break;
        }
    }

    public final void onHidden() {


    }

    public final void handleSelect(int commandId, int itemIndex) {

        switch (commandId) {

            case 0:

                // Id 0 opens the options list; the cancel action is added only in list layout.
                final Vector options = new Vector();

                options.addElement(new Button(Strings.chooseText, 1));
                options.addElement(new Button(Strings.exitText, 2));
                if (Game.layoutMode == 0) {
                    options.addElement(Game.cancelAction);
                }
                options.addElement(new Button(Strings.enterText, 3));
                ListMenu.getInstance().show(options, 0);

                break;

            case 1:
                // use this item
                useSelectedItem();
                break;

            case 2:

                Navigator.getInstance().goTo(9);
                Game.closeMenu();
                break;

            case 3:

                useSelectedItem();
                break;
        }
    }

    /**
     * Button ids match handleSelect's cases: 0 opens the menu and 2 navigates away.
     */
    public final void initButtons() {

        menuButton = new Button(Strings.menuText, 0);
        new Button(Strings.selectText, 1);
        backButton = new Button(Strings.backText, 2);
        this.backTarget = menuButton;
        this.menuTarget = backButton;
    }

    /**
     * title indexes one of two title tables picked by RankScreen.hubMode, and roomType becomes
     * Router.currentRoom.
     */
    public static void setRoomTitle(int title, WorldScreen roomType) {

        if (!RankScreen.hubMode) {
            roomName = Strings.roomTitles[title];
        } else {
            roomName = Strings.roomTitlesAlt[title];
        }

        Router.currentRoom = roomType;
    }

    /**
     * List layout uses 50-px rows, one per row. Grid layouts use 80 or 150 px cells, and columns
     * are canvas width / size, so 240/80 gives 3.
     */
    public final void layoutItems() {

        if (Game.layoutMode == 0) {
            itemSize = 50;
            itemsPerRow = 1;
        } else {
            if (Game.layoutMode == 1) {
                itemSize = 80;
            } else if (Game.layoutMode == 2) {
                itemSize = 150;
            }
            itemsPerRow = MainCanvas.width / itemSize;
        }

        if (items == null) {
            return;
        }

        // Guards the cursor setup against a zero cell size.
        if (itemSize != 0) {

            if (Game.layoutMode == 0) {
                MainCanvas.cursor.configure(0,
                        MainCanvas.width < 200 ? itemSize / 2 : 50,
                        MainCanvas.width,
                        itemSize,
                        MainCanvas.width,
                        items.size() * itemSize,
                        MainCanvas.width,
                        Game.screenHeight - (Game.screenWidth < 200 ? itemSize / 2 : 50) - 4, 
                        items.size());

            } else {

                // Grid columns are centred: on a 250-wide canvas with 80-px cells, (250-240)/2
                // gives a 5 px left margin. Content height allows two rows beyond
                // items/itemsPerRow.
                MainCanvas.cursor.configure((MainCanvas.width - itemSize * itemsPerRow) / 2,
                        50 * BaseScreen.scale,
                        itemSize,
                        itemSize,
                        MainCanvas.width,
                        ((items.size() / itemsPerRow) + 2) * itemSize,
                        MainCanvas.width,
                        Game.screenHeight - 50 * BaseScreen.scale - 4, 
                        items.size());
            }

            MainCanvas.cursor.setIndex(selectedIndex);
        }
    }
    private Vector items;

    // Confirm
    private void useSelectedItem() {

        // Headers and placeholders have a negative table, so picking one sends nothing and the
        // menu stays open.
        final byte choice = ((RoomItem) items.elementAt(selectedIndex)).table;
        if (choice < 0) {
            return;
        }

        Connection.getInstance().sendChoice(choice);
        Game.closeMenu();
    }

    public final void paint(final Graphics g) {

        paintHeader(g);
        RankScreen.paintBottomBar(g, backTarget, okTarget, menuTarget);
    }

    public final void paintHeader(final Graphics g) {

        Game.drawBackground(g);
        drawTitleBox(g, new StringBuffer("Phòng ").append(roomName).toString());
        Game.ui.paintList(g, items, itemSize, selectedIndex);
    }
    public static String roomName;

    public static void drawTitleBox(final Graphics g, final String title) {

        Game.drawBackground(g);

        // The title panel is drawn only on canvases wider than 200 px.
        if (MainCanvas.width > 200) {
            Game.ui.drawPanel(g,
                    Game.centerX - 100 * BaseScreen.scale,
                    5 * BaseScreen.scale,
                    200 * BaseScreen.scale, 44 * BaseScreen.scale);

            FontStyle font = Game.font;
            if (Game.layoutMode == 0) {
                font = Game.bigFont;
            }

            // Centres the text vertically in the 44-px panel: top 5, plus half of 44, minus half
            // the font height.
            font.drawText(g,
                    title,
                    Game.centerX,
                    5 * BaseScreen.scale + 22 * BaseScreen.scale - font.getHeight() / 2,
                    2);
        }
    }

    public final void update() {

        if (Game.layoutMode != 0) {

            super.update();

        } else {
            super.update();
        }
    }

    public final void setItems(Vector source) {

        // sap xep
        for (int i = 0; i < source.size(); i++) {
            RoomItem first = (RoomItem) source.elementAt(i);
            for (int j = i; j < source.size(); j++) {
                RoomItem other = (RoomItem) source.elementAt(j);
                if (other.stakeGroup < first.stakeGroup) {
                    source.setElementAt(first, j);
                    source.setElementAt(other, i);
                    first = other;
                }
            }
        }
        this.items = new Vector();

        byte rank = -1;
        for (int i = 0; i < source.size(); i++) {
            RoomItem item = (RoomItem) source.elementAt(i);
            // A header goes in whenever the group changes; for example groups [1,1,2] become
            // H1,1,1,H2,2.
            if (rank == -1 || item.stakeGroup != rank) {
                this.items.addElement(new RoomItem((byte) -1, item.stakeGroup));
            }
            this.items.addElement(item);
            rank = item.stakeGroup;
        }

        if (Game.layoutMode != 0) {
            insertPadding();
        }

        // Index 1 is the entry right after the first header.
        selectedIndex = 1;
        layoutItems();
    }

    // moves each group header to the start of a row and fills the rest of that row with placeholders
    private boolean insertPadding() {
        // Trace with 3 per row and a header at 4: 4%3 = 1 gives 2 slots, so two placeholders are
        // inserted before it. The header moves to 6, two more fill 7 and 8, and i jumps past the
        // row. The return value is always false.
        for (int i = 0; i < items.size(); i++) {
            RoomItem currentItem = (RoomItem) items.elementAt(i);
            if (currentItem.table == -1) {
                int emptySlots = itemsPerRow - (i % itemsPerRow);
                if (emptySlots != itemsPerRow) {
                    for (int k = 0; k < emptySlots; k++) {
                        items.insertElementAt(new RoomItem((byte) -2, currentItem.stakeGroup), i);
                    }
                    i += emptySlots;
                }
                for (int k = 0; k < itemsPerRow - 1; k++) {
                    items.insertElementAt(new RoomItem((byte) -2, currentItem.stakeGroup), i + 1);
                }
                i += itemsPerRow;
            }
        }
        return false;
    }
    private int selectedIndex;

    public final void setSelection(int itemIndex, boolean isTouch) {

        // Touching the entry that is already selected confirms it.
        if (isTouch && selectedIndex == itemIndex) {
            useSelectedItem();
        }

        if (Game.layoutMode == 0) {
            if (itemIndex >= 0 && itemIndex < items.size()) {
                final RoomItem item = (RoomItem) items.elementAt(itemIndex);
                if (item.table == -1 || item.table == -1) {
                    // In list layout, landing on a header steps past it in the direction of
                    // movement. An index at or below 0 wraps to the last entry.
                    if (itemIndex > selectedIndex) {
                        selectedIndex = itemIndex + itemsPerRow;
                    } else {
                        selectedIndex = itemIndex - itemsPerRow;
                    }
                } else {
                    if (itemIndex >= 0 && itemIndex < items.size()) {
                        selectedIndex = itemIndex;
                    }
                }
                MainCanvas.cursor.setIndex(selectedIndex);
                if (selectedIndex <= 0) {
                    selectedIndex = items.size() - 1;
                    MainCanvas.cursor.setIndex(selectedIndex);
                }
            }
        } else {
            // Grid layout takes the index as given, and the cursor is not updated here.
            selectedIndex = itemIndex;
        }
    }
    private int itemsPerRow = 0;
    private int itemSize;
    private Button menuButton, backButton;
}

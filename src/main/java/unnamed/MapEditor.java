/*
 * Runs a house map: it loads the map's tiles, objects and visitors onto the shared Board, paints
 * them, and lets the owner move a cursor to repaint tiles or to place, move, rotate and remove
 * objects. load fills Board from the given tile array, marks each cell in Board.occupancy as free
 * (80) or taken, finds the entrance on the bottom row and derives the spawn point from it;
 * stampFootprint and removeFootprint keep occupancy in step with later object changes. editMode
 * switches handleInput from normal avatar updates to cursor movement, and the ok, menu and back
 * targets are rebound as the editor moves between browsing, tile painting and object placement.
 * Numeric codes from menus arrive at onCommand and onMenuItem, and server replies arrive at
 * onResult, onError, setPlacements, removeObject and onConfirm. onResult must have set tileMap,
 * read from the record store or downloaded and passed to saveTileMap, before load reads
 * tileMap.image.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

/**
 * One shared editor, reached through getInstance; its fields hold the cursor, the selection and
 * the loaded map between calls.
 */
public final class MapEditor extends GameScreen implements Drawable {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static MapEditor instance;

    /**
     * Cursor position in tile units. selectedIndex is -1 for no selection; it holds an
     * ItemDb.itemDefs index while an object is placed or moved, and a slot index (which is also
     * the tile value and sprite frame) while tiles are painted.
     */
    private int tileX, tileY, selectedIndex = -1;

    /**
     * Codes 0, 1 and 2 are handled by onCommand: place the selected tile, finish tile editing, and
     * open the owner's menu.
     */
    private Action placeTileAction = new Action(Strings.place, 0);
    private Action finishAction = new Action(Strings.textFinish, 1);
    private Action menuAction = new Action(Strings.menu, 2);

    /**
     * Tiles with a value below this count as free and those at or above it as solid. It is read
     * from the stored tile map or set by saveTileMap; while it is 0, every tile value of 0 or more
     * counts as solid.
     */
    private static short solidThreshold = 0;
    /**
     * While true, paintMap draws the chosen item at the cursor and highlights the cells it may go
     * to; showPlacementList and resetEditor clear it.
     */
    public static boolean pendingPlacement = false;

    // objects placed on the map
    private Vector objects;

    /**
     * Stays -1 until load; it offsets the ids given to the scene and to the camera bounds, and
     * showCards matches it against each avatar's cityIndex.
     */
    public byte mapIndex = -1;

    // kind of the selected tile, -1 when none is selected
    private int selectedKind = -1;
    /**
     * Index in objects of the object being moved; handleInput drags it with the cursor and
     * placementRefused ignores it when looking for overlaps.
     */
    public int selectedObject = -1;

    // id of the map owner
    private int ownerId;

    /**
     * Static, so it still holds its value after another screen is shown; handleInput and paintMap
     * take their editing branches only while it is true.
     */
    public static boolean editMode = false;

    /**
     * Indexed by tile value; a slot whose price and premiumPrice are both -1 cannot be bought, and
     * cells holding such a value cannot be repainted.
     */
    private ItemSlot[] slots;

    /**
     * cursorTile holds the cell and image id where a move began. spawnPoint holds pixel
     * coordinates in its col and row fields, not tile indices.
     */
    private Cell cursorTile, spawnPoint;

    /**
     * Cached tile image with its version; load uses its image height to find the entrance and
     * builds Board.tileSprite from it.
     */
    private TileMapData tileMap;
    private Image handImage;

    /**
     * Last cell painted by onCommand case 0, or -1 when none; selecting another slot in onMenuItem
     * case 17 moves the cursor back to it.
     */
    private int lastTileX = -1, lastTileY = -1;

    // box colors: highlighted tiles, cursor
    private int[] colors = {0x19C407, 0xE0FA01};
    /**
     * Copy of Board.tiles taken before the first tile edit. Finishing compares against it to
     * decide whether to send the tiles, and discard or error handling restores it.
     */
    private short[] originalTiles;

    /**
     * Counts 0 to 5, one step per painted frame, and is added to the hand image's y so the hand
     * bobs over the cursor.
     */
    private int blinkFrame = 0;

    /**
     * Kept so refreshCards can rebuild the same grid after an entry moves from one list to the
     * other.
     */
    private Vector cards, units;
    private int roundLimit;
    private byte phase;

    /**
     * Lazily creates the editor, so the hand image loads on first use.
     */
    public static MapEditor getInstance() {
        if (instance == null) {
            instance = new MapEditor();
        }
        return instance;
    }

    /**
     * Rebinds the soft buttons each time the screen is shown, because editing replaces them.
     */
    public final void onShow() {
        super.onShow();
        setupButtons();
    }

    public MapEditor() {

        // hand cursor image
        ImageLoader.beginGroup(Strings.GROUP_MAP);
        // Loaded inside the GROUP_MAP group; beginGroup and endGroup must bracket the load.
        handImage = ImageLoader.loadImage("hand");
        ImageLoader.endGroup();

    }

    /**
     * The owner gets the shared options action on ok, relabelled as the menu, and the owner menu
     * (code 2) on back. A visitor gets the options action on back or ok depending on
     * Game.layoutMode. The relabelling changes CityMapScreen's own action object.
     */
    private void setupButtons() {

        if (ownerId == GameMidlet.current.id) {
            okTarget = CityMapScreen.getInstance().optionsAction;
            ((Action) okTarget).label = Strings.menuLabel;
            backTarget = menuAction;
        } else { // not the owner
            if (Game.layoutMode != 0) {
                backTarget = CityMapScreen.getInstance().optionsAction;
            } else {
                okTarget = CityMapScreen.getInstance().optionsAction;
            }
        }

    }

    /**
     * Puts the player's avatar back on the board at the spawn pixel position and centres the
     * camera there, scaling by BaseScreen.scale because spawnPoint is in unscaled units.
     */
    private void centerOnSpawn() {
        Board.registerAvatar(GameMidlet.current);

        GameMidlet.current.x = spawnPoint.col;
        GameMidlet.current.y = spawnPoint.row;
        GameMidlet.current.frame = 0;

        ScrollCamera.getInstance().centerOn(spawnPoint.col * BaseScreen.scale, spawnPoint.row * BaseScreen.scale);
    }

    public final void closeMenu() {
        CityMapScreen.getInstance().close();
    }

    /**
     * Starts moving placed objects: ok opens the object menu at the cursor (code 3) and menu ends
     * editing (code 4).
     */
    void enterBuildMode() {

        okTarget = new Action(Strings.menuLabel, 3);
        menuTarget = new Action(Strings.textFinish, 4);
        backTarget = null;

        editMode = true;

        // The cursor starts on the cell under the avatar; for example, if Board.tileSize were 24,
        // an avatar at x 60 would give column 2.
        tileX = GameMidlet.current.x / Board.tileSize;
        tileY = GameMidlet.current.y / Board.tileSize;

        // The avatar is taken off the board while editing; resetEditor and centerOnSpawn put it
        // back.
        Board.remove(GameMidlet.current);
    }

    /**
     * Like enterBuildMode but leaves the button bindings alone, and closes the open menu first.
     */
    void recenterCursor() {
        Game.closeMenu();

        tileX = GameMidlet.current.x / Board.tileSize;
        tileY = GameMidlet.current.y / Board.tileSize;

        Board.remove(GameMidlet.current);
    }

    /**
     * Lists every board object in category 0 except the player. Each entry carries code 16 and the
     * object's board index, which onMenuItem case 16 uses to look the visitor up again.
     */
    private static void showVisitors() {
        Vector list = new Vector();
        for (int i = 0; i < Board.objects.size(); i++) {
            // the house's objects are on the board too
            if (((Display2) Board.objects.elementAt(i)).category != 0) {
                continue;
            }
            MovingSprite2 unit = (MovingSprite2) Board.objects.elementAt(i);
            if (unit.category == 0 && unit.id != GameMidlet.current.id) {
                list.addElement(new Action(unit.name, 16, i));
            }
        }
        ListMenu.getInstance().show(list, 0);
    }

    /**
     * Opens tile painting: ok places the selected tile (code 0), menu finishes (code 1), and back
     * (code 5) reopens this list. slots must already be set.
     */
    private void showPlacementList() {

        recenterCursor();

        // The copy is made only when none exists, so reopening the list keeps the state from
        // before the first edit of the session.
        if (originalTiles == null) {
            originalTiles = new short[Board.tiles.length];
            for (int i = 0; i < Board.tiles.length; i++) {
                originalTiles[i] = Board.tiles[i];
            }
        }

        pendingPlacement = false;
        okTarget = placeTileAction;
        menuTarget = finishAction;
        backTarget = new Action(Strings.menuLabel, 5);

        Vector list = new Vector();
        // Entries carry code 17 with the slot's own index, so skipping slots does not shift the
        // index onMenuItem receives.
        for (int i = 0; i < slots.length; i++) {
            final int index = i;
            if (slots[i].price == -1 && slots[i].premiumPrice == -1) {
                continue;
            }

            list.addElement(new Action(slots[i].name + "("
                    + Game.formatPrice(slots[i].price, slots[i].premiumPrice, true)
                    + ")", 17, index));
        }

        // No list opens when no slot can be bought; the menu is 27 units square, scaled.
        if (list.size() > 0) {
            ListMenu.getInstance().showSized(list, 27 * BaseScreen.scale, 27 * BaseScreen.scale);
        }
    }

    /**
     * Leaves any editing state and restores the browse buttons. The avatar is re-added at the
     * spawn point only if the board no longer holds it.
     */
    void resetEditor() {
        selectedObject = -1;
        selectedIndex = -1;
        editMode = false;
        pendingPlacement = false;

        setupButtons();
        menuTarget = null;

        if (Board.findEntity(GameMidlet.current.id) == null) {
            centerOnSpawn();
        }
    }

    /**
     * Builds one entry per category, the text before the first colon of each placeable item's name
     * (for example "Garden:Bench" gives "Garden"). Names without a colon are left out, and each
     * entry carries code 18 with the index of the first item of its category.
     */
    private static void showCategories() {
        Vector list = new Vector();
        for (int i = 0; i < ItemDb.itemDefs.size(); i++) {
            ItemDef def = (ItemDef) ItemDb.itemDefs.elementAt(i);
            // Placement 0 marks items that cannot go on the map.
            if (def.placement == 0) {
                continue;
            }
            boolean found = false;
            int indexOf;
            if ((indexOf = def.name.indexOf(":")) != -1) {
                String substring = def.name.substring(0, indexOf);

                // add no duplicates
                for (int j = 0; j < list.size(); j++) {
                    if (((Action) list.elementAt(j)).label.equals(substring)) {
                        found = true;
                    }
                }

                if (!found || list.size() == 0) {
                    list.addElement(new Action(substring, 18, i));
                }
            }
        }
        ListMenu.getInstance().show(list, 2);
    }

    /**
     * Lists every placeable item whose name contains the category text anywhere, titled by the
     * text after its colon and showing its price; each entry carries a LoadMapAction bound to the
     * item index.
     */
    void showCategoryItems(String category) {

        resetEditor();

        Vector list = new Vector();
        // maxLength tracks the widest content seen; length is the default entry size, recomputed
        // for each item.
        int maxLength = 0, length = 30;

        for (int i = 0; i < ItemDb.itemDefs.size(); i++) {
            ItemDef def = (ItemDef) ItemDb.itemDefs.elementAt(i);

            int index = def.name.indexOf(category);

            if (def.placement != 0 && index != -1) {

                String title = def.name.substring(def.name.indexOf(":") + 1);
                String res = Game.formatPrice(def.coinPrice, def.goldPrice, true);

                Frame clip = ItemRegistry.frames[def.clipIndex];
                // 40 units of padding are added to the scaled clip width; k is then reused for
                // text widths.
                int k = 20 + 20;
                if (clip.width * BaseScreen.scale > maxLength) {
                    maxLength = ((clip.width * BaseScreen.scale) + k);
                }

                // 70 units before scaling, so entries are at least 70 times scale wide.
                length = 35 * 1 + 35;
                length *= BaseScreen.scale;

                if ((k = Game.font.stringWidth(title)) > maxLength) {
                    // Subtracting -2 adds 2 units of padding to the text width.
                    maxLength = k - -2;
                }

                if ((k = Game.font.stringWidth(res)) > maxLength) {
                    maxLength = k - -2;
                }

                // Each entry gets the default length; only the menu size below takes the wider
                // value.
                list.addElement(new LabeledMenuEntry("", new LoadMapAction(this, i, category), def, length, res, title));
            }
        }

        if (list.size() > 0) {

            // Both menu dimensions take the larger of the two values, so the menu is square; for
            // example, at scale 1 a 20-unit clip gives 60 and the default 70 wins, so the menu is
            // 70 by 70.
            if (maxLength > length) {
                length = maxLength;
            } else {
                maxLength = length;
            }

            ListMenu.getInstance().showSized(list, maxLength, length);
        }
    }

    /**
     * Returns true, after showing a message, when the item cannot go at the cursor. Items with a
     * placement other than 2 need every footprint cell in bounds and marked 80; placement 2 items
     * need no identical item already on that cell, a solid tile above and a free tile at the
     * cursor.
     */
    boolean placementRefused(ItemDef def) {

        boolean cantPlace = false;

        if (def.placement != 2) {

            // The cursor cell is checked on its own, whether or not the footprint lists an offset
            // of 0,0.
            if (Board.occupancy[tileY * Board.mapWidth + tileX] != 80) {
                cantPlace = true;
            }

            for (int i = 0; i < def.footprint.size(); i++) {
                Cell cell = (Cell) def.footprint.elementAt(i);
                // a cell past the map's right side or its foot is not free (nor the next row's first cell)
                if (tileX + cell.col >= Board.mapWidth || tileY + cell.row >= Board.rows
                        || Board.occupancy[(tileY + cell.row) * Board.mapWidth + (tileX + cell.col)] != 80) {
                    cantPlace = true;
                    break;
                }
            }

            if (cantPlace) {
                Game.showMessage(Strings.cannotPlace);
                return true;
            }

            return false;
        }

        String errorMsg = "";
        // Tile positions come from dividing each object's pixel position by the tile size; an item
        // matches when its imageId equals the definition id.
        for (int i = 0; i < objects.size(); i++) {
            MapObject current = (MapObject) objects.elementAt(i);
            if (i == selectedObject) {
                continue; // the object being moved
            }

            // objects of the same kind can not overlap
            if (current.imageId == def.id
                    && tileX == current.x / Board.tileSize && tileY == current.y / Board.tileSize) {
                errorMsg = Strings.alreadyPlaced;
                break;
            }
        }
        if (!errorMsg.equals("")) {
            Game.showMessage(errorMsg);
            return true;
        }

        // needs a solid tile above and a free tile here
        if (def.placement == 2) {
            // Row 0 is refused because it has no tile above it.
            if (tileY == 0 || Board.tiles[(tileY - 1) * Board.mapWidth + tileX] < solidThreshold
                    || Board.tiles[tileY * Board.mapWidth + tileX] >= solidThreshold) {
                cantPlace = true;
            }
        }
        if (cantPlace) {
            Game.showMessage(Strings.invalidSpot);
            return true;
        }

        return false;
    }

    /**
     * Adds an object to this map's list and to the board, and marks its footprint taken. Sorting
     * afterwards keeps the board's drawing order.
     */
    public final void addObject(MapObject obj) {
        if (isLandingTile(obj)) {
            // Objects that meet isLandingTile move down one pixel; their tile, found by dividing y
            // by the tile size, stays the same unless the tile size is 1.
            obj.y++;
        }

        objects.addElement(obj);
        Board.objects.addElement(obj);

        stampFootprint(obj);
        Board.sortObjects(Board.objects);
    }

    /**
     * Outside editing, the scene and the avatar advance as usual. In editing, one direction key
     * per frame moves the cursor, a tap picks a cell, and a changed cursor moves the avatar and
     * any object being moved.
     */
    public final void handleInput() {
        super.handleInput();

        if (!editMode) {
            Game.scene.update();
            GameMidlet.current.update();

            return;
        }

        boolean changed = false;

        // Key 2 moves up, 4 left, 6 right and 8 down. The cursor steps only when isTileFree
        // returns false for the target cell, so it never steps off the map and never onto a cell
        // holding -1 or the frameCount - 2 frame.
        if (Game.isKeyPressed(2)) {
            if (!isTileFree(tileX, tileY - 1)) {
                tileY--;
            }

            if (tileY < 0) {
                tileY = 0;
            }

            changed = true;
        } else if (Game.isKeyPressed(4)) {
            if (!isTileFree(tileX - 1, tileY)) {
                tileX--;
            }

            if (tileX < 0) {
                tileX = 0;
            }

            changed = true;
            // Facing follows horizontal moves only; vertical moves keep the last facing.
            GameMidlet.current.facing = MovingSprite2.FACING_LEFT;

        } else if (Game.isKeyPressed(6)) {
            if (!isTileFree(tileX + 1, tileY)) {
                tileX++;
            }

            if (tileX >= Board.mapWidth) {
                tileX = Board.mapWidth - 1;
            }

            changed = true;
            GameMidlet.current.facing = 0;

        } else if (Game.isKeyPressed(8)) {
            if (!isTileFree(tileX, tileY + 1)) {
                tileY++;
            }

            if (tileY >= Board.rows) {
                tileY = Board.rows - 1;
            }

            changed = true;
        }

        if (Game.touchPending) {
            // Screen pointer plus scroll gives a map pixel, which is divided by the scaled tile
            // size; for example, scrollX 100 and pointerX 50 with 24-pixel tiles at scale 2 give
            // 150 / 48 = column 3.
            int newX = (ScrollCamera.getInstance().scrollX + Game.pointerX) / (Board.tileSize * BaseScreen.scale);
            int newY = (ScrollCamera.getInstance().scrollY + Game.pointerY) / (Board.tileSize * BaseScreen.scale);
            // a tap beside, above or below the map takes its nearest column or row, as the keys do
            newX = Math.max(0, Math.min(newX, Board.mapWidth - 1));
            newY = Math.max(0, Math.min(newY, Board.rows - 1));

            // Tapping the cell the cursor is already on runs the current ok action, so a second
            // tap confirms.
            if (newX == tileX && newY == tileY) {
                if (okTarget != null) {
                    okTarget.execute();
                }
            }

            tileX = newX;
            tileY = newY;

            changed = true;
            // The tap is consumed so it is handled once.
            Game.touchPending = false;
        }

        if (changed) {
            // 12 units places the avatar inside the cell; the moved object instead sits on the
            // cell's origin.
            GameMidlet.current.x = (tileX * Board.tileSize) + 12;
            GameMidlet.current.y = (tileY * Board.tileSize) + 12;

            // The size check guards the lookup; selectedObject is an index into objects.
            if (selectedObject != -1 && objects.size() > 0) {
                MapObject selected = (MapObject) objects.elementAt(selectedObject);
                selected.x = tileX * Board.tileSize;
                selected.y = tileY * Board.tileSize;

                Board.sortObjects(Board.objects);
            }
        }
    }

    /**
     * Cells off the map count as free, as do cells holding -1 or the frame two before the last.
     */
    private static boolean isTileFree(int x, int y) {
        // off the map there is no tile, as at -1
        if (x < 0 || y < 0 || x >= Board.mapWidth || y >= Board.rows) {
            return true;
        }
        return (Board.tiles[y * Board.mapWidth + x] == Board.tileSprite.frameCount - 2
                || Board.tiles[y * Board.mapWidth + x] == -1);
    }

    /**
     * Uses the city map's menu handling, and in browse mode with no menu bound borrows
     * Board.entityMenuAction whenever the city map has a menu target.
     */
    public final void refreshMenu() {
        CityMapScreen.getInstance().refreshMenu();
        if (!editMode && !pendingPlacement && menuTarget == null
                && CityMapScreen.getInstance().menuTarget != null) {
            menuTarget = Board.entityMenuAction;
        }
    }

    /**
     * The map is painted first so the screen's own drawing lies on top.
     */
    public final void paint(Graphics g) {
        paintMap(g);
        super.paint(g);
    }

    /**
     * Draws the background, every tile frame at its scaled cell position, the editing highlights
     * and cursor, the foreground, the held item, the hand and label, then the HUD and the board.
     */
    public final void paintMap(Graphics g) {

        Game.scene.paintBackground(g);
        for (int i = 0; i < Board.tiles.length; i++) {
            // Frame -1 tiles are passed to drawFrame like any other value.
            Board.tileSprite.drawFrame(Board.tiles[i], i % Board.mapWidth * Board.tileSize * BaseScreen.scale, i / Board.mapWidth * Board.tileSize * BaseScreen.scale, 0, 0, g);
        }

        // Highlights and the cursor box are hidden while a popup is open.
        if (editMode && Game.popup == null) {
            // When placing or moving an object, cells are highlighted where its placement rule
            // allows it.
            if (pendingPlacement || selectedObject != -1) {
                if (selectedIndex != -1) {
                    if (((ItemDef) ItemDb.itemDefs.elementAt(selectedIndex)).placement == 2) {
                        for (int i = 0; i < Board.tiles.length; i++) {
                            // Row 0 is skipped because it has no row above; a cell qualifies when
                            // it is free and the cell directly above it is solid.
                            if (i >= Board.mapWidth
                                    && Board.tiles[i] < solidThreshold
                                    && Board.tiles[i - Board.mapWidth] >= solidThreshold) {
                                // Coordinates are in unscaled units with a 2-unit inset and a
                                // 20-unit box in the first colour; drawTileBox applies the scale.
                                drawTileBox(g, 2 + (i % Board.mapWidth) * Board.tileSize, 2 + (i / Board.mapWidth) * Board.tileSize, 0, 20);
                            }
                        }
                    } else {
                        // free tiles other than the cursor
                        for (int i = 0; i < Board.occupancy.length; i++) {
                            // Only cells marked 80 count, which leaves out entrance cells (21) and
                            // stamped footprints.
                            if (Board.occupancy[i] == 80 && (i % Board.mapWidth != tileX
                                    || i / Board.mapWidth != tileY)) {
                                drawTileBox(g, 2 + (i % Board.mapWidth) * Board.tileSize, 2 + (i / Board.mapWidth) * Board.tileSize, 0, 20);
                            }
                        }
                    }
                }
            } else {
                // When painting tiles with a slot selected, kind 0 highlights solid tiles whose
                // value names a purchasable slot and kind 1 highlights free tiles, then the chosen
                // frame is drawn at the cursor as a preview.
                if (selectedIndex != -1) {

                    for (int i = 0; i < Board.occupancy.length; i++) {

                        // tiles the selected tile may replace
                        if ((selectedKind == 0 && Board.tiles[i] >= solidThreshold
                                && Board.tiles[i] < slots.length
                                && (slots[Board.tiles[i]].premiumPrice != -1
                                || slots[Board.tiles[i]].price != -1))
                                || (selectedKind == 1 && Board.tiles[i] < solidThreshold)) {
                            drawTileBox(g, 2 + (i % Board.mapWidth) * Board.tileSize, 2 + (i / Board.mapWidth) * Board.tileSize, 0, 20);
                        }
                    }

                    // selectedIndex here is the slot index, which is also the sprite frame.
                    Board.tileSprite.drawFrame(selectedIndex, tileX * Board.tileSize * BaseScreen.scale, tileY * Board.tileSize * BaseScreen.scale, 0, 0, g);
                }
            }

            // The cursor box covers the whole tile, in the second colour.
            drawTileBox(g, tileX * Board.tileSize, tileY * Board.tileSize, 1, Board.tileSize);
        }

        Game.scene.paintForeground(g);

        if (editMode) {
            if (pendingPlacement && selectedIndex != -1) {
                ItemDef def = (ItemDef) ItemDb.itemDefs.elementAt(selectedIndex);
                // Definition offsets shift the item's clip from the cell origin before scaling.
                ItemRegistry.paintItem(g, def.clipIndex, (tileX * Board.tileSize + def.offsetX) * BaseScreen.scale,
                        (tileY * Board.tileSize + def.offsetY) * BaseScreen.scale, 0);
            }

            if (Game.popup == null) {
                // Anchored at bottom centre, 12 units into the cell, so the hand sits above the
                // cursor and bobs down by blinkFrame.
                g.drawImage(handImage, (tileX * Board.tileSize + 12) * BaseScreen.scale,
                        (tileY * Board.tileSize + blinkFrame) * BaseScreen.scale, Graphics.HCENTER | Graphics.BOTTOM);
            }

            if (selectedKind != -1) {
                // selectedKind is set only by slot selection, which also makes selectedIndex a
                // slot index, so the slot array lookup matches the label.
                Game.font.drawText(g, slots[selectedIndex].name + "("
                        + Game.formatPrice(slots[selectedIndex].price, slots[selectedIndex].premiumPrice, true)
                        + ")",

                        (tileX * Board.tileSize + 12) * BaseScreen.scale, (tileY * Board.tileSize - 40) * BaseScreen.scale, 2);
            }
            // Advances once per painted frame and wraps after 5, giving a six-step cycle.
            blinkFrame++;
            if (blinkFrame > 5) {
                blinkFrame = 0;
            }
        }

        Game.paintHud(g);
        Board.paint(g);
    }

    /**
     * Takes position and size in unscaled units. size - 1 is passed because the platform's
     * drawRect covers width plus one pixels, so the box spans exactly size units.
     */
    private void drawTileBox(Graphics g, int x, int y, int i, int size) {
        g.setColor(colors[i]);
        g.drawRect(x * BaseScreen.scale, y * BaseScreen.scale, (size - 1) * BaseScreen.scale, (size - 1) * BaseScreen.scale);
    }

    /**
     * Builds the house map from server data. It marks free and solid cells, turns bottom-row
     * entrance tiles into entrance cells, sets the spawn point, places visitors and loose objects,
     * and gives unpositioned objects a free cell, telling the server where they went.
     */
    public final void load(byte mapIndex, int ownerId, short[] tiles, byte width,
            Vector objects, Vector units) {

        // the house's packets stay with the house handler
        PacketHandler4.install();
        ItemRegistry.loadHouseItems();
        this.mapIndex = mapIndex;
        this.ownerId = ownerId;
        this.objects = objects;

        Board.mapWidth = width;
        // Integer division; for example, 60 tiles with width 12 give 5 rows.
        Board.rows = (short) (tiles.length / width);
        Board.tiles = tiles;

        Game.scene.setMap(68 + this.mapIndex);
        // the house's own tiles, not those of the scene's map file
        Board.mapWidth = width;
        Board.rows = (short) (tiles.length / width);
        Board.tiles = tiles;
        // A fresh occupancy array of the same length as the tile array: 80 for free tiles, 88 for
        // solid ones, 21 for entrance cells.
        Board.occupancy = new int[tiles.length];
        Board.cursorIndex = -1;

        int entranceX = -1, entranceTiles = 0;
        // The loop walks column by column, so the entrance test for a column runs right after that
        // column is marked.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < Board.rows; y++) {
                if (Board.tiles[y * width + x] < solidThreshold) {
                    Board.occupancy[y * width + x] = 80;
                } else {
                    Board.occupancy[y * width + x] = 88;
                }
            }

            // bottom tiles using the last frame mark the entrance
            if (Board.tiles[(Board.rows - 1) * width + x] == tileMap.image.getHeight()
                    / (Board.tileSize * BaseScreen.scale) - 1) {

                // The entrance cell takes the tile from the row above for drawing, and its mark of
                // 21 keeps it out of every free-cell test, which looks for 80. At least two rows
                // are needed here.
                Board.tiles[(Board.rows - 1) * width + x] = Board.tiles[(Board.rows - 2) * width + x];
                Board.occupancy[(Board.rows - 1) * width + x] = 21;

                entranceTiles++;
                if (entranceX == -1) {
                    entranceX = x * Board.tileSize;
                }
            }
        }

        // x is the first entrance column's pixel x plus half the entrance width, y is 30 units
        // above the map's bottom; for example, entrance columns 4 and 5 with 24-unit tiles and 10
        // rows give 96 + 24 = 120 and 240 - 30 = 210. With no entrance, x is -1.
        spawnPoint = new Cell(entranceX + entranceTiles * Board.tileSize / 2, Board.rows * Board.tileSize - 30);
        GameMidlet.current.x = spawnPoint.col;
        GameMidlet.current.y = spawnPoint.row;

        Building building;
        // The player's building, if found, moves to the spawn point.
        if ((building = Board.findBuilding(GameMidlet.current.id)) != null) {
            building.x = GameMidlet.current.x;
            building.y = GameMidlet.current.y;
            building.refresh();
        }

        ScrollCamera.getInstance().updateBounds(70 + this.mapIndex);
        // The sprite is cut from the image in scaled square frames; the entrance test above read
        // the image height directly.
        Board.tileSprite = new FrameSprite(tileMap.image, Board.tileSize * BaseScreen.scale, Board.tileSize * BaseScreen.scale);

        for (int i = 0; i < units.size(); i++) {
            if (!(units.elementAt(i) instanceof Avatar)) {
                // the things lying there, which readPartyList puts after the avatars
                Board.objects.addElement(units.elementAt(i));
                continue;
            }
            Avatar unit = (Avatar) units.elementAt(i);
            // Targets equal to the current position leave each avatar standing where it was sent.
            unit.targetX = unit.x;
            unit.targetY = unit.y;

            // Only avatars whose level differs from the player's id are registered.
            if (unit.level != GameMidlet.current.id) {
                Board.registerAvatar(unit);
            }
        }

        // objects without a position go to the first free tile
        int lastFreeX = entranceX = 0, lastFreeY = entranceTiles = 0;
        // Both fallback coordinates start at 0, so when no free cell exists for any object,
        // unpositioned objects stay at 0,0; otherwise they take the last free cell found for an
        // earlier object.
        for (int i = 0; i < this.objects.size(); i++) {
            MapObject obj = (MapObject) this.objects.elementAt(i);
            if (obj.x == 0 && obj.y == 0) {
                boolean foundFree = false;

                for (int j = 0; j < Board.tiles.length; j++) {
                    if (Board.occupancy[j] != 80) {
                        continue;
                    }

                    obj.x = (j % Board.mapWidth) * Board.tileSize;
                    obj.y = (j / Board.mapWidth) * Board.tileSize;

                    lastFreeX = obj.x;
                    lastFreeY = obj.y;

                    foundFree = true;
                    // Stamping at once marks the cell as taken, so the next unpositioned object
                    // searches past it.
                    stampFootprint(obj);

                    // The server is told the move with a source cell of 0,0.
                    PacketSender2.getInstance().sendObjectMove(obj.imageId, 0, 0, obj.x / Board.tileSize, obj.y / Board.tileSize, obj.orientation);
                    break;
                }
                if (!foundFree) {

                    obj.x = lastFreeX;
                    obj.y = lastFreeY;

                    PacketSender2.getInstance().sendObjectMove(obj.imageId, 0, 0, obj.x / Board.tileSize, obj.y / Board.tileSize, obj.orientation);
                }
            }

            // Applied after any positioning, so a newly placed object is also checked.
            if (isLandingTile(obj)) {
                obj.y++;
            }
        }

        CityMapScreen.getInstance();
        ScrollCamera.getInstance().reset();

        // The board and occupancy get every object only after all positions are settled; earlier
        // stamps are repeated with the same value.
        for (int i = 0, size = this.objects.size(); i < size; i++) {
            MapObject obj = (MapObject) this.objects.elementAt(i);
            Board.objects.addElement(obj);
            stampFootprint(obj);
        }

        Board.sortObjects(Board.objects);

        // Binds the buttons for the loaded map before the loading screen is dismissed.
        onShow();

        Game.hideLoading();
    }

    /**
     * True for items whose placement is not 2 when the cell above is solid and the object's own
     * cell is free; row 0 never qualifies.
     */
    static boolean isLandingTile(MapObject obj) {
        int id = obj.imageId;
        boolean freeFall = FarmScreen.findItemDef(id).placement != 2;

        // solid tile above, free tile at the object
        if (freeFall && obj.y / Board.tileSize > 0 && Board.tiles[(obj.y / Board.tileSize - 1) * Board.mapWidth + obj.x / Board.tileSize] >= solidThreshold
                && Board.tiles[obj.y / Board.tileSize * Board.mapWidth + obj.x / Board.tileSize] < solidThreshold) {
            return true;
        }

        return false;
    }

    /**
     * Reads the cached record: a short version, a short solid threshold, then the image bytes to
     * the end. It returns null if the record is missing or unreadable, and sets tileMap on
     * success.
     */
    private TileMapData loadTileMap() {

        DataInputStream dis = ItemRegistry.readRecord("avatarTileMap");
        if (dis == null) {
            return null;
        }

        TileMapData tm = new TileMapData();
        try {
            tm.version = dis.readShort();
            // The threshold is set as soon as it is read, before the image is decoded.
            solidThreshold = dis.readShort();

            byte[] imageData = new byte[dis.available()];
            dis.read(imageData);
            tm.image = MathUtil.decodeImage(imageData);

            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
            // a stored tile map that can not be read is asked for again
            return null;
        }

        // Assigns the field and returns the same object, so onResult can test the result directly.
        return tileMap = tm;
    }

    /**
     * Takes a downloaded tile map: it applies the threshold and image, then stores them in the
     * same layout loadTileMap reads, using the version onResult put in tileMap. Afterwards the
     * held request resumes, or loading ends if none is held.
     */
    public final void saveTileMap(byte[] imageData, int solidThreshold) {
        MapEditor.solidThreshold = (short) solidThreshold;
        tileMap.image = MathUtil.decodeImage(imageData);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeShort(tileMap.version);
            dos.writeShort(solidThreshold);
            dos.write(imageData);

            MathUtil2.saveRecord("avatarTileMap", baos.toByteArray());
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (CityMapScreen.pendingRequest != -1) {
            PacketSender2.getInstance().resumeRequest(CityMapScreen.pendingRequest);
            CityMapScreen.pendingRequest = -1;
        } else {
            Game.hideLoading();
        }
    }

    /**
     * Handles codes bound to this screen's actions and dialogs; each case below corresponds to a
     * code given to an Action in this class or to a text field.
     */
    public final void onCommand(int action, int index) {

        switch (action) {
            case 0:

                if (selectedIndex != -1) {
                    // Nothing happens without a selected slot.
                    int currentTileIndex = tileY * Board.mapWidth + tileX;

                    // check if there is user placement slot
                    if (Board.tiles[currentTileIndex] < 0 || Board.tiles[currentTileIndex] >= slots.length
                            || slots[Board.tiles[currentTileIndex]].premiumPrice == -1
                            && slots[Board.tiles[currentTileIndex]].price == -1) {
                        // The tile being replaced must be a value in 0..slots.length-1 whose slot
                        // has a price.
                        Game.showMessage(Strings.cannotPlace);
                        return;
                    }

                    // free tiles only replace free tiles, solid only solid
                    if (((selectedIndex < solidThreshold
                            && Board.tiles[currentTileIndex] >= solidThreshold))
                            || (selectedIndex >= solidThreshold
                            && Board.tiles[currentTileIndex] < solidThreshold)) {

                        // With a threshold of 10, for example, slot 3 (free) on a tile of 12
                        // (solid) is refused.
                        Game.showMessage(Strings.cannotPlace);
                        return;
                    }

                    // Remembered so that selecting another slot returns the cursor here.
                    lastTileX = tileX;
                    lastTileY = tileY;

                    Board.tiles[tileY * Board.mapWidth + tileX] = (short) selectedIndex;
                    break;
                }
                break;

            case 1:

                // Clears the selection before comparing so the map paints without a preview.
                selectedIndex = -1;
                selectedKind = -1;
                lastTileX = -1;
                lastTileY = -1;

                // send the tiles only if something changed
                int needUpdate = 0;
                // The snapshot stays after sending; it is dropped only on discard or an error
                // reply. showPlacementList sets it before binding this code.
                for (int i = 0; i < originalTiles.length; i++) {
                    if (originalTiles[i] != Board.tiles[i]) {
                        needUpdate = 1;
                        break;
                    }
                }

                if (needUpdate == 1) {
                    // Flag 0 marks a first attempt; the retry in case 50 sends flag 1.
                    PacketSender2.getInstance().sendTiles(Board.tiles, 0);
                    Game.showLoading();
                }

                centerOnSpawn();

                editMode = false;
                setupButtons();
                menuTarget = null;

                break;

            case 2:
                Vector list = new Vector();

                // Only the owner sees items, build, visitors and chat; anyone may exit. The codes
                // 1 to 5 are handled by onMenuItem.
                if (ownerId == GameMidlet.current.id) {

                    list.addElement(new Action(Strings.tabItems, 1));
                    list.addElement(new Action(Strings.build, 2));

                    int counter = 0;
                    for (int i = 0; i < Board.objects.size(); i++) {
                        if (((Display2) Board.objects.elementAt(i)).category == 0) {
                            counter++;
                        }
                    }

                    // More than one category-0 object means at least one entity besides the player
                    // is on the board.
                    if (counter > 1) {
                        list.addElement(new Action(Strings.visitors, 3));
                    }

                    list.addElement(new Action(Strings.CHAT_LABEL, 4));
                }

                list.addElement(new Action(Strings.exitLabel, 5));
                ListMenu.getInstance().show(list, 0);
                break;

            case 3: // object menu at the cursor
                Vector options = new Vector();
                options.addElement(new Action(Strings.move, 11));
                options.addElement(new Action(Strings.rotate, 12));
                options.addElement(new Action(Strings.deleteLabel, 13));

                // The menu is shown first, and its width and height are read after showing to
                // place it.
                ListMenu.getInstance().show(options, 2);
                ListMenu lm = ListMenu.getInstance();

                // Screen position above the cursor, centred on the cell, with 12 units of spacing;
                // it is clamped at the left and top edges only.
                int xPos = (tileX * Board.tileSize) * BaseScreen.scale - ScrollCamera.getInstance().scrollX
                        - ListMenu.getInstance().width / 2 + 12;
                int yPos = (tileY * Board.tileSize) * BaseScreen.scale - ScrollCamera.getInstance().scrollY
                        - ListMenu.getInstance().height - 12;

                lm.x = xPos;
                lm.y = yPos;
                if (lm.x < 0) {
                    lm.x = 0;
                }
                if (lm.y < 0) {
                    lm.y = 0;
                }
                break;

            case 4:

                resetEditor();
                break;

            case 5: // placement list
                showPlacementList();
                break;

            case 50: // retry

                // Resends the edited tiles after a failure, with flag 1.
                PacketSender2.getInstance().sendTiles(Board.tiles, 1);
                Game.showLoading();
                break;

            case 51: // error, discard change
                // Restores the copy taken before editing; the next edit session takes a new one.
                Board.tiles = originalTiles;
                originalTiles = null;

                Game.display.refresh();
                break;

            case 53:

                // back to the city map, not to the house's
                CityMapScreen.returnMapId = 9;
                // 9 is the city map's id as used here.
                Navigator.getInstance().goTo(9);
                Game.showLoading();
                break;

            case 100:
                // Code 100 comes from the chat prompt opened by onMenuItem case 4.
                PacketSender2.getInstance().sendMessage(Game.textField.content.getText(), 0, 0);
                Game.closeDialog();
                break;

            case 101:
                // Code 101 comes from showInputPrompt.
                Navigator.getInstance().navigateTo((byte) 6, Game.textField.content.getText());
                break;

            case 8:
                OptionMenu.getInstance();
                // Clearing the popup closes the option menu opened by onMenuItem case 15, whose
                // back action carries this code.
                Game.popup = null;

                break;
        }
    }

    /**
     * param 0 offers retry (code 50) or discard (code 51). Any other value shows the message and
     * drops the snapshot; only param 2 restores the old tiles first. The avatar then returns to
     * spawn and the camera bounds are reset.
     */
    public final void onError(short param, String message) {

        Game.hideLoading();

        if (param == 0) {
            Vector actions = new Vector();
            actions.addElement(new Action(Strings.retry, 50));
            actions.addElement(new Action(Strings.discard, 51));

            Game.showDialog(message, actions);
        } else {
            Game.showMessage(message);

            if (param == 2) {
                Board.tiles = originalTiles;
            }
            originalTiles = null;

            Game.display.refresh();

            GameMidlet.current.x = spawnPoint.col;
            GameMidlet.current.y = spawnPoint.row;

            okTarget = CityMapScreen.getInstance().optionsAction;
            ScrollCamera.getInstance().updateBounds(70 + mapIndex);
        }
    }

    /**
     * Stores the slot table, then opens the tile list, which needs it; onMenuItem case 7 asks for
     * the table when it is missing.
     */
    public final void setPlacements(ItemSlot[] slots) {
        this.slots = slots;
        showPlacementList();

        Game.hideLoading();
    }

    /**
     * Frees the object's footprint only when it is the one object on its cell. The object must
     * still be in objects; for example, two objects sharing a cell count 2 and nothing is freed.
     */
    private void removeFootprint(MapObject obj) {

        // free the footprint only if no other object shares the tile
        int references = 0;
        for (int i = 0; i < objects.size(); i++) {
            MapObject current = (MapObject) objects.elementAt(i);
            if (current.x / Board.tileSize == obj.x / Board.tileSize && current.y / Board.tileSize == obj.y / Board.tileSize) {
                references++;
            }
        }

        if (references == 1) {
            ItemDef def = FarmScreen.findItemDef(obj.imageId);
            for (int j = 0; j < def.footprint.size(); j++) {
                Cell cell = (Cell) def.footprint.elementAt(j);
                Board.occupancy[(obj.y / Board.tileSize + cell.row) * Board.mapWidth + obj.x / Board.tileSize + cell.col] = 80;
            }
        }
    }

    /**
     * obj.x and obj.y are compared as tile coordinates against each listed object's pixel position
     * divided by tile size, together with the image id.
     */
    public final void removeObject(MapObject obj) {

        MapObject found = null;
        for (int i = 0; i < objects.size(); i++) {
            MapObject current = (MapObject) objects.elementAt(i);
            if (current.x / Board.tileSize == obj.x && current.y / Board.tileSize == obj.y
                    && current.imageId == obj.imageId) {
                found = current;
                break;
            }
        }

        // the footprint is freed while the object still counts itself on its tile
        removeFootprint(found);
        Board.objects.removeElement(found);
        objects.removeElement(found);

        Game.display.refresh();
        Game.hideLoading();
    }

    /**
     * Writes a value into every footprint cell relative to the object's cell, 88 by default or 79
     * or 67 by blockType; any value other than 80 makes placementRefused treat the cell as taken.
     */
    public static void stampFootprint(MapObject obj) {
        ItemDef def = FarmScreen.findItemDef(obj.imageId);

        int value = 0x58; //88
        if (def.blockType == 1) {
            value = 0x4F; //79
        } else if (def.blockType == 2) {
            value = 0x43; //67
        }

        for (int j = 0; j < def.footprint.size(); j++) {
            Cell cell = (Cell) def.footprint.elementAt(j);
            Board.occupancy[(obj.y / Board.tileSize + cell.row) * Board.mapWidth + obj.x / Board.tileSize + cell.col] = value;
        }
    }

    /**
     * result 0 confirms the move to a city and ensures the tile map is present, downloading it
     * when the cache is missing or its version differs. Any other result copies city indexes onto
     * the shop's avatars and shows the cards.
     */
    public final void onResult(int result, int cityIndex, short tileMapVersion, Vector avatars) {

        if (result == 0) {
            GameMidlet.current.cityIndex = (byte) cityIndex;
            CityMapScreen.getInstance().onShow();

            if (tileMap == null) {
                boolean hasId = false;
                // A cached map counts only when its version equals the server's.
                if ((tileMap = loadTileMap()) != null
                        && tileMapVersion == tileMap.version) {
                    hasId = true;
                }

                // A fresh holder keeps the server's version so saveTileMap can store it with the
                // download.
                if (tileMap == null) {
                    tileMap = new TileMapData();
                    tileMap.version = tileMapVersion;
                }

                if (!hasId) {
                    // download the tile map
                    PacketSender packet = PacketSender2.getInstance();
                    packet.open((byte) -73);
                    packet.saveAndClose();

                    // Returns with loading set; saveTileMap resumes the held request once the map
                    // arrives.
                    Game.loading = 1;
                    return;
                }
            }

            if (CityMapScreen.pendingRequest != -1) {
                PacketSender2.getInstance().resumeRequest(CityMapScreen.pendingRequest);
                CityMapScreen.pendingRequest = -1;
            } else {
                Game.loading = 1;
                Game.hideLoading();
            }
        } else {
            // Entries without a matching shop avatar are skipped.
            for (int i = 0; i < avatars.size(); i++) {
                Avatar current = (Avatar) avatars.elementAt(i);
                Avatar shop = ShopScreen.findAvatar(current.id);
                if (current == null || shop == null) {
                    continue;
                }

                shop.cityIndex = current.cityIndex;
            }

            Game.hideLoading();
            showCards();
        }
    }

    /**
     * Any key opens the text input with that key before the normal key handling.
     */
    public final void onKey(int keyCode) {
        InputScreen.getInstance().open(keyCode, this);
        super.onKey(keyCode);
    }

    /**
     * Blank or whitespace-only input is not sent.
     */
    public final void onInput(String str) {
        if (str.trim().equals("")) {
            return;
        }

        Server.getInstance().sendChat(str);
    }

    /**
     * Fetches the card data if it is absent or marked stale, returning after the request.
     * Otherwise it shows the avatars whose cityIndex equals this map's index, or a message when
     * there are none.
     */
    public final void showCards() {

        if (ShopScreen.avatars == null) {

            Game.showLoading();
            PacketSender2.getInstance().requestCards(1);
            // State 2 is set only on the first request, not on a reload.
            ShopScreen.state = 2;

            return;
        } else if (ShopScreen.needsReload) {
            ShopScreen.needsReload = false;
            Game.showLoading();
            PacketSender2.getInstance().requestCards(1);

            return;
        }

        Vector orderedList = new Vector();

        // avatars in this map
        for (int i = 0; i < ShopScreen.avatars.size(); i++) {
            Avatar avatar;
            if ((avatar = (Avatar) ShopScreen.avatars.elementAt(i)).cityIndex == this.mapIndex) {
                orderedList.addElement(avatar);
            }
        }

        if (orderedList.size() == 0) {
            // Leaves the shop screen first if it is open, so the message shows over its parent.
            if (Game.currentScreen == ShopScreen.getInstance()) {
                ShopScreen.getInstance().parent.show();
            }

            Game.showMessage(Strings.nobodyHere);
        } else {
            // visible is set after onShow, and refresh and layout then work from it.
            ShopScreen.getInstance().onShow();
            ShopScreen.visible = orderedList;
            ShopScreen.getInstance().refresh();
            ShopScreen.getInstance().layout();
        }
    }

    /**
     * Codes come from the list entries built in this class. Cases 11 to 13 act on the first object
     * whose cell equals the cursor cell.
     */
    public final void onMenuItem(int param, int id) {

        // object under the cursor
        int object = -1;
        for (int i = 0; i < objects.size(); i++) {
            MapObject current = (MapObject) objects.elementAt(i);
            if (current.x / Board.tileSize == tileX && current.y / Board.tileSize == tileY) {
                object = i;
                break;
            }
        }

        MapObject objectAtCursor = null;
        if (object != -1) {
            objectAtCursor = (MapObject) objects.elementAt(object);
        }

        switch (param) {
            case 16: // visit the chosen player
                // id is a board index from showVisitors; the board may have shrunk since the list
                // was built.
                if (id < Board.objects.size()) {
                    MovingSprite2 unit = (MovingSprite2) Board.objects.elementAt(id);
                    PacketSender2.getInstance().visitPlayer(unit.id);
                }
                break;

            case 1:
                PacketSender packet = Navigator.getInstance();
                packet.open((byte) -87);
                packet.saveAndClose();

                break;

            case 2: // build: objects, terrain, editing placed objects

                Vector list = new Vector();

                list.addElement(new Action(Strings.objects, 6));
                list.addElement(new Action(Strings.terrain, 7));
                // Editing placed objects is offered only when this map has objects.
                if (objects.size() > 0) {
                    list.addElement(new Action(Strings.editObjects, 8));
                }
                ListMenu.getInstance().show(list, 2);
                break;

            case 3: // list other players
                showVisitors();
                break;

            case 4: // message dialog for player

                // The prompt's code 100 makes onCommand send the text as a message.
                Game.textField.open(new StringBuffer(String.valueOf(
                        Strings.messagePrompt)).append(":").toString(), 100, 2);
                break;

            case 5: // exit
                CityMapScreen.getInstance().close();
                break;

            case 6: // object categories
                showCategories();
                break;

            case 7: // tile editing
                // Edit mode is set before the slot request, so setPlacements finds it already on.
                editMode = true;

                if (slots == null) {
                    if (slots == null) {
                        Game.closeMenu();

                        PacketSender packet2 = PacketSender2.getInstance();
                        // Asks the server for the slot table; setPlacements receives it.
                        packet2.open((byte) -43);
                        packet2.saveAndClose();
                        Game.showLoading();
                    }

                    break;
                }

                showPlacementList();
                break;

            case 8: // move placed objects
                enterBuildMode();
                break;

            case 11: // move object
                if (object == -1) {
                    Game.showMessage(Strings.noObjectHere);
                    return;
                }

                // The definition index is looked up by image id so placement checks and previews
                // use the object's definition.
                selectedObject = object;
                for (int i = 0; i < ItemDb.itemDefs.size(); i++) {
                    if (((ItemDef) ItemDb.itemDefs.elementAt(i)).id == objectAtCursor.imageId) {
                        selectedIndex = i;
                        break;
                    }
                }
                backTarget = null;
                menuTarget = null;

                // The object's cells become free so it can be dropped back on or near its own
                // place.
                removeFootprint(objectAtCursor);
                cursorTile = new Cell(tileX, tileY, objectAtCursor.imageId);

                // The ok action becomes a RefreshAction2 bound to this object.
                okTarget = new Action(Strings.okLabel, new RefreshAction2(this, objectAtCursor));
                break;

            case 12: // rotate object
                if (object == -1) {
                    Game.showMessage(Strings.noObjectHere);
                    return;
                }

                // Orientation alternates between 0 and 2.
                if (objectAtCursor.orientation == 0) {
                    objectAtCursor.orientation = 2;
                } else {
                    objectAtCursor.orientation = 0;
                }
                // Source and target cell are the same, so the server sees a turn in place.
                PacketSender2.getInstance().sendObjectMove(objectAtCursor.imageId, tileX, tileY,
                        tileX, tileY, objectAtCursor.orientation);
                break;

            case 13: // remove object
                if (object == -1) {
                    Game.showMessage(Strings.noObjectHere);
                    return;
                }
                Game.showDialog(Strings.confirmRemove, new ConfirmAction2(objectAtCursor));
                break;

            case 14:
                ItemGridScreen.getInstance().goBack();

                // Code 53 in the dialog leads onCommand back to the city map.
                Game.showDialog(Strings.leaveNotice, 53, null);
                break;

            case 15:
                // Three fields, the first focused; Finish passes them to a TradeAction and back
                // (code 8) clears the popup.
                TextInput[] fields = new TextInput[3];
                for (int i = 0; i < 3; i++) {
                    fields[i] = new TextInput();
                    fields[i].init();
                }

                fields[0].setFocused(true);
                Action send = new Action(Strings.textFinish, new TradeAction(fields));

                ItemGridScreen.getInstance().goBack();
                OptionMenu.getInstance().init(fields, Strings.slotsTitle, Strings.slotsText, send);
                Game.popup = OptionMenu.getInstance();

                OptionMenu.getInstance().backTarget = new Action(Strings.back, 8);

                break;

            case 17: // select a tile slot
                // An id outside the slot range changes nothing.
                for (int i = 0; i < slots.length; i++) {
                    if (i == id) {

                        // back to the last edited tile
                        if (lastTileX != -1) {
                            tileX = lastTileX;
                            tileY = lastTileY;

                            // The avatar goes to the cell's origin, and the camera centres on it
                            // in scaled units.
                            GameMidlet.current.x = lastTileX * Board.tileSize;
                            GameMidlet.current.y = lastTileY * Board.tileSize;
                            ScrollCamera.getInstance().centerOn(GameMidlet.current.x * BaseScreen.scale,
                                    GameMidlet.current.y * BaseScreen.scale);
                        }

                        selectedIndex = i;
                        // Values below the threshold are free tiles (kind 1); the rest are solid
                        // (kind 0).
                        if (selectedIndex < solidThreshold) {
                            selectedKind = 1;
                        } else {
                            selectedKind = 0;
                        }
                    }
                }
                break;

            case 18: // items of the chosen category

                for (int i = 0; i < ItemDb.itemDefs.size(); i++) {

                    ItemDef def = (ItemDef) ItemDb.itemDefs.elementAt(i);
                    int indexOf;

                    // id is the index showCategories stored; the category text before the colon is
                    // taken again from that item's name.
                    if (i == id && def.placement != 0
                            && (indexOf = def.name.indexOf(":")) != -1) {
                        showCategoryItems(def.name.substring(0, indexOf));
                    }
                }
                break;
        }
    }

    /**
     * Drops the stored lists, opens place 21 and clears the board cursor.
     */
    public final void clearCards() {
        cards = null;
        units = null;

        Navigator.getInstance().openPlace(21, 0);

        Board.cursorIndex = -1;
    }

    /**
     * Stores the lists for refreshCards, then shows units and cards as two tabs of a locked grid
     * with an order action on the first tab and a close action on the second.
     */
    public final void showCardSelection(Vector units, Vector cards, int availPoints, byte phaseColor) {

        this.units = units;
        this.cards = cards;
        this.roundLimit = availPoints;
        this.phase = phaseColor;

        Vector unitEntries = CityMapScreen.getInstance().buildList(units,
                GameMidlet.current.id, 3);
        Vector cardEntries = CityMapScreen.getInstance().buildList(cards,
                GameMidlet.current.id, 2);

        ItemGridScreen.menuLocked = true;
        // the locked grid's lines are said by the player's avatar
        CityMapScreen.guide = GameMidlet.current;
        // The tab order matches onConfirm: tab 0 holds units, tab 1 cards.
        ItemGridScreen.getInstance().open(new String[]{Strings.unitsTab, Strings.tabItems},
                new Vector[]{unitEntries, cardEntries}, null);

        Action orderAction = CityMapScreen.getInstance().createAction(units, 1, 1, false);
        Action closeAction = new Action(Strings.menu, new CloseAction2());

        ItemGridScreen.getInstance().setTabMenu(orderAction, 0);
        ItemGridScreen.getInstance().setTabMenu(closeAction, 1);

        // onShow is skipped when the grid is already current, so a refresh does not show it twice.
        if (Game.currentScreen != ItemGridScreen.getInstance()) {
            ItemGridScreen.getInstance().onShow();
        }
    }

    public static void showInputPrompt() {
        // Code 101 makes onCommand navigate with the entered text.
        Game.textField.open(Strings.messagePrompt, 101, 2);
    }

    /**
     * On success, the selected entry moves from the current tab's list to the other list, then the
     * grid is rebuilt.
     */
    public final void onConfirm(boolean ok, String error) {

        if (!ok) {
            Game.showMessage(error);

            return;
        }

        ItemSlot slot;
        int sourceType = ItemGridScreen.currentTab;
        int sourceIndex = ItemGridScreen.selectedIndex;

        if (sourceType == 0) {
            this.cards.addElement(slot = (ItemSlot) this.units.elementAt(sourceIndex));
            this.units.removeElement(slot);
        } else {
            this.units.addElement(slot = (ItemSlot) this.cards.elementAt(sourceIndex));
            this.cards.removeElement(slot);
        }

        refreshCards();
        Game.hideLoading();
    }

    /**
     * Rebuilds the grid, keeping the tab and selection; an index past the end of the new list
     * falls back to 0, for example, index 3 in a list that now has 3 entries.
     */
    public final void refreshCards() {
        int sourceType = ItemGridScreen.currentTab;
        int sourceIndex = ItemGridScreen.selectedIndex;

        ItemGridScreen.getInstance().goBack();
        showCardSelection(units, cards, roundLimit, phase);

        ItemGridScreen.currentTab = sourceType;
        ItemGridScreen.getInstance().rebuildGrid();

        if (sourceIndex >= ItemGridScreen.getInstance().itemLists[sourceType].size()) {
            sourceIndex = 0;
        }

        ItemGridScreen.selectedIndex = sourceIndex;
        ItemGridScreen.getInstance().updateSelectedItem();

        ItemGridScreen.getInstance().setSelection(ItemGridScreen.selectedIndex, true);
    }

    // accessors for the helper actions

    static int getLastTileX(MapEditor editor) {
        // The helper actions read and write the cursor and last painted cell through these static
        // accessors.
        return editor.lastTileX;
    }

    static void setTileX(MapEditor editor, int tileX) {
        editor.tileX = tileX;
    }

    static int getLastTileY(MapEditor editor) {
        return editor.lastTileY;
    }

    static void setTileY(MapEditor editor, int tileY) {
        editor.tileY = tileY;
    }

    static void setSelectedIndex(MapEditor editor, int selectedIndex) {
        editor.selectedIndex = selectedIndex;
    }

    static int getTileX(MapEditor editor) {
        return editor.tileX;
    }

    static void setLastTileX(MapEditor editor, int lastTileX) {
        editor.lastTileX = lastTileX;
    }

    static int getTileY(MapEditor editor) {
        return editor.tileY;
    }

    static void setLastTileY(MapEditor editor, int lastTileY) {
        editor.lastTileY = lastTileY;
    }

    /**
     * Shows the trade dialog only when placementRefused accepts the item at the cursor, offering
     * the two action objects for the coin and gold prices.
     */
    static void requestPlacement(MapEditor editor, int index, String category) {
        ItemDef def = (ItemDef) ItemDb.itemDefs.elementAt(index);
        if (!editor.placementRefused(def)) {
            Game.showTradeDialog(def.coinPrice, def.goldPrice, new PlaceItemAction(editor, def, category),
                    new PlaceItemAltAction(editor, def, category), null);
        }
    }

    static Cell getCursorTile(MapEditor editor) {
        // Cell where the current move began, set by onMenuItem case 11.
        return editor.cursorTile;
    }

}

/*
 * Keeps the map's state in static fields shared by the screens: the tile and overlay arrays, the
 * tile kinds, and the lists of sprites. A map comes either from a resource or from server bytes;
 * both go through header, which reads the width and row bytes before read takes one byte per cell.
 * Pixel positions are divided by tileSize to find a cell, and the cell's tile id is looked up in
 * tileKinds to decide walking. The object list is kept sorted by y, and each avatar is added and
 * removed together with its Building.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The map: tiles, the overlay layer, the sprites on it and where one may walk
public class Board {
    // The running TileAnimations, by listType (0 follow a character)
    public static Vector animationsA = new Vector();
    public static Vector animationsB = new Vector();
    public static Vector animationsC = new Vector();
    public static Vector animationsD = new Vector();
    // The pin under a map marker's name
    public static javax.microedition.lcdui.Image markerImage = loadMarker();
    public static Vector cellList;
    public static int colorIndex;
    public static int lastCode;
    public static int nextState;
    public static int[] occupancy;
    public static int pendingId;
    public static Vector roomInfo;
    public static FrameSprite tileSprite;
    /**
     * Pixels per cell; for example, on a map 10 cells wide the point x=50, y=30 is in row 1,
     * column 2, which is index 1*10+2 = 12.
     */
    public static final int tileSize = 24;
    public static int mapId, cursorIndex = -1, pathDirection = -1, gateSlot = -1, selected = -1, selectedCard = -1, linkedId = -1;
    public static short mapWidth, rows;
    /**
     * These start empty, so tileAt returns -1 before any map is loaded instead of failing.
     */
    public static short[] tiles = new short[0], overlay = new short[0];
    // Kind of each tile id: 1 floor, 2 water, else blocked (the /map/kinds file)
    public static byte[] tileKinds;
    public static int[] cellStates = new int[0];
    public static Object selectedPiece;
    public static Vector objects = new Vector(), animals = new Vector(), particles = new Vector();
    public static Display2 selectedEntity;
    public static Avatar focusedAvatar;
    public static Image shadowImage;
    public static Bounds walkTarget;
    public static Action entityMenuAction;

    static {
        // If the image is missing, shadowImage stays null.
        try {
            shadowImage = Image.createImage("/shadow.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static InputStream openMap(int id) throws IOException {
        return header(Board.class.getResourceAsStream("/map/" + id));
    }

    // A map is [width][rows], then one byte a cell
    private static InputStream header(InputStream in) throws IOException {
        // The kinds file is read only on the first header call, and every later map reuses it;
        // each byte becomes the kind of the tile id at that position.
        if (tileKinds == null) {
            short[] kinds = read(Board.class.getResourceAsStream("/map/kinds"));
            tileKinds = new byte[kinds.length];
            for (int i = 0; i < kinds.length; i++)
                tileKinds[i] = (byte) kinds[i];
        }
        // The two header bytes are consumed here, so read then gets only cells; each value is one
        // byte, so a side is at most 255 cells.
        mapWidth = (short) in.read();
        rows = (short) in.read();
        return in;
    }

    private static short[] read(InputStream in) throws IOException {
        // The cell count is whatever available() reports after the header, and each value is the
        // unsigned byte that in.read returns. The stream is closed here.
        short[] cells = new short[in.available()];
        for (int i = 0; i < cells.length; i++)
            cells[i] = (short) in.read();
        in.close();
        return cells;
    }

    // One byte a cell, from data or else from the file of map id, into the overlay or the tiles
    public static void load(Object data, int id, boolean toOverlay) throws IOException {
        // Server bytes also pass through header, so they must start with width and rows; either
        // path resets mapWidth and rows.
        short[] cells = read(data == null ? openMap(id) : header(new ByteArrayInputStream((byte[]) data)));
        if (toOverlay)
            overlay = cells;
        else
            tiles = cells;
    }

    public static int tileIndexAt(int x, int y) {
        // The bounds are in pixels, so a width of 10 allows x from 0 to 239; any point off the map
        // gives -1.
        if (x < 0 || y < 0 || x >= mapWidth * tileSize || y >= rows * tileSize)
            return -1;
        return y / tileSize * mapWidth + x / tileSize;
    }

    public static int tileAt(int x, int y) {
        int i = tileIndexAt(x, y);
        // This also covers a map size that is larger than the loaded tile array.
        return i < 0 || i >= tiles.length ? -1 : tiles[i];
    }

    private static int kind(int tile) {
        // A negative tile, an unknown id, or kinds not yet loaded gives 0, which is neither floor
        // nor water, so walking is refused.
        return tile >= 0 && tileKinds != null && tile < tileKinds.length ? tileKinds[tile] : 0;
    }

    public static boolean isSolidTile(int tile) {
        return kind(tile) == 1;
    }

    public static boolean isWaterTile(int tile) {
        return kind(tile) == 2;
    }

    // Floor or ladder (80)
    public static boolean isWalkable(int x, int y) {
        int tile = tileAt(x, y);
        // Tile 80 is walkable whatever its kind says.
        return tile == 80 || isSolidTile(tile);
    }

    public static void clearCell(int col, int row) {
        // col and row are cells, not pixels.
        overlay[row * mapWidth + col] = 0;
    }

    public static void addObject(int item, int x, int y) {
        Effect effect = new Effect(item, x, y, tileSize);
        objects.addElement(effect);
        sortObjects(objects);
    }

    // By y, so that the lower ones are drawn over
    public static void sortObjects(Vector v) {
        // This is an insertion sort with a strict comparison, so sprites with equal y keep their
        // order; for example, ys of 30, 10, 20 become 10, 20, 30.
        for (int i = 1; i < v.size(); i++) {
            Display2 d = (Display2) v.elementAt(i);
            int j = i;
            for (; j > 0 && ((Display2) v.elementAt(j - 1)).y > d.y; j--)
                v.setElementAt(v.elementAt(j - 1), j);
            v.setElementAt(d, j);
        }
    }

    /**
     * Objects are painted first, animals over them, and particles on top.
     */
    public static void paint(Graphics g) {
        for (int i = 0; i < objects.size(); i++)
            ((Display2) objects.elementAt(i)).paint(g);
        for (int i = 0; i < animals.size(); i++)
            ((Display2) animals.elementAt(i)).paint(g);
        for (int i = 0; i < particles.size(); i++)
            ((DroppedItem) particles.elementAt(i)).paint(g);
    }

    public static Display2 findEntity(int id) {
        for (int i = 0; i < objects.size(); i++) {
            Object o = objects.elementAt(i);
            if (o instanceof MovingSprite2 && ((MovingSprite2) o).id == id)
                return (Display2) o;
        }
        return null;
    }

    public static Avatar findAvatarById(int id) {
        // One index runs through both lists: from objects.size() onward it reads animals.
        for (int i = 0; i < objects.size() + animals.size(); i++) {
            // the farm keeps its farmer with the animals
            Object o = i < objects.size() ? objects.elementAt(i) : animals.elementAt(i - objects.size());
            if (o instanceof Avatar && ((MovingSprite2) o).id == id)
                return (Avatar) o;
        }
        return null;
    }

    // The pet that follows the avatar id
    public static Building findBuilding(int id) {
        for (int i = 0; i < objects.size(); i++) {
            Object o = objects.elementAt(i);
            // Each Building's owner is compared by its id.
            if (o instanceof Building && ((MovingSprite2) ((Building) o).owner).id == id)
                return (Building) o;
        }
        return null;
    }

    // Puts the pet back beside its owner
    public static void placeBuilding(Building b) {
        // Both the position and the walk target are set, so the Building does not walk back to
        // where it was.
        b.targetX = b.x = b.owner.x;
        b.targetY = b.y = b.owner.y;
    }

    // Puts the avatar on the map, with its pet when it holds one
    public static void registerAvatar(Avatar a) {
        // The contains check keeps an avatar from being listed twice, and a second Building for
        // the same id is not added.
        if (!objects.contains(a))
            objects.addElement(a);
        if (a.heldItem != -1 && findBuilding(a.id) == null)
            objects.addElement(new Building(a));
        sortObjects(objects);
    }

    // Takes the sprite off the map; an avatar goes with its pet
    public static void remove(Display2 d) {
        objects.removeElement(d);
        if (d instanceof Avatar) {
            // When the avatar has no Building this removes nothing, and focusedAvatar is cleared
            // so it does not keep pointing at a sprite that is off the map.
            objects.removeElement(findBuilding(((MovingSprite2) d).id));
            if (d == focusedAvatar)
                focusedAvatar = null;
        }
    }

    private static javax.microedition.lcdui.Image loadMarker() {
        // A missing image leaves markerImage null instead of throwing during class loading.
        try {
            return javax.microedition.lcdui.Image.createImage("/marker.png");
        } catch (java.io.IOException e) {
            return null;
        }
    }
}

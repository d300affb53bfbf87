package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// The item catalogue: item images and parts by id, image regions, shop lists and running effects
public class ItemRegistry {
    // The kind of place the player is on: 25 the farm
    public static int currentType;
    // Draws the part (sx, sy, w, h) of image id, once it is loaded
    public static void drawFrame(Graphics g, short id, int sx, int sy, int w, int h, int x, int y, int anchor) {
        // Calling get creates an entry for an unseen id. The source box is given unscaled and
        // multiplied by BaseScreen.scale: with scale 2, sx 10 and w 16 become 20 and 32. x and y
        // are not scaled.
        CachedData d = get(id);
        if (d.image != null) {
            g.drawRegion(d.image, sx * BaseScreen.scale, sy * BaseScreen.scale, w * BaseScreen.scale, h * BaseScreen.scale, 0, x, y, anchor);
        }
    }
    // The animation (-84) of that id, null while it has not come
    public static Animation findAnimation(short id) {
        // This returns the first animation with that id.
        for (int i = 0; i < animations.size(); i++) {
            Animation a = (Animation) animations.elementAt(i);
            if (a.animId == id) {
                return a;
            }
        }
        return null;
    }
    // What an item is worth: its price in xu and lượng
    public static String getPriceText(SpriteObject item) {
        return main.Game.formatPrice(item.prices[0], item.prices[1], false);
    }
    public static String getName(SpriteObject item) {
        return item.label;
    }
    // Rare (10) and precious (20) items can be traded, not thrown away
    public static boolean isTradeable(byte grade) {
        // Only grades 10 and 20 qualify.
        return grade == 10 || grade == 20;
    }
    public static Vector animations = new Vector();
    public static Hashtable iconMap;
    public static int pendingSelection = -1;
    public static String dataVersion = "";
    // The recipes of -42 with their states
    public static Vector recipes = new Vector();
    public static Frame[] frames;
    public static SpriteObject[] sprites;
    public static ItemInfo[] shopItems;
    public static Vector products = new Vector();
    public static Vector effects = new Vector();
    public static Hashtable itemImages = new Hashtable();
    public static Hashtable itemRefs = new Hashtable();
    public static Hashtable itemInfos = new Hashtable();
    public static Hashtable tileDefs = new Hashtable();

    // Item parts: [count, unless one] x [id][category][image][base][grade][pivot y][name][coins][gold][level][n] x [tile][dx][dy]
    public static Vector parse(byte[] data, boolean one) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        Vector v = new Vector();
        for (int n = one ? 1 : in.readShort(); n > 0; n--) {
            SpriteRenderer r = new SpriteRenderer();
            r.itemId = in.readShort();
            r.category = in.readByte();
            r.imageId = in.readShort();
            r.baseId = in.readShort();
            r.grade = in.readByte();
            r.pivotY = in.readByte();
            r.label = in.readUTF();
            r.prices[0] = in.readInt();
            r.prices[1] = in.readInt();
            r.level = in.readByte();
            int k = in.readByte();
            r.tileIndices = new int[k];
            r.offsetsX = new int[k];
            r.offsetsY = new int[k];
            for (int i = 0; i < k; i++) {
                r.tileIndices[i] = in.readShort();
                r.offsetsX[i] = in.readByte();
                r.offsetsY[i] = in.readByte();
            }
            v.addElement(r);
        }
        return v;
    }

    // The house's items (house.txt, laid out in its head) into the one list, each that is not in it (55 fills it anew);
    // its art, the item's box of house.png, under its id; the frame clipIndex and the tile def are the same art
    public static void loadHouseItems() {
        // Without house.png nothing is added and frames stays as it was.
        Image sheet;
        try {
            sheet = Image.createImage("/house.png");
        } catch (IOException e) {
            return;
        }
        Vector lines = fields(main.Game.loadText("house.txt", 0), '\n'), added = new Vector();
        for (int i = 0; i < lines.size(); i++) {
            Vector f = fields((String) lines.elementAt(i), ';');
            // Fields: 0 id, 1 name, 2 placement, 3 coins, 4 gold, 5 block type, 6-9 the box x, y,
            // w, h in house.png, 10-11 the offset, 12 the footprint as "x,y x,y". Short lines and
            // ids FarmScreen already knows are skipped.
            if (f.size() < 13 || FarmScreen.findItemDef(number(f, 0)) != null) {
                continue;
            }
            ItemDef d = new ItemDef();
            d.id = number(f, 0);
            d.name = (String) f.elementAt(1);
            d.placement = number(f, 2);
            d.coinPrice = number(f, 3);
            d.goldPrice = number(f, 4);
            d.blockType = number(f, 5);
            // This replaces any entry under that id, a status -1 placeholder included.
            itemImages.put(String.valueOf(d.id), new CachedData(Image.createImage(sheet, number(f, 6), number(f, 7), number(f, 8), number(f, 9), 0)));
            Frame frame = new Frame();
            frame.imageIndex = d.id;
            frame.width = number(f, 8);
            frame.height = number(f, 9);
            // This is the index the frame will have once appended. With 40 frames, the third house
            // frame gets 42.
            d.clipIndex = (frames == null ? 0 : frames.length) + added.size();
            added.addElement(frame);
            TileDef tile = new TileDef();
            tile.spriteIndex = (short) d.id;
            tile.offsetX = d.offsetX = number(f, 10);
            tile.offsetY = d.offsetY = number(f, 11);
            tileDefs.put(String.valueOf(d.id), tile);
            d.footprint = new Vector();
            Vector cells = fields((String) f.elementAt(12), ' ');
            for (int j = 0; j < cells.size(); j++) {
                Vector cell = fields((String) cells.elementAt(j), ',');
                d.footprint.addElement(new Cell(number(cell, 0), number(cell, 1)));
            }
            ItemDb.itemDefs.addElement(d);
        }
        // The old frames keep their indices, and the added ones follow in line order.
        Frame[] all = new Frame[(frames == null ? 0 : frames.length) + added.size()];
        for (int i = 0; i < all.length; i++) {
            // The index into added is i minus the old count. With 43 in all and 3 added, i 41
            // takes added[1].
            all[i] = i < all.length - added.size() ? frames[i] : (Frame) added.elementAt(i - all.length + added.size());
        }
        frames = all;
    }

    // The non-empty parts of s between the separators, trimmed
    private static Vector fields(String s, char separator) {
        Vector v = new Vector();
        // With start <= length, the part after the last separator is read too. With ';', empty
        // parts are kept so field positions hold: "a;;b" gives a, "", b. With other separators
        // they are dropped: "1,2  3,4" gives "1,2" and "3,4".
        for (int start = 0, end; start <= s.length(); start = end + 1) {
            end = s.indexOf(separator, start);
            end = end < 0 ? s.length() : end;
            String part = s.substring(start, end).trim();
            if (part.length() > 0 || separator == ';') {
                v.addElement(part);
            }
        }
        return v;
    }

    private static int number(Vector fields, int i) {
        // The field must be a plain integer. parseInt throws NumberFormatException otherwise, and
        // loadHouseItems catches only IOException.
        return Integer.parseInt((String) fields.elementAt(i));
    }

    // Another server: its items and images are asked for again
    public static void reload() {
        // tileDefs, frames, animations and recipes are kept. The house art in itemImages goes too.
        itemImages.clear();
        itemRefs.clear();
        itemInfos.clear();
    }

    public static void setRecipes(Vector list) {
        // The list is kept as it is, not copied.
        recipes = list;
    }

    // The tile defs of the map objects, by id
    public static TileDef getTile(short id) {
        // This key, like those of every table here, is the id as a decimal string.
        return (TileDef) tileDefs.get(String.valueOf(id));
    }

    // Draws frame i of frames, cut from its sheet
    public static void paintItem(Graphics g, int i, int x, int y, int anchor) {
        // imageIndex is the id of the sheet in itemImages. The frame's box is scaled like
        // drawFrame's.
        Frame f = frames[i];
        CachedData sheet = get((short) f.imageIndex);
        if (sheet.image != null) {
            g.drawRegion(sheet.image, f.srcX * BaseScreen.scale, f.srcY * BaseScreen.scale, f.width * BaseScreen.scale, f.height * BaseScreen.scale, 0, x, y, anchor);
        }
    }

    // The data kept under that name in the record store, or null
    public static DataInputStream readRecord(String name) {
        // Only record 1 is read. A missing store (it is not created) or any other failure gives
        // null.
        try {
            RecordStore rs = RecordStore.openRecordStore(name, false);
            byte[] data = rs.getRecord(1);
            rs.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return null;
        }
    }

    // An image not yet sent by the server is kept as an entry with index -1
    public static CachedData get(short id) {
        // The placeholder is stored, so every later call for that id returns the same entry.
        String key = String.valueOf(id);
        CachedData data = (CachedData) itemImages.get(key);
        if (data == null) {
            data = new CachedData();
            data.status = -1;
            itemImages.put(key, data);
        }
        return data;
    }

    public static void drawItem(Graphics g, int id, int x, int y, int anchor) {
        CachedData data = get((short) id);
        if (data.image != null) {
            g.drawImage(data.image, x, y, anchor);
        }
    }

    /**
     * This is null until the server has described the item.
     */
    public static SpriteObject getItem(short id) {
        return (SpriteObject) itemRefs.get(String.valueOf(id));
    }

    public static ItemInfo find(short id) {
        return (ItemInfo) itemInfos.get(String.valueOf(id));
    }

    /**
     * This returns the first slot whose item is known and of that category. Unknown items are
     * passed over.
     */
    public static ItemSlot findSlot(int category, Vector slots) {
        for (int i = 0; i < slots.size(); i++) {
            ItemSlot slot = (ItemSlot) slots.elementAt(i);
            SpriteObject part = getItem(slot.item);
            if (part != null && part.category == category) {
                return slot;
            }
        }
        return null;
    }

    // Body and clothes parts (categories below 50) are worn everywhere; accessories stay off the farm
    public static boolean isEquipable(int category) {
        return category < 50;
    }
}

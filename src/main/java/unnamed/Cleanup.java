/*
 * Loads the farm's definitions through a chain of requests and replies. fetchImages asks for the
 * first frame image, and each storeImage reply asks for the next one; after the last image the
 * item tables are requested. readItemTables then requests the frames, and readFrames requests the
 * inventory. Each step fills static fields of ItemDb and advances phase, so the steps must run in
 * this order: frames refer to images, and icons need both the seed list and the frames.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

// The farm's data, fetched on entering the farm: 51 answers the sync token with the frame images to fetch (each
// asked by 54), then come 55 the item tables and 56 the frames, and 60 the inventory. phase: the step running (0 none)
public class Cleanup {
    // Draws the seed of that id as its icon (its stage 7)
    public static void drawSmallIcon(javax.microedition.lcdui.Graphics g, short id, int x, int y, int anchor) {
        ItemDb.findCrop(id).drawAt(g, 7, x, y, anchor);
    }
    public static ItemInfo forType(byte type) { return ItemDb.findAnimal(type); }
    public static int pendingSlot = -1;
    public static int phase;
    private static short[] imageIds;
    private static Vector drops = new Vector();

    /**
     * Precondition: imageCount must exceed every slot a reply carries, because storeImage indexes
     * frameImages by the reply's slot rather than by pendingSlot. An empty ids array skips the
     * image fetch and goes straight to the table request.
     */
    public static void fetchImages(short[] ids, int version, int imageCount) {
        ItemRegistry.dataVersion = String.valueOf(version);
        ItemDb.frameImages = new Image[imageCount];
        imageIds = ids;
        pendingSlot = 0;
        phase = 1;
        next();
    }

    // 54 [image id][slot][png]
    public static void storeImage(short id, short slot, byte[] png) {
        ItemDb.frameImages[slot] = MathUtil.decodeImage(png);
        // pendingSlot alone decides which id is asked for next, so each reply advances the chain
        // by exactly one request.
        pendingSlot++;
        next();
    }

    private static void next() {
        // With three ids, the replies raise pendingSlot to 1, 2 and 3. On the third reply, 3 is
        // not below 3, so phase becomes 2 and the tables are requested.
        if (pendingSlot < imageIds.length) {
            PacketSender2.getInstance().sendPacket54(imageIds[pendingSlot]);
        } else {
            phase = 2;
            PacketSender2.getInstance().sendPacket55();
        }
    }

    // 55: [n] seeds, [n] animals, [n] buildings, [n] items (their icon last), [n] recipes (id, name, item made, [n] ingredients: id, amount)
    public static void readItemTables(byte[] blob) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(blob));
        ItemDb.seedList = new CropDef[in.readByte()];
        for (int i = 0; i < ItemDb.seedList.length; i++) {
            CropDef c = ItemDb.seedList[i] = new CropDef();
            c.productId = in.readShort();
            c.name = in.readUTF();
            c.description = in.readUTF();
            c.prices = new int[] {in.readInt(), in.readInt()};
            c.growTime = in.readShort();
            c.growExtra = in.readShort();
            c.witherTime = in.readShort();
            c.output = in.readShort();
            c.specialProductId = in.readShort();
            c.isSpecial = in.readBoolean();
            c.hasProduct = in.readBoolean();
            c.stageFrames = new int[in.readByte()];
            for (int j = 0; j < c.stageFrames.length; j++) {
                c.stageFrames[j] = in.readShort();
            }
        }
        readInfos(in, ItemDb.animalDefs);
        readInfos(in, ItemDb.buildingDefs);
        ItemDb.itemDefs.removeAllElements();
        // Counts are single signed bytes, so a count above 127 reads as negative and this loop
        // runs zero times.
        for (int i = in.readByte(); i > 0; i--) {
            GameItem d = new GameItem();
            d.id = in.readShort();
            d.name = in.readUTF();
            d.category = in.readByte();
            d.targetType = in.readByte();
            d.coinPrice = in.readInt();
            d.goldPrice = in.readInt();
            d.listed = in.readBoolean();
            d.iconId = in.readShort();
            ItemDb.itemDefs.addElement(d);
        }
        ItemDb.recipes.removeAllElements();
        // drops is cleared together with the recipes so that findDrop only finds entries from the
        // latest table.
        drops.removeAllElements();
        for (int i = in.readByte(); i > 0; i--) {
            Recipe d = new Recipe();
            d.id = in.readShort();
            d.title = in.readUTF();
            d.itemId = in.readShort();
            d.ingredientIds = new int[in.readByte()];
            d.ingredientAmounts = new int[d.ingredientIds.length];
            for (int j = 0; j < d.ingredientIds.length; j++) {
                d.ingredientIds[j] = in.readShort();
                d.ingredientAmounts[j] = in.readShort();
            }
            ItemDb.recipes.addElement(d);
            drops.addElement(d);
        }
        phase = 3;
        PacketSender2.getInstance().sendPacket56();
    }

    // [n] x [id][product icon][category][name][coins][gold][grow time][image][render mode][sheet frames][stage images][frame map]
    private static void readInfos(DataInputStream in, Vector defs) throws IOException {
        defs.removeAllElements();
        for (int i = in.readByte(); i > 0; i--) {
            ItemInfo a = new ItemInfo();
            a.productId = in.readShort();
            a.productIconId = in.readShort();
            a.category = in.readByte();
            a.name = in.readUTF();
            a.prices = new int[] {in.readInt(), in.readInt()};
            a.growTime = in.readShort();
            a.imageId = in.readShort();
            a.renderMode = in.readByte();
            a.stageCount = in.readByte();
            a.stageImages = new short[in.readByte()];
            for (int j = 0; j < a.stageImages.length; j++) {
                a.stageImages[j] = in.readShort();
            }
            // Java evaluates dimension expressions left to right, so the first byte read is the
            // row count and the second is the length of every row.
            a.frameMap = new byte[in.readByte()][in.readByte()];
            for (int j = 0; j < a.frameMap.length; j++) {
                in.readFully(a.frameMap[j]);
            }
            defs.addElement(a);
        }
    }

    // 56: [n] frames [image][x][y][width][height]; then the icons cut from them, and the inventory is asked
    public static void readFrames(byte[] chunk) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(chunk));
        ItemDb.frames = new Frame[in.readShort()];
        for (int i = 0; i < ItemDb.frames.length; i++) {
            Frame f = ItemDb.frames[i] = new Frame();
            f.imageIndex = in.readByte();
            f.x = in.readShort();
            f.y = in.readShort();
            f.width = in.readShort();
            f.height = in.readShort();
        }
        for (int i = 0; i < ItemDb.seedList.length; i++) {
            CropDef c = ItemDb.seedList[i];
            // Requires readItemTables to have run and every seed to have at least one stage frame.
            // The frame of the last stage is cut out of its image to make the seed icon.
            Frame f = ItemDb.frames[c.stageFrames[c.stageFrames.length - 1]];
            c.icon = MathUtil.crop(f.x, f.y, f.width, f.height, ItemDb.frameImages[f.imageIndex]);
        }
        for (int i = 0; i < ItemDb.animalDefs.size(); i++) {
            ItemInfo a = (ItemInfo) ItemDb.animalDefs.elementAt(i);
            // Animal icons are taken from the image registry by imageId. Building definitions get
            // no icon in this step.
            a.icon = ItemRegistry.get((short) a.imageId).image;
        }
        // phase goes back to 0 because the sync is finished once the inventory has been requested.
        phase = 0;
        PacketSender2.getInstance().sendPacket60();
    }

    /**
     * Searches the recipes of the last table read, in order, for the given id. Returns the first
     * match, or null when no recipe has that id.
     */
    public static Drop findDrop(short id) {
        for (int i = 0; i < drops.size(); i++) {
            Drop d = (Drop) drops.elementAt(i);
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    // Before the farm map shows: its units are made anew by the snapshot
    public static void reset() {
        FarmScreen.animals.removeAllElements();
        FarmScreen.needsReload = true;
    }

    // After a disconnection: the farm data is synced again on the next visit
    public static void cleanup() {
        // pendingSlot -1 and phase 0 mark that no sync is running. The definitions already read
        // stay in ItemDb until the next sync replaces them.
        pendingSlot = -1;
        phase = 0;
        FarmScreen.stock = null;
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// An animal's (or item's) definition: prices, growing time, product and sprite sheets
public class ItemInfo {
    // the product's kind and grade
    public int kind, grade;
    public short productId;
    public short productIconId;
    // its pen (1 or 2)
    public int category;
    public String name;
    /**
     * The coin price first, then the gold price.
     */
    public int[] prices;
    public int growTime;
    public Image icon;
    public int imageId;
    public short[] stageImages;
    /**
     * The number of growth stages in stageImages.
     */
    public int stageCount;
    public byte[][] frameMap;
    public int renderMode;

    /**
     * This draws the whole image imageId, and nothing until that image has come.
     */
    public void drawAt(Graphics g, int x, int y, int anchor) {
        ItemRegistry.drawItem(g, imageId, x, y, anchor);
    }
}

package unnamed;

import java.util.Vector;

// An item's definition
public class ItemDef {
    public int buyPrice, sellPrice;
    public short iconId;
    // house items: the clip drawn and its offset, how it is placed, the cells it covers
    public int blockType;
    public int clipIndex;
    public Vector footprint;
    public int offsetX;
    public int offsetY;
    public int placement;
    public int category;
    public int targetType;
    public int coinPrice;
    public int goldPrice;
    public int count;
    public boolean listed;
    public String name;

    public int id;
}

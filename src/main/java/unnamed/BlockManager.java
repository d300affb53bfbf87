package unnamed;

// The farm silo: its level, products ready to collect, where they show, and the upgrade time left
public class BlockManager extends Display2 {
    public int level;
    public short size, strength, interval;
    public int readyCount;
    public int productFrame;
    public int[] offsetsX;
    public int[] offsetsY;
    /**
     * The other fields are set from outside; nothing here keeps them in range.
     */
    public int upgradeRemaining;
}

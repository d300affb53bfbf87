package unnamed;

// The farm silo: products ready to collect, where they show, and the upgrade time left
public class BlockManager extends Display2 {
    public int waveIndex;
    public short size, strength, interval;
    public int readyCount;
    public int productFrame;
    public int[] offsetsX;
    public int[] offsetsY;
    public int upgradeRemaining;
}

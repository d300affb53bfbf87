package unnamed;

import java.util.Vector;

// A recipe (-42): its name, texts, cells and state
public class ShopItem {
    /**
     * A plain holder: every field stays null or 0 until something sets it.
     */
    public Vector cells;
    public String failText;
    public String name;
    public String resultText;
    public String startText;
    public byte state;
    public String targetText;
}

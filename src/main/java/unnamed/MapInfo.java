package unnamed;

// Options of the current map; flags[0] set hides the names of the other avatars
public class MapInfo {
    private static MapInfo instance;
    public int[] flags = new int[1];

    public static MapInfo getInstance() {
        if (instance == null)
            instance = new MapInfo();
        return instance;
    }
}

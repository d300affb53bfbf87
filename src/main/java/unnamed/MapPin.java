package unnamed;

// A place on the world overview map: tile position, icon item and name
public class MapPin {
    // The place (map) it stands for
    public int place;
    /**
     * x and y are the pin's tile column and row on the overview map, not pixels.
     */
    public int x;
    public int y;
    public short item;
    public String name;
    public int bobFrame;
}

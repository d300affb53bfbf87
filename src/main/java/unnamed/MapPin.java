package unnamed;

// A place on the world overview map: tile position, icon item and name
public class MapPin {
    public int x;
    public int y;
    public short item;
    public String labelId;
    public int bobFrame;
}

package unnamed;

import java.util.Vector;

// An area of a map the server sends, of kind kind, with its cells
public class Region {
    public Vector cells;
    public short h;
    public byte kind;
    public short w;
    public short x;
    public byte y;
}

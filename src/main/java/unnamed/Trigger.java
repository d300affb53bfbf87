package unnamed;

// A map trigger the server sends (-84 kind 0): an effect id, kind, place, mode with its parameter or path, and its owner or target
public class Trigger {
    public byte id;
    public byte kind;
    public int mode;
    public int ownerId;
    public short param;
    public short targetX;
    public short targetY;
    public short value;
    public byte x;
    public short[] xs;
    public byte y;
    public short[] ys;
}

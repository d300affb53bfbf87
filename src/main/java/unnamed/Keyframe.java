package unnamed;

// One picture of an Animation: its frames and where each is drawn (ids, xs, ys: the same under TileAnimation's names)
public class Keyframe {
    public byte[] ids;
    public short[] xs;
    public byte[] ys;
    public short[] frameIds;
    public short[] offsetsX;
    public byte[] offsetsY;
}

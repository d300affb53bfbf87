package unnamed;

// One picture of an Animation: its frames and where each is drawn
public class Keyframe {
    /**
     * The three arrays go by the same index: frameIds[i] is drawn at offsetsX[i], offsetsY[i].
     */
    public byte[] frameIds;
    public short[] offsetsX;
    public byte[] offsetsY;
}

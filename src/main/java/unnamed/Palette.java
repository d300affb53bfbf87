package unnamed;

// Colours of the ripples on the farm pond, chosen by Board.colorIndex
public class Palette {
    public static final int[] colors = {0xFFFFFF, 0xC8E8FF, 0x9AD0F0};
}

package unnamed;

// The numbers shown beside an item: the stats of the player whose items are shown (0 points, 2 xu, 3 xeng)
public final class PlayerStats {
    public int[] values;
}

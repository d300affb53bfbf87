package unnamed;

// The farm's base column count, before expansion
public class FarmLayout {
    public static int baseColumns;
}

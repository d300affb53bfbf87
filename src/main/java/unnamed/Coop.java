package unnamed;

// The poultry coop: where its pen is placed on the farm
public class Coop {
    public static Bounds penPosition;
}

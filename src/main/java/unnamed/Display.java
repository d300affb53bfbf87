package unnamed;

// The map's unit: map coordinates times unitScale are pixels (the screen's scale, set before the map is drawn)
public class Display {
    public static int unitScale = BaseScreen.scale;
}

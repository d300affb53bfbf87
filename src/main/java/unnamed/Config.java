package unnamed;

// busy: a planting round may not start
public class Config {
    public static boolean busy;
}

package unnamed;

// A text key, set by MapScreen.initKeys
public class TextConfig {
    public static String label;
}

package unnamed;

// The size of one icon of the score badges' strip (images 870, 871), icons one under another
public final class ScoreIcons {
    public static final int iconWidth = 20, iconHeight = 20;
}

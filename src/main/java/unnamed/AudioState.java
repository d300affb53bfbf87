package unnamed;

// Whether sound plays
public final class AudioState {

    public static boolean enabled = true;
}

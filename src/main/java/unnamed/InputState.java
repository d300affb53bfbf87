package unnamed;

// The touch keypad: toggled shows it, keys[] holds the keys that it holds down
public final class InputState {
    // flags[1] 1: the keypad covers the map
    public int[] flags = new int[2];

    private static InputState instance;

    public static boolean toggled;

    // Set when the keypad was switched, until a screen has laid itself out again
    public static boolean dirty;

    public int[] keys = new int[16];

    public static InputState getInstance() {
        if (instance == null) {
            instance = new InputState();
        }
        return instance;
    }

    // Switches the keypad on or off
    public void apply() {
        toggled = !toggled;
        dirty = true;
    }
}

/*
 * A single holder of the on-screen keyboard's state, made lazily. hide clears only open and leaves
 * the static visible flag and the flags untouched.
 */
package unnamed;

// The on-screen keyboard of a touch screen
public final class KeyboardState {

    private static KeyboardState instance;

    public static boolean visible;

    public int[] flags = new int[16];

    public boolean open;

    public static KeyboardState getInstance() {
        if (instance == null) {
            instance = new KeyboardState();
        }
        return instance;
    }

    public void hide() {
        open = false;
    }
}

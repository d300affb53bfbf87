package unnamed;

import java.util.Vector;

// The grid view that a Metrics cursor drives: the cell selected and whether it is held down;
// and the info lines of the focused cell (shown while infoEnabled), with the grid's icon size
public class Layout {
    // The size of a cell of the grid, and the cell selected
    public static int cellSize;
    /**
     * This is static and separate from the instance's selected, which select sets.
     */
    public static int selectedIndex;

    public static Layout instance = new Layout();

    /**
     * One list shared by every grid, so clearLines must come before a cell's lines are added.
     */
    public static Vector lines = new Vector();

    public static boolean infoEnabled;

    public static int iconSize;

    public int selected;

    public boolean pressed;

    public static void addLine(String line) {
        lines.addElement(line);
    }

    public static void clearLines() {
        lines.removeAllElements();
    }

    /**
     * Fire lets go of the press. A move without fire keeps pressed as it was.
     */
    public void select(int index, boolean fire) {
        selected = index;
        if (fire) {
            pressed = false;
        }
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}

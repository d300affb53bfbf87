package unnamed;

// A line of the item grid's message box; a line wider than the box scrolls sideways
public class MessageLine {
    private static final int PAUSE = 20;
    public String text;
    public int width;
    /**
     * Starting at -PAUSE holds the line still for PAUSE ticks before it moves.
     */
    public int offset = -PAUSE;

    public MessageLine(String text, int width) {
        this.text = text;
        this.width = width;
    }

    public void scroll(int boxWidth) {
        // With width 100 in a 60 box, offset counts from -20 up to 60, then back to -20. A line
        // narrower than the box still cycles over a shorter range.
        if (++offset > width - boxWidth + PAUSE) {
            offset = -PAUSE;
        }
    }
}

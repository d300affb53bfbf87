package unnamed;

import javax.microedition.lcdui.Graphics;

// The thin bar at the side of a scrolled view: its thumb shows which part of the content is in view
public final class ScrollBar {

    private static ScrollBar instance;

    private int contentHeight, viewHeight, offset;

    public static ScrollBar getInstance() {
        if (instance == null) {
            instance = new ScrollBar();
        }
        return instance;
    }

    public void setRange(int content, int view) {
        contentHeight = content;
        viewHeight = view;
    }

    // offset: the shown offset; target: where it is heading (the bar follows the shown one)
    public void setPosition(int offset, int target) {
        this.offset = offset;
    }

    public void draw(Graphics g, int x) {
        if (contentHeight <= viewHeight) {
            return;
        }
        int thumb = viewHeight * viewHeight / contentHeight;
        int y = offset * (viewHeight - thumb) / (contentHeight - viewHeight);
        g.setColor(0x579147);
        g.fillRect(x, 0, 3 * BaseScreen.scale, viewHeight);
        g.setColor(0xBDFAA8);
        g.fillRect(x, Math.max(0, Math.min(y, viewHeight - thumb)), 3 * BaseScreen.scale, thumb);
    }
}

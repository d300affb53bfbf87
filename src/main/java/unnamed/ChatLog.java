package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

/**
 * Chat panel holding at most 100 wrapped lines. Scroll state is static, so all instances share it.
 */
public final class ChatLog {
    public Vector lines;
    public String title;
    public String input;
    public Action actionButton;
    public Action backButton;
    public int index;
    public int viewHeight;
    private static int lineHeight = Game.font.getHeight();
    public static int maxScroll;
    public static int scrollY;
    private static int scrollOffset;
    private static int scrollVelocity;
    private static int scrollDelta;
    private int savedScroll = 0;
    private int flingSpeed;
    private int touchY;
    public boolean textChanged;
    public boolean withHeader;
    private boolean dragging = false;
    private long frameTime;
    private long touchTime;

    public ChatLog(String title, int index, Action actionButton, Action backButton, boolean withHeader) {
        this.lines = new Vector();
        this.input = "";
        this.title = title;
        this.index = index;
        this.actionButton = actionButton;
        this.withHeader = withHeader;
        // A null back action falls back to Network.fallbackScreen's target when one exists.
        if (backButton == null && Network.fallbackScreen != null) {
            this.backButton = Network.fallbackScreen.backTarget;
        } else {
            this.backButton = backButton;
        }
        computeHeight();
        reset();
        this.textChanged = true;
    }

    private void computeHeight() {
        this.viewHeight = ((ScrollList.getInstance().listWidth - ScrollList.rowHeight) - (BaseScreen.spacingBase << 1)) - 7;
        this.viewHeight -= this.withHeader ? ScrollList.rowHeight : 0;
    }

    public final void addMessage(String author, String text) {
        this.textChanged = true;
        addLine(new StringBuffer(String.valueOf(author)).append(": ").append(text).toString());
    }

    public final void addLine(String text) {
        // Each wrapped piece counts toward the 100 cap, and the oldest piece is dropped first.
        Vector v = Game.font.wrap(text, (Game.screenWidth - ((Network.margin << 1) + 30)) - (10 * (BaseScreen.scale - 1)));
        int n = v.size();
        for (int i = 0; i < n; i++) {
            this.lines.addElement(v.elementAt(i));
            if (this.lines.size() > 100) {
                this.lines.removeElementAt(0);
            }
        }
        // Scroll limits are refreshed only for the log Network has selected.
        if (Network.getInstance().itemAt(Network.getInstance().selected) == this) {
            updateScroll();
        }
    }

    public final void updateScroll() {
        int n = this.lines.size();
        // A reader within one line of the bottom follows new lines. One scrolled further up stays
        // put.
        boolean atBottom = MathUtil.abs(scrollY - maxScroll) <= lineHeight; // before the new lines
        ScrollBar.getInstance().setRange(n * lineHeight, this.viewHeight);
        maxScroll = (n * lineHeight) - this.viewHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        // stay pinned to the bottom when already there
        if (atBottom) {
            scrollY = maxScroll;
        }
    }

    public final void paint(Graphics g) {
        ScrollBar.getInstance().draw(g, Game.screenWidth - 50);
        g.setClip(0, 0, Game.screenWidth - (Network.margin << 1), this.viewHeight + 4);
        g.translate(0, -scrollOffset);
        // Only visible lines are drawn, plus one for a partly shown line.
        int startLine = scrollOffset / lineHeight;
        if (startLine < 0) {
            startLine = 0;
        }
        int endLine = startLine + (this.viewHeight / lineHeight) + 1;
        if (endLine > this.lines.size()) {
            endLine = this.lines.size();
        }
        for (int i = startLine; i < endLine; i++) {
            String line = (String) this.lines.elementAt(i);
            Game.font.drawText(g, line, 10 * BaseScreen.scale, (i * lineHeight) + 5, 0);
        }
    }

    public final void tick() {
        this.frameTime++;
        boolean scrolledByKey = false;
        if (Game.keys[2]) {
            scrolledByKey = true;
            scrollY -= lineHeight;
        } else if (Game.keys[8]) {
            scrollY += lineHeight;
            scrolledByKey = true;
        }
        if (Game.touchPending) {
            Game.touchPending = false;
            this.savedScroll = scrollOffset;
            this.dragging = true;
            this.flingSpeed = 0;
        }
        if (this.dragging) {
            if (Game.pointerHeld) {
                // The pointer is sampled every 3rd frame to measure fling speed.
                if (Game.frame % 3 == 0) {
                    this.touchY = Game.pointerY;
                    this.touchTime = this.frameTime;
                }
                this.flingSpeed = 0;
                scrollY = this.savedScroll + Game.getDragDeltaY();
                // Past either end, a drag moves half as far.
                if (scrollY < 0 || scrollY > maxScroll) {
                    scrollY = this.savedScroll + (Game.getDragDeltaY() / 2);
                }
                scrollOffset = scrollY;
            }
            if (Game.pointerReleased) {
                int timeDiff = (int) (this.frameTime - this.touchTime);
                int deltaY = this.touchY - Game.pointerY;
                // A fling needs over 40 px within 10 ticks while inside the range.
                if (MathUtil.abs(deltaY) > 40 && timeDiff < 10 && scrollY > 0 && scrollY < maxScroll) {
                    this.flingSpeed = (deltaY / timeDiff) * 10;
                }
                this.touchTime = -1L;
            }
        }
        if (scrolledByKey) {
            if (scrollY < 0) {
                scrollY = 0;
            }
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
        }
        if (this.flingSpeed != 0) {
            // Out of range, a fling loses a quarter of its speed each tick and moves at half rate.
            if (scrollOffset < 0 || scrollOffset > maxScroll) {
                this.flingSpeed -= this.flingSpeed / 4;
                scrollOffset += this.flingSpeed / 20;
                if (this.flingSpeed / 10 <= 1) {
                    this.flingSpeed = 0;
                }
            }
            if (scrollOffset < 0) {
                // Overscroll stops half a view height past either end.
                if (scrollOffset < (-this.viewHeight) / 2) {
                    scrollOffset = (-this.viewHeight) / 2;
                    scrollY = 0;
                    this.flingSpeed = 0;
                }
            } else if (scrollOffset > maxScroll) {
                if (scrollOffset > maxScroll + (this.viewHeight / 2)) {
                    scrollOffset = maxScroll + (this.viewHeight / 2);
                    scrollY = maxScroll;
                    this.flingSpeed = 0;
                }
            } else {
                scrollOffset += this.flingSpeed / 10;
            }
            scrollY = scrollOffset;
            this.flingSpeed -= this.flingSpeed / 10;
            if (this.flingSpeed / 10 == 0) {
                this.flingSpeed = 0;
            }
        } else if (scrollOffset < 0) {
            scrollY = 0;
        } else if (scrollOffset > maxScroll) {
            scrollY = maxScroll;
        }
        // ease the shown offset toward the scroll target
        if (scrollOffset != scrollY) {
            // The offset closes a quarter of the gap per tick, and the low 4 bits carry over. For
            // example, a gap of 10 moves 2 and keeps 8.
            scrollDelta = (scrollY - scrollOffset) << 2;
            scrollVelocity += scrollDelta;
            scrollOffset += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }
        ScrollBar.getInstance().setPosition(scrollOffset, scrollY);
    }

    public final void reset() {
        computeHeight();
        scrollOffset = 0;
        scrollY = 0;
        updateScroll();
        // Forces the view back to the top even if updateScroll pinned it to the bottom.
        scrollY = scrollOffset;
    }
}

/*
 * Tracks a selected index in a grid of count cells, together with the scroll offsets of the box
 * that shows it, from both keypad and touch. configure sets the geometry and resets the selection
 * and scroll. update runs once per frame: it moves the index by key, drags the scroll with the
 * pointer, turns a short touch into a selection and a quick swipe into fling speeds. updateScroll
 * turns the index into scroll targets. Selection changes go to Game.cursorView, and the scroll
 * fields are static, so every instance shares them.
 */
package unnamed;

import main.Game;

// Grid selection that follows the keypad and scrolls with touch drags
public class Metrics {

    private int boxW;
    public int boxH;
    private int originX;
    public int originY;
    private int cellW, cellH;
    private int mapHeight;
    private int count;
    private int cols, rows;
    public int maxScrollX, maxScrollY;
    public int slotsX, cellHeight;
    public int maxY, spacing;
    public static int scrollX, targetX, scrollY, targetY;
    private int index;
    public boolean active;
    private long pressFrame;
    private long frameCount;
    private boolean moved;
    public boolean dragging;
    public int flingX, flingY;
    private int startScrollX, startScrollY;
    private long touchTimeX, touchTimeY;
    private int startPointerX, startPointerY;
    private int holdTicks;
    private int lastGameX, lastGameY;

    public Metrics() {
        active = false;
        startScrollX = 0;
        startScrollY = 0;
        dragging = false;
        touchTimeX = 0L;
        touchTimeY = 0L;
    }

    public final void configure(int originX, int originY, int cellW, int cellH, int mapHeight, int mapWidth, int boxH, int boxW, int count) {
        this.originX = originX;
        this.originY = originY;
        // Cells run in strips of cols cells: index / cols picks the strip along x (cellH wide) and
        // index % cols picks the place within it along y (cellW tall).
        this.rows = mapWidth / cellH;
        this.cols = mapHeight / cellW;
        this.count = count;
        this.cellW = cellW;
        this.cellH = cellH;
        this.mapHeight = mapHeight;
        this.boxW = boxW;
        this.boxH = boxH;
        this.index = 0;
        targetX = 0;
        scrollX = 0;
        maxScrollX = mapWidth - boxW;
        if (maxScrollX < 0) maxScrollX = 0;
        targetY = 0;
        scrollY = 0;
        maxScrollY = mapHeight - boxH;
        if (maxScrollY < 0) maxScrollY = 0;
        this.active = true;
        this.frameCount = 0L;
    }

    public final void setIndex(int index) {
        this.index = index;
        updateScroll();
    }

    public final void update() {
        frameCount++;
        moved = false;
        // Keys 8 and 2 move a whole strip forward or back, and keys 6 and 4 move one cell. Going
        // past either end wraps to the first or the last cell.
        if (Game.keys[8]) {
            index += cols;
            if (index >= count) index = 0;
        } else if (Game.keys[2]) {
            index -= cols;
            if (index < 0) index = count - 1;
        } else if (Game.keys[6]) {
            index++;
            if (index >= count) index = 0;
        } else if (Game.keys[4]) {
            index--;
            if (index < 0) index = count - 1;
        }
        if (Game.keys[4] || Game.keys[6] || Game.keys[8] || Game.keys[2]) {
            moved = true;
            Game.cursorView.select(index, false);
            // The key flags are cleared once used, so a held key moves only one step per press.
            Game.keys[4] = false;
            Game.keys[6] = false;
            Game.keys[8] = false;
            Game.keys[2] = false;
        }
        if (moved) updateScroll();
        if (Game.dialog != null || Game.popup != null) return;
        // After a short tap, the selection is confirmed five frames later, and touch input waits
        // until then.
        if (holdTicks > 0) {
            holdTicks--;
            if (holdTicks == 0) {
                if (Game.cursorView != Layout.instance) Game.cursorView.select(index, true);
            }
            return;
        }
        if (Game.pendingTap && Game.hitTest(originX, originY, mapHeight, boxW)) {
            lastGameX = Game.pressX;
            lastGameY = Game.pressY;
            Game.pendingTap = false;
            pressFrame = frameCount;
            startScrollX = scrollX;
            startScrollY = scrollY;
            dragging = true;
            flingX = 0;
            flingY = 0;
        }
        if (dragging) {
            // elapsed counts frames since the press. dx and dy are the pointer moves since the
            // last frame, positive when the finger moves left or up.
            long elapsed = frameCount - pressFrame;
            int dx = lastGameX - Game.pointerX;
            lastGameX = Game.pointerX;
            int dy = lastGameY - Game.pointerY;
            lastGameY = Game.pointerY;
            if (Game.pointerHeld) {
                // Every second frame stores the pointer position and frame number as the starting
                // point for a fling.
                if (frameCount % 2L == 0L) {
                    startPointerX = Game.pointerX;
                    startPointerY = Game.pointerY;
                    touchTimeX = frameCount;
                    touchTimeY = frameCount;
                }
                flingX = 0;
                flingY = 0;
                // At or past either end, the scroll follows half the total drag, which gives a
                // slowed pull. Inside the range it follows each frame's move and rebases
                // startScroll on it.
                if (targetX <= 0 || targetX >= maxScrollX) {
                    targetX = startScrollX + Game.getDragDeltaX() / 2;
                } else {
                    targetX = startScrollX + dx;
                    startScrollX = targetX;
                }
                if (targetY <= 0 || targetY >= maxScrollY) {
                    targetY = startScrollY + Game.getDragDeltaY() / 2;
                } else {
                    targetY = startScrollY + dy;
                    startScrollY = targetY;
                }
                scrollX = targetX;
                scrollY = targetY;
                // During the first 20 frames, the cell found from the scroll offset plus the
                // pointer position becomes the index, clamped to 0..count-1.
                if (elapsed < 20L) {
                    int col = (targetX + Game.pointerY - originY) / cellH;
                    int row = (targetY + Game.pointerX - originX) / cellW;
                    index = col * cols + row;
                    if (index < 0) index = 0;
                    if (index >= count) index = count - 1;
                    Game.cursorView.select(index, false);
                }
                if (MathUtil.abs(Game.getDragDeltaX()) < 10 * Display2.scale && MathUtil.abs(Game.getDragDeltaY()) < 10 * Display2.scale) {
                    if (elapsed > 3L && elapsed < 8L) Game.cursorView.setPressed(false);
                } else {
                    Game.cursorView.setPressed(true);
                }
            }
            if (Game.pointerReleased) {
                dragging = false;
                int releaseTicks = (int) (frameCount - touchTimeX);
                int distX = startPointerX - Game.pointerX;
                int distY = startPointerY - Game.pointerY;
                // A fling needs more than 40 pixels since the last sample, fewer than 20 frames,
                // and a scroll that is not at an edge: 60 pixels over 2 frames gives 60 / 2 * 10 =
                // 300.
                if (MathUtil.abs(distX) > 40 && releaseTicks < 20 && targetX > 0 && targetX < maxScrollX) {
                    flingX = distX / releaseTicks * 10;
                }
                int releaseTicksY = (int) (frameCount - touchTimeY);
                if (MathUtil.abs(distY) > 40 && releaseTicksY < 20 && targetY > 0 && targetY < maxScrollY) {
                    flingY = distY / releaseTicksY * 10;
                }
                touchTimeX = -1L;
                touchTimeY = -1L;
                // A release within 10 * scale of the press, on both axes, counts as a tap. Within
                // 4 frames it waits through holdTicks; otherwise it selects at once.
                if (MathUtil.abs(Game.getDragDeltaX()) < 10 * Display2.scale && MathUtil.abs(Game.getDragDeltaY()) < 10 * Display2.scale) {
                    if (elapsed <= 4L) {
                        holdTicks = 5;
                        Game.cursorView.setPressed(false);
                    } else {
                        Game.cursorView.select(index, true);
                        if (Game.cursorView != Layout.instance) Game.cursorView.setPressed(true);
                    }
                }
                Game.pointerReleased = false;
            }
        }
    }

    private void updateScroll() {
        // Targets are not recomputed while the pointer is down, so a drag keeps control of the
        // scroll.
        if (Game.pointerHeld) return;
        targetX = index / cols * cellH - boxW / 2 + cellH / 2;
        if (targetX < 0) targetX = 0;
        if (targetX > maxScrollX) targetX = maxScrollX;
        // scrollX jumps to the target only for the first strip or beyond rows - 1; otherwise only
        // targetX changes here. Example: cols 3, cellH 40, boxW 200 and index 10 give strip 3 and
        // targetX 120 - 100 + 20 = 40.
        if (index / cols > rows - 1 || index / cols == 0) scrollX = targetX;
        targetY = index % cols * cellW - boxH / 2 + cellW / 2;
        if (targetY < 0) targetY = 0;
        if (targetY > maxScrollY) targetY = maxScrollY;
        if (index % cols > cols - 1 || index % cols == 0) scrollY = targetY;
    }
}

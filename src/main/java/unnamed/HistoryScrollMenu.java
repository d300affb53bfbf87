/*
 * Shows a centred, scrollable list of rows, each an icon with a label, inside a titled frame. Each
 * update turns touch drags, flings and up/down keys into a scroll target. A fixed-point spring
 * then eases the painted offset toward that target. Paint draws the rows shifted by that offset
 * and clipped to the viewport. The icon and label arrays are read in parallel by index, so labels
 * needs at least as many entries as icons.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class HistoryScrollMenu extends MenuScreen {

    private short[] iconIds;
    private String[] labels;

    private int menuWidth;
    private int visibleHeight;
    private int rowHeight;

    /**
     * Position the spring moves toward. Drags and flings set it directly, and keys step it by one
     * line.
     */
    private int scrollTarget;
    /**
     * Painted offset in pixels. While overscrolled it can leave 0..maxScroll, by up to half the
     * visible height past either end.
     */
    private int scrollPos;
    /**
     * Remainder of the spring step, in sixteenths of a pixel. It is carried between frames so that
     * small gaps still close.
     */
    private int springAccum;
    private int springForce;
    /**
     * Largest in-bounds offset: the content height minus the clipped viewport height, floored at
     * 0.
     */
    private int maxScroll;

    // Drag tracking
    private int dragStartScroll = 0;
    private boolean isDragging = false;
    /**
     * Fling speed in tenths of a pixel per tick while in bounds. A value of 0 means no fling.
     */
    private int flingVelocity;
    private int tickCounter;
    /**
     * The pointer Y and tick are sampled every third frame while held, and used on release to
     * measure the fling.
     */
    private int flingStartTick;
    private int flingStartY;

    public HistoryScrollMenu(short[] icons, String[] labels) {
        this.iconIds = icons;
        this.labels = labels;
        this.okTarget = new Action(Strings.closeLabel, null);

        this.visibleHeight = 150 * BaseScreen.scale;
        this.menuWidth = 200 * BaseScreen.scale;

        // Width is determined by the longest label plus icon + padding
        this.menuWidth = 0;
        for (int i = 0; i < labels.length; i++) {
            // Each row reserves 40 scaled pixels beside the text. For example, at scale 1 a
            // 100-pixel label gives a 140-pixel menu.
            int w = Game.font.stringWidth(labels[i]) + 40 * BaseScreen.scale;
            if (w > this.menuWidth) this.menuWidth = w;
        }

        this.rowHeight = BaseScreen.lineHeightBase + 5 * BaseScreen.scale;
        // Example: 10 rows of 20 px at scale 1 make 200 px of content. The clipped viewport is 150
        // - 10 = 140 px, so maxScroll is 60.
        this.maxScroll = icons.length * this.rowHeight - (this.visibleHeight - 10 * BaseScreen.scale);
        if (this.maxScroll < 0) this.maxScroll = 0;
    }

    public final void update() {
        tickCounter++;

        int scrolled = 0;

        // A touch inside the menu rectangle starts a drag. It anchors the drag to the current
        // offset and cancels any fling.
        if (Game.touchPending) {
            if (Game.hitTest((Game.screenWidth - this.menuWidth) / 2,
                    (Game.screenHeight - this.visibleHeight) / 2,
                    this.menuWidth, this.visibleHeight)) {
                if (!isDragging) {
                    dragStartScroll = scrollPos;
                    isDragging = true;
                    flingVelocity = 0;
                }
            }
        }

        if (isDragging) {
            int dragDelta = Game.getDragDeltaY();
            if (Game.pointerHeld) {
                if (Game.frame % 3 == 0) {
                    flingStartY = Game.pointerY;
                    flingStartTick = tickCounter;
                }
                // While held, the content follows the drag delta. Beyond either bound the delta is
                // halved, so the list resists overscroll.
                scrollTarget = dragStartScroll + dragDelta;
                flingVelocity = 0;
                if (scrollTarget < 0 || scrollTarget > maxScroll) {
                    scrollTarget = dragStartScroll + dragDelta / 2;
                }
                scrollPos = scrollTarget;
            }
            if (Game.pointerReleased) {
                isDragging = false;
                int duration = tickCounter - flingStartTick;
                int dragDist = flingStartY - Game.pointerY;
                // A fling needs more than 40 px of travel within 10 ticks of the last sample, and
                // a position strictly inside the bounds. For example, 60 px over 3 ticks gives
                // (60/3)*10 = 200.
                if (MathUtil.abs(dragDist) > 40 && duration < 10 && scrollTarget > 0 && scrollTarget < maxScroll) {
                    flingVelocity = (dragDist / duration) * 10;
                }
                flingStartTick = -1;
                if (Math.abs(dragDelta) < 10) {
                    scrollTarget = dragStartScroll + dragDelta;
                }
            }
        }

        if (Game.keys[2]) {
            scrollTarget -= BaseScreen.lineHeightBase;
            scrolled = 1;
        } else if (Game.keys[8]) {
            scrolled = 1;
            scrollTarget += BaseScreen.lineHeightBase;
        }

        // Only key scrolling is clamped here. A drag target can stay out of bounds until the
        // snap-back below.
        if (scrolled != 0) {
            if (scrollTarget < 0) scrollTarget = 0;
            if (scrollTarget > maxScroll) scrollTarget = maxScroll;
        }

        if (flingVelocity != 0) {
            // Apply fling velocity with overscroll clamping
            if (scrollPos < 0 || scrollPos > maxScroll) {
                flingVelocity -= flingVelocity / 4;
                scrollPos += flingVelocity / 20;
                if (flingVelocity / 10 <= 1) {
                    flingVelocity = 0;
                }
            }

            if (scrollPos < 0) {
                // Overscrolled top
                if (scrollPos < -(visibleHeight / 2)) {
                    scrollPos = -(visibleHeight / 2);
                    scrollTarget = 0;
                    flingVelocity = 0;
                }
            } else if (scrollPos > maxScroll) {
                // Overscrolled bottom
                if (scrollPos > maxScroll + visibleHeight / 2) {
                    scrollPos = maxScroll + visibleHeight / 2;
                    scrollTarget = maxScroll;
                    flingVelocity = 0;
                }
            } else {
                scrollPos += flingVelocity / 10;
            }

            // The target tracks the fling, so the spring adds nothing. Speed then drops by a tenth
            // per tick until it is under 10, where it stops.
            scrollTarget = scrollPos;
            flingVelocity -= flingVelocity / 10;
            if (flingVelocity / 10 == 0) {
                flingVelocity = 0;
            }
        } else {
            // Snap back within bounds
            if (scrollPos < 0) {
                scrollTarget = 0;
            } else if (scrollPos > maxScroll) {
                scrollTarget = maxScroll;
            }
        }

        // Spring-back to target
        if (scrollPos != scrollTarget) {
            // Each tick the spring closes a quarter of the gap, in 1/16 fixed point. For example,
            // a gap of 10 gives force 40: the offset moves 40>>4 = 2 px and 40&15 = 8 carries
            // over.
            springForce = (scrollTarget - scrollPos) << 2;
            springAccum += springForce;
            scrollPos += springAccum >> 4;
            springAccum &= 15;
        }

        super.update();
    }

    public final void paint(Graphics g) {
        // The frame reuses ScrollList's layout values. It is extended upward by one ScrollList row
        // plus 3 scaled pixels beyond the viewport.
        Game.ui.drawList(g,
                (Game.screenWidth - this.menuWidth) / 2,
                (Game.screenHeight - this.visibleHeight) / 2 - (ScrollList.rowHeight + 3 * BaseScreen.scale),
                this.visibleHeight + (ScrollList.rowHeight + 3 * BaseScreen.scale),
                this.menuWidth, 0, 0,
                ScrollList.getInstance().cellWidth,
                ScrollList.getInstance().columnWidth,
                ScrollList.rowHeight,
                1, 1, ScrollList.getInstance().slotTimers, ScrollList.getInstance().slotValues,
                "Lịch sử");
        Game.paintHud(g);

        // Rows are drawn in menu-local coordinates. They are clipped to the viewport minus 5
        // scaled px at top and bottom, then shifted up by scrollPos.
        g.translate((Game.screenWidth - this.menuWidth) / 2, (Game.screenHeight - this.visibleHeight) / 2);
        g.setClip(0, 5 * BaseScreen.scale, this.menuWidth, this.visibleHeight - 10 * BaseScreen.scale);
        g.translate(0, -scrollPos);

        for (int i = 0; i < iconIds.length; i++) {
            // Row i centres its icon at a scaled offset of 15 plus i*rowHeight. The label starts
            // 35 scaled px in and is raised half a line to sit level with the icon.
            ItemRegistry.drawItem(g, iconIds[i],
                    15 * BaseScreen.scale,
                    15 * BaseScreen.scale + i * this.rowHeight, Graphics.HCENTER | Graphics.VCENTER);
            Game.font.drawText(g, labels[i],
                    35 * BaseScreen.scale,
                    15 * BaseScreen.scale + i * this.rowHeight - BaseScreen.lineHeightBase / 2, 0);
        }

        super.paint(g);
    }
}

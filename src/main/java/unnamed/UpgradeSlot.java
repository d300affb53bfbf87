package unnamed;

import main.Game;

import javax.microedition.lcdui.Graphics;

/**
 * Upgrade slot overlay — draws the building/crop at a specific cell position
 * along with its timer, level label, progress bars and status icons.
 */
public final class UpgradeSlot extends Effect {
    public boolean needsWater;
    public boolean queued;
    public int tile;

    /** Map tile coordinate */
    public int mapX;

    /** Map tile coordinate */
    public int mapY;

    /** Crop type identifier (-1 for an empty slot) */
    public int cropId;

    /** Elapsed growth minutes */
    public short elapsed;

    /** Plot id this slot is bound to, -1 if none */
    public short targetId = -1;

    /** Time already passed, in seconds, for the countdown label */
    public long elapsedSeconds;

    public boolean ready;

    /** Whether the first status icon is shown */
    public boolean showIconB;

    /** Whether the second status icon is shown */
    public boolean showIconA;

    /** Whether the slot is highlighted */
    public boolean selected = false;

    /** Progress; 100 hides the status display */
    public byte progress;

    /** Fill of the green bar, in percent */
    public byte barPercent;

    public byte subLevel;

    /** Level shown above the slot under the cursor */
    public byte level;

    /** Sprite frame to draw */
    public int frame;

    public UpgradeSlot() {
        super((byte) 0);
    }

    public final void paint(Graphics g) {
        // Skip slots outside the visible area.
        if (x * BaseScreen.scale < ScrollCamera.getInstance().scrollX - 10
                || mapX * BaseScreen.scale > ScrollCamera.getInstance().scrollX + Game.screenWidth + 10) {
            return;
        }
        if (selected) {
            g.drawImage(FarmScreen.focusIcon, (x - 13)
                    * BaseScreen.scale, (y - 18) * BaseScreen.scale, 0);
        }
        int cursorMapX = FarmScreen.cursorCell.x;
        int cursorMapY = FarmScreen.cursorCell.y;
        // The level is drawn before the empty check, so an empty slot under the cursor still shows
        // it.
        if (mapX == cursorMapX && mapY == cursorMapY) {
            // Show the level of the slot under the cursor.
            Game.font.drawText(g,  // Draw above icon
                    "lv" + level, x * BaseScreen.scale,
                    (y - 44) * BaseScreen.scale, 2);
        }
        // If there's no crop in this slot, there's nothing to draw.
        if (cropId == -1) {
            return;
        }
        // Any cropId other than -1 must be found here, or the next line fails.
        CropDef crop = ItemDb.findCrop(cropId);
        crop.drawAt(g, frame, x * BaseScreen.scale, y
                * BaseScreen.scale, 33);
        // Total minutes over both stages: growTime 2 and growExtra 1 give 180.
        int totalMinutes = (crop.growTime * 60)
                + (crop.growExtra * 60);
        // && binds tighter than ||. The icons hide when elapsed is past the total with growExtra
        // not -1, when progress is 100, or when elapsed is negative.
        if (elapsed > totalMinutes && crop.growExtra != -1
                // Harvested (progress 100) - no icon.
                || progress == 100
                // Crop not started - no icon.
                || elapsed < 0) {
            return;
        }
        if (showIconA) {
            g.drawImage(FarmScreen.tileImages[1], (x + 5) * BaseScreen.scale,
                    (y - 12) * BaseScreen.scale, 3);
        }
        if (showIconB) {
            g.drawImage(FarmScreen.tileImages[0], (x - 7) * BaseScreen.scale,
                    y * BaseScreen.scale, 3);
        }
        // If at cursor draw progress of crop.
        boolean cursorOn = mapX == cursorMapX && mapY == cursorMapY;
        // Info shows for the slot under the cursor or the slot bound to the selected plot. The -1
        // check keeps unbound slots from matching.
        if (cursorOn || targetId != -1 && targetId == FarmScreen.selectedPlot) {
            int infoX = cursorMapX * Board.tileSize * BaseScreen.scale;
            int infoY = cursorMapY * Board.tileSize * BaseScreen.scale;
            // A slot bound to the selected plot shows its info at its own cell.
            if (targetId != -1 && targetId == FarmScreen.selectedPlot) {
                infoX = mapX * Board.tileSize * BaseScreen.scale;
                infoY = mapY * Board.tileSize * BaseScreen.scale;
            }

            crop.drawAt(g, 7,
                    infoX - 3,
                    // Over icon
                    infoY - 40 * BaseScreen.scale, 33);
            g.setColor(1);
            g
                    .fillRect(infoX - 4 * BaseScreen.scale, infoY - 38
                            * BaseScreen.scale, 31 * BaseScreen.scale,
                            5 * BaseScreen.scale);
            g.setColor(0xff00);
            // The division comes before scaling: barPercent 50 gives 15 * scale, out of a 30 wide
            // inner area.
            g.fillRect(infoX - 3 * BaseScreen.scale, infoY - 37
                    * BaseScreen.scale, barPercent * 30 / 100
                    * BaseScreen.scale, 3 * BaseScreen.scale);
            g.setColor(0x26582a);
            g.drawRect(infoX - 4 * BaseScreen.scale, infoY - 38
                    * BaseScreen.scale, 31 * BaseScreen.scale,
                    4 * BaseScreen.scale);

            // Remaining time as h:m:s.
            long cropTotalSecs = (crop.growTime * 3600);
            long secondsLeft = cropTotalSecs - elapsedSeconds;
            long minutesLeft = (crop.growTime * 60) - elapsed;
            String timeLabel = "";
            // Past the growing time the countdown shows 0 rather than a negative value.
            if (secondsLeft < 0) {
                secondsLeft = 0;
            }
            // No zero padding: 3725 seconds reads 1:2:5.
            long hrsLeft = secondsLeft / 60 / 60;
            long minsLeft = secondsLeft / 60 % 60;
            long secsLeft = secondsLeft % 60;
            timeLabel += hrsLeft + ":";
            timeLabel += minsLeft + ":";
            timeLabel += secsLeft;
            // Elapsed minutes and elapsed seconds are separate counts; either one reaching zero
            // left shows the completed label.
            if (minutesLeft <= 0 || secondsLeft <= 0) {
                // Finished show stage complete.
                timeLabel = Strings.completedLabel;
            }
            Game.font.drawText(g, // Draw above icon
                    timeLabel,
                    infoX + 5 * BaseScreen.scale,
                    infoY - 49 * BaseScreen.scale, 0);
            // Growth progress bar, 30 units wide.
            int bar = elapsed * 100 / (crop.growTime * 60) * 30 / 100;
            // At least 1 so the bar is visible. It is held at 29 until elapsed is strictly past
            // the growing time, so reaching it exactly still shows 29.
            if (bar == 0) {
                bar = 1;
            }
            if (bar >= 30) {
                bar = 29;
            }
            if (crop.growTime * 60 - elapsed < 0) {
                // Past the growing time the bar is full.
                bar = 30;
            }
            g.setColor(1);
            g
                    .fillRect(infoX - 4 * BaseScreen.scale, infoY - 32
                            * BaseScreen.scale, 31 * BaseScreen.scale,
                            5 * BaseScreen.scale);
            // setColor ignores the top byte.
            g.setColor(0xffffff00);
            g.fillRect(infoX - 3 * BaseScreen.scale, infoY - 31
                    * BaseScreen.scale, bar * BaseScreen.scale,
                    3 * BaseScreen.scale);
            g.setColor(0x26582a);
            g.drawRect(infoX - 4 * BaseScreen.scale, infoY - 32
                    * BaseScreen.scale, 31 * BaseScreen.scale,
                    4 * BaseScreen.scale);
            // With both icons the first sits at 5 + 6 and the second shifts to 4 - 6, so they do
            // not overlap. The second icon alone sits at 4.
            int dx = 0;
            // Draw status icons
            if (showIconA) {
                dx = 1;
                FarmScreen.wgSprite.drawFrame(1,
                        infoX + (5 + (showIconB ? 6 : 0))
                                * BaseScreen.scale,
                        infoY - 22 * BaseScreen.scale, 0, 0, g);
            }
            if (showIconB) {
                FarmScreen.wgSprite.drawFrame(0,
                        infoX + (4 - dx * 6) * BaseScreen.scale,
                        infoY - 22 * BaseScreen.scale, 0, 0, g);
            }
        }
    }
}

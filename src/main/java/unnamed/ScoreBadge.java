package unnamed;

import main.Game;

import javax.microedition.lcdui.Graphics;

/**
 * Badge that draws an icon with a number on it.
 */
public final class ScoreBadge {

    /** X position of the badge on screen */
    private int posX;

    /** Y position of the badge on screen */
    private int posY;

    /** Numeric value to display */
    int value;

    /** Icon row to draw */
    private int frameIndex;

    /**
     * Constructor.
     *
     * @param posX       x screen position
     * @param posY       y screen position
     * @param value      value to display
     * @param frameIndex icon row to draw
     */
    public ScoreBadge(int posX, int posY, int value, int frameIndex) {
        this.posX = posX;
        this.posY = posY;
        this.value = value;
        this.frameIndex = frameIndex;
    }

    /**
     * Draw the badge at its position if the icon is loaded.
     *
     * @param g graphics context
     */
    public final void drawBadge(Graphics g) {
        // Screens 200 pixels wide or less use a different icon sheet.
        CachedData icon = ItemRegistry.get((short) (Game.screenWidth <= 200 ? 871 : 870));
        // A status of -1 means the sheet is not loaded yet; the whole badge is skipped until it
        // is.
        if (icon.status != -1) {
            // The sheet holds one icon per row; frameIndex 2 starts at 2 * iconHeight.
            int srcY = frameIndex * ScoreIcons.iconHeight;
            // Anchor 3 is HCENTER | VCENTER, so the icon is centred on posX, posY.
            g.drawRegion(icon.image, 0, srcY, ScoreIcons.iconWidth, ScoreIcons.iconHeight, 0, posX, posY, 3);
            FontStyle f = Game.font;
            if (Game.layoutMode > 0) {
                f = Game.bigFont;
            }
            // The number sits half a line above the icon's centre.
            f.drawText(g, new StringBuffer().append(value).toString(), posX,
                    posY - BaseScreen.lineHeightBase / 2, 2);
        }
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A seed/crop definition: its prices, growing times and stage frames
public class CropDef {
    public int productId;
    public int specialProductId;
    public boolean isSpecial;
    public boolean hasProduct;
    public String name;
    public String description;
    public int[] prices;
    public int growTime;
    public int growExtra;
    public int witherTime;
    public int output;
    public int[] stageFrames;
    public Image icon;

    // Draws the frame of the given stage (7 = the icon)
    public void drawAt(Graphics g, int stage, int x, int y, int anchor) {
        // stageFrames holds indexes into ItemDb.frames, not the frames themselves.
        Frame f = ItemDb.frames[stageFrames[stage]];
        // Frame coordinates are in unscaled units, multiplied by scale to match the scaled images;
        // transform 0 draws unrotated.
        g.drawRegion(ItemDb.frameImages[f.imageIndex], f.x * BaseScreen.scale, f.y * BaseScreen.scale,
                f.width * BaseScreen.scale, f.height * BaseScreen.scale, 0, x, y, anchor);
    }
}

package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class UpgradeSlotTest {

    // The growth bar of the plot under the cursor is full only once the crop's growing time is over
    @Test
    public void growthBarFullOnlyWhenRipe() throws Exception {
        Device.init();
        CropDef crop = new CropDef();
        crop.productId = 7;
        // With growTime 2 and growExtra 60, 60 elapsed leaves the bar short and 130 fills it.
        crop.growTime = 2;
        crop.growExtra = 60;
        crop.stageFrames = new int[8];
        ItemDb.seedList = new CropDef[] {crop};
        Frame f = new Frame();
        f.width = 1;
        f.height = 1;
        ItemDb.frames = new Frame[] {f};
        ItemDb.frameImages = new Image[] {Image.createImage(4, 4)};
        // The cursor is on the slot's own cell (2, 3), so its growth bar is painted.
        FarmScreen.cursorCell = new Bounds(2, 3);
        UpgradeSlot slot = new UpgradeSlot();
        slot.cropId = 7;
        slot.mapX = 2;
        slot.mapY = 3;
        assertFalse(barFull(slot, 60));
        assertTrue(barFull(slot, 130));
    }

    // Paints the slot at scale 1 and looks at the last cell of the yellow growth bar
    private static boolean barFull(UpgradeSlot slot, int elapsed) {
        BaseScreen.scale = 1;
        slot.elapsed = (short) elapsed;
        Image img = Image.createImage(200, 200);
        slot.paint(img.getGraphics());
        int[] px = new int[1];
        // Cell (2, 3) at 24 px per cell and scale 1 gives the pixel (74, 42), the last cell of the
        // bar.
        img.getRGB(px, 0, 1, 2 * 24 - 3 + 29, 3 * 24 - 30, 1, 1);
        return (px[0] & 0xffffff) == 0xffff00;
    }
}

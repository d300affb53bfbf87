/*
 * Cycles a sprite through one of three fixed frame sequences and draws the current frame from
 * image entry 874. update picks the frame each tick, or startFrame while paused, and draw copies
 * that frame's cell from a vertical stack of cells in the image. Frame size is static and shared
 * by all instances.
 */
package unnamed;

import main.Game;

import javax.microedition.lcdui.Graphics;

public final class SpriteAnimator
{
    private int x;
    private int y;
    private int sequence;
    private int frameIndex;
    private int frame;
    int startFrame;
    private static int[][] frameTable;
    boolean paused;
    private static byte frameWidth;
    private static byte frameHeight;

    public SpriteAnimator(final int n, final int n2, final int sequence, final int startFrame, final boolean b) {
        this.x = n;
        this.y = n2;
        this.sequence = sequence;
        this.startFrame = startFrame;
        this.paused = false;
        // Every construction resets the shared size: 54 wide by 50 high, or 108 by 108 when
        // Display2.scale is 2.
        SpriteAnimator.frameHeight = 50;
        SpriteAnimator.frameWidth = 54;
        if (Display2.scale == 2) {
            SpriteAnimator.frameHeight = 108;
            SpriteAnimator.frameWidth = 108;
        }
    }
    
    public final void draw(final Graphics graphics) {
        if (ImageStore.get((short)874).status != -1) {
            // Source y is frame times frameHeight, so frame 3 at scale 1 reads from y 150; anchor
            // 17 is TOP|HCENTER, so x is the horizontal centre.
            graphics.drawRegion(ImageStore.get((short)874).image, 0, this.frame * SpriteAnimator.frameHeight, (int)SpriteAnimator.frameWidth, (int)SpriteAnimator.frameHeight, 0, this.x, this.y, 17);
        }
    }
    
    public final void update() {
        if (!this.paused) {
            // advance the animation every second tick
            if (Game.frame % 2 == 0) {
                ++this.frameIndex;
                if (this.frameIndex > SpriteAnimator.frameTable[this.sequence].length - 1) {
                    this.frameIndex = 0;
                }
            }
            this.frame = SpriteAnimator.frameTable[this.sequence][this.frameIndex];
            return;
        }
        // frameIndex is left as is, so unpausing resumes the sequence where it stopped.
        this.frame = this.startFrame;
    }
    
    static {
        // frame order of each animation sequence
        final int[][] frameTable = new int[3][];
        final int[] array = new int[8];
        array[0] = 6;
        // Slot 1 keeps its default 0, so sequence 0 runs 6, 0, 7, 1, 6, 2, 7, 3.
        array[2] = 7;
        array[3] = 1;
        array[4] = 6;
        array[5] = 2;
        array[6] = 7;
        array[7] = 3;
        frameTable[0] = array;
        frameTable[1] = new int[] { 6, 5, 7, 4, 6, 3, 7, 2 };
        frameTable[2] = new int[] { 7, 4, 6, 1, 7, 3, 6, 5 };
        SpriteAnimator.frameTable = frameTable;
    }
}

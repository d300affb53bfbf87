package unnamed;

import javax.microedition.lcdui.Image;

// An animation the server sends (-84): its sheet, the frames cut from it, the keyframes built of frames and their order
public class Animation {
    public byte animId;
    /**
     * The keyframes are built from these frames.
     */
    public Frame[] frames;
    public Keyframe[] keyframes;
    public byte[] order;
    public Image sheet;
}

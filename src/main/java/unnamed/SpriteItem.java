/*
 * A SpriteObject drawn with its base item's frame layout but taking pixels from sprite sheet
 * spriteIndex.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteItem extends SpriteObject {
  public short spriteIndex;

  @Override
  public void drawAt(Graphics g, int x, int y, int align) {
    SpriteRenderer obj = (SpriteRenderer)ItemRegistry.getItem(baseId);
    // Only the base's first tile is cut from spriteIndex's image; any other image id falls back to
    // the base's own drawing.
    if(imageId == obj.tileIndices[0]) {
      Frame hdr = ItemRegistry.frames[obj.tileIndices[0]];
      g.drawRegion(ItemRegistry.get(spriteIndex).image, hdr.srcX * BaseScreen.scale, hdr.srcY * BaseScreen.scale, hdr.srcW * BaseScreen.scale, hdr.srcH * BaseScreen.scale, 0, x, y, align);
    } else {
      obj.drawSelf(g, x, y, align);
    }
  }

  @Override
  public void drawExtra(Graphics g, int i, int x, int y, int align) {
    SpriteRenderer sprite = (SpriteRenderer)ItemRegistry.getItem(baseId);
    Frame layer = ItemRegistry.frames[sprite.tileIndices[i]];
    // When align equals MovingSprite2.defaultKind, the x offset is mirrored: x + ox - (2*ox + w) =
    // x - ox - w, with offset ox and frame width w.
    ItemRegistry.drawFrame(g, spriteIndex, layer.srcX, layer.srcY, layer.srcW, layer.srcH, x + sprite.offsetsX[i] * BaseScreen.scale - (align == MovingSprite2.defaultKind ? (sprite.offsetsX[i] * BaseScreen.scale << 1) + layer.srcW * BaseScreen.scale : 0), y + sprite.offsetsY[i] * BaseScreen.scale, align);
  }
}

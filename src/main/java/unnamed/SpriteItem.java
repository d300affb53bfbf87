package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteItem extends SpriteObject {
  public short spriteIndex;

  @Override
  public void drawAt(Graphics g, int x, int y, int align) {
    SpriteRenderer obj = (SpriteRenderer)ItemRegistry.getItem(drawX);
    if(imageId == obj.tileIndices[0]) {
      Frame hdr = ItemRegistry.frames[obj.tileIndices[0]];
      g.drawRegion(ItemRegistry.get(spriteIndex).image, hdr.srcX * UiElement.scale, hdr.srcY * UiElement.scale, hdr.srcW * UiElement.scale, hdr.srcH * UiElement.scale, 0, x, y, align);
    } else {
      obj.drawSelf(g, x, y, align);
    }
  }

  @Override
  public void drawExtra(Graphics g, int i, int x, int y, int align) {
    SpriteRenderer sprite = (SpriteRenderer)ItemRegistry.getItem(drawX);
    Frame layer = ItemRegistry.frames[sprite.tileIndices[i]];
    ItemRegistry.drawFrame(g, spriteIndex, layer.srcX, layer.srcY, layer.srcW, layer.srcH, x + sprite.offsetsX[i] * UiElement.scale - (align == MovingSprite2.defaultKind ? (sprite.offsetsX[i] * UiElement.scale << 1) + layer.srcW * UiElement.scale : 0), y + sprite.offsetsY[i] * UiElement.scale, align);
  }
}

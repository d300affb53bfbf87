/*
 * Draws a map label with an arrow above a tile position, scaled by Display.unitScale.
 * advanceFrame() cycles an 8-step counter whose half, 0 to 3, shifts the arrow and label down by
 * up to 3 units to make them bob.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import main.Game;

public final class MapMarker extends Effect {
    // The frames of its bob, and where it stands (map units)
    private int frameCount, tileX, tileY;
  private String label;
  private byte frame;

  public MapMarker(String label, int tileX, int tileY) {
    super((byte)0);
    this.frameCount = 8;
    this.tileX = tileX;
    this.tileY = tileY;
    this.label = label;
    this.frame = (byte)MathUtil.random(8);
  }

  public void advanceFrame() {
    ++this.frame;
    if(frame >= 8)
      frame = 0;
  }

  public void paint(Graphics g) {
    // Nothing is drawn while input flag 1 is 1, while any screen is active, when the point is
    // outside the camera view, or over the action menu.
    if(InputState.getInstance().flags[1] == 1 || Game.activeScreen != null)
      return;
    // The view test compares the scaled tile point with the camera scroll origin plus the screen
    // size, allowing 10 extra pixels below.
    if(this.tileX * Display.unitScale < ScrollCamera.getInstance().scrollX || this.tileX * Display.unitScale > ScrollCamera.getInstance().scrollX + Game.screenWidth || this.tileY * Display.unitScale < ScrollCamera.getInstance().scrollY || this.tileY * Display.unitScale > ScrollCamera.getInstance().scrollY + Game.screenHeight + 10)
      return;
    if(Game.currentScreen == ActionMenu.getInstance())
      return;
    g.drawImage(Board.markerImage, tileX * Display.unitScale, this.tileY * Display.unitScale, Graphics.HCENTER | Graphics.VCENTER);
    // The arrow's bottom sits 10 units above the tile and the label 32 units above it, both moved
    // by frame/2.
    if(MapScreen.getInstance().arrowSprite != null)
      MapScreen.getInstance().arrowSprite.drawFrame(0, tileX * Display.unitScale, (-10 + this.frame / 2 + this.tileY) * Display.unitScale, 0, Graphics.BOTTOM | Graphics.HCENTER, g);
    Game.labelRenderer.drawText(g, this.label, tileX * Display.unitScale, (-32 + this.frame / 2 + this.tileY) * Display.unitScale, 2);
  }
}

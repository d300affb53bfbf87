/*
 * A static map decoration placed on a layer at map coordinates. It draws one tile image on each
 * paint and does nothing on tick. Draw looks up the tile definition by imageId and returns early
 * when the object lies outside the camera's view. Otherwise it blits either a whole cached image
 * or a frame cut from a sprite sheet, passing orientation as the drawRegion transform.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class MapObject extends Effect {

	public short spriteId;

	public short imageId;

	public byte orientation;

	public byte offsetX, offsetY;

	/**
	 * When this is set, or on maps 68, 69 and 70, the tile's sprite is drawn as a standalone
	 * cached image rather than as a sheet frame.
	 */
	public boolean useUiData;


	public MapObject(){
		super((byte) 0);
		useUiData = false;
	}

	public MapObject(int layer, int x, int y, int spriteId, short imageId) {
		super((byte) 0);
		this.layer = (byte) layer;
		this.x = x;
		this.y = y;
		this.spriteId = (short) spriteId;
		this.imageId = imageId;
	}


	// What Board paints for an effect is this object's draw
	public void paint(final Graphics g) {
		draw(g);
	}

	public final void draw(final Graphics g) {
		TileDef tileDef;
		if (this.useUiData) {
			tileDef = ItemRegistry.getTile(this.imageId);
		} else {
			tileDef = ItemRegistry.getTile(this.imageId);
		}
		// Whole-image path: the position and culling use the cached image's size. An image whose
		// status is -1 is not drawn.
		if (this.useUiData || (Board.mapId == 68 || Board.mapId == 69 || Board.mapId == 70)) {
			final int drawX = (this.x + tileDef.offsetX) * BaseScreen.scale;
			final int drawY = (this.y + tileDef.offsetY) * BaseScreen.scale;
			final CachedData cache = ItemRegistry.get(tileDef.spriteIndex);
			if (drawX + cache.width < ScrollCamera.getInstance().scrollX || drawX > ScrollCamera.getInstance().scrollX + Game.screenWidth ||
					drawY + cache.height < ScrollCamera.getInstance().scrollY || drawY > ScrollCamera.getInstance().scrollY + Game.screenHeight) {
				return;
			}
			if (cache.status != -1) {
				g.drawRegion(cache.image, 0, 0, cache.width, cache.height, this.orientation, drawX, drawY, 0);
			}
		} else {
			final Frame frame = ItemRegistry.frames[tileDef.spriteIndex];
			// Sheet path: the cull box is widened by the frame size on every side before scaling,
			// so a frame that is partly on screen is still drawn.
			if ((this.x + tileDef.offsetX + frame.width) * BaseScreen.scale < ScrollCamera.getInstance().scrollX || (this.x + tileDef.offsetX - frame.width) * BaseScreen.scale > ScrollCamera.getInstance().scrollX + Game.screenWidth ||
					(this.y + tileDef.offsetY + frame.height) * BaseScreen.scale < ScrollCamera.getInstance().scrollY || (this.y + tileDef.offsetY - frame.height) * BaseScreen.scale > ScrollCamera.getInstance().scrollY + Game.screenHeight) {
				return;
			}
			final int drawX = (this.x + tileDef.offsetX) * BaseScreen.scale;
			final int drawY = (this.y + tileDef.offsetY) * BaseScreen.scale;
			// The source rectangle is stored in unscaled sheet units, so it is multiplied by the
			// scale, as the destination is.
			g.drawRegion(ItemRegistry.get((short) frame.imageIndex).image, frame.srcX * BaseScreen.scale, frame.srcY * BaseScreen.scale, frame.width * BaseScreen.scale, frame.height * BaseScreen.scale, this.orientation, drawX, drawY, 0);
		}
	}

	public final void tick() {
	}
}

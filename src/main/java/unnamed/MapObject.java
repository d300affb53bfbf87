package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class MapObject extends Effect {

	public short spriteId;

	public short imageId;

	public byte alpha;

	public byte offsetX, offsetY;

	public boolean useUiData;


	public MapObject(){
		super((byte) 0);
		useUiData = false;
	}

	public MapObject(int n, int n2, int n3, int n4, short n5) {
		super((byte) 0);
		this.layer = (byte) n;
		this.x = n2;
		this.y = n3;
		this.spriteId = (short) n4;
		this.imageId = n5;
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
		if (this.useUiData || (Board.mapId == 68 || Board.mapId == 69 || Board.mapId == 70)) {
			final short spriteIndex = tileDef.spriteIndex;
			final int n = (this.x + tileDef.offsetX) * BaseScreen.scale;
			final int n2 = (this.y + tileDef.offsetY) * BaseScreen.scale;
			final Graphics graphics = g;
			final CachedData cache = ItemRegistry.get(spriteIndex);
			if (n + cache.width < ScrollCamera.getInstance().scrollX || n > ScrollCamera.getInstance().scrollX + Game.screenWidth ||
					n2 + cache.height < ScrollCamera.getInstance().scrollY || n2 > ScrollCamera.getInstance().scrollY + Game.screenHeight) {
				return;
			}
			if (cache.status != -1) {
				graphics.drawRegion(cache.image, 0, 0, cache.width, cache.height, this.alpha, n, n2, 0);
			}
		} else {
			final Frame frame = ItemRegistry.frames[tileDef.spriteIndex];
			if ((this.x + tileDef.offsetX + frame.width) * BaseScreen.scale < ScrollCamera.getInstance().scrollX || (this.x + tileDef.offsetX - frame.width) * BaseScreen.scale > ScrollCamera.getInstance().scrollX + Game.screenWidth ||
					(this.y + tileDef.offsetY + frame.height) * BaseScreen.scale < ScrollCamera.getInstance().scrollY || (this.y + tileDef.offsetY - frame.height) * BaseScreen.scale > ScrollCamera.getInstance().scrollY + Game.screenHeight) {
				return;
			}
			final int n3 = (this.x + tileDef.offsetX) * BaseScreen.scale;
			final int n4 = (this.y + tileDef.offsetY) * BaseScreen.scale;
			final byte alpha = this.alpha;
			final int n5 = n4;
			final int n6 = n3;
			final Graphics graphics2 = g;
			final Frame frame2 = frame;
			graphics2.drawRegion(ItemRegistry.get((short) frame2.imageIndex).image, frame2.srcX * BaseScreen.scale, frame2.srcY * BaseScreen.scale, frame2.width * BaseScreen.scale, frame2.height * BaseScreen.scale, alpha, n6, n5, 0);
		}
	}

	public final void tick() {
	}
}

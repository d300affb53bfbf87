package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class MapObject extends Effect {

	public short spriteId;

	public short imageId;

	public byte alpha;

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


	public final void draw(final Graphics g) {
		TileDef tileDef;
		if (this.useUiData) {
			tileDef = Board.lookupTile(this.imageId);
		} else {
			tileDef = ItemRegistry.getTile(this.imageId);
		}
		if (this.useUiData || (Board.mode == 68 || Board.mode == 69 || Board.mode == 70)) {
			final short spriteIndex = tileDef.spriteIndex;
			final int n = (this.x + tileDef.offsetX) * Display2.zoom;
			final int n2 = (this.y + tileDef.offsetY) * Display2.zoom;
			final Graphics graphics = g;
			final CachedData cache = ItemRegistry.getCache(spriteIndex);
			if (n + cache.width < ScrollCamera.getInstance().scrollX || n > ScrollCamera.getInstance().scrollX + Game.screenWidth ||
					n2 + cache.height < ScrollCamera.getInstance().scrollY || n2 > ScrollCamera.getInstance().scrollY + Game.screenHeight) {
				return;
			}
			if (cache.frameIndex != -1) {
				graphics.drawRegion(cache.image, 0, 0, cache.width, cache.height, this.alpha, n, n2, 0);
			}
		} else {
			final Frame frame = ItemRegistry.frames[tileDef.spriteIndex];
			if ((this.x + tileDef.offsetX + frame.width) * Display2.zoom < ScrollCamera.getInstance().scrollX || (this.x + tileDef.offsetX - frame.width) * Display2.zoom > ScrollCamera.getInstance().scrollX + Game.screenWidth ||
					(this.y + frame.height) * Display2.zoom < ScrollCamera.getInstance().scrollY || (this.y + tileDef.offsetY - frame.height) * Display2.zoom > ScrollCamera.getInstance().scrollY + Game.screenHeight) {
				return;
			}
			final int n3 = (this.x + tileDef.offsetX) * Display2.zoom;
			final int n4 = (this.y + tileDef.offsetY) * Display2.zoom;
			final byte alpha = this.alpha;
			final int n5 = n4;
			final int n6 = n3;
			final Graphics graphics2 = g;
			final Frame frame2 = frame;
			graphics2.drawRegion(ItemRegistry.getSheet((int) frame2.imageId).image, frame2.srcX * BaseScreen.scale, frame2.srcY * BaseScreen.scale, frame2.width * BaseScreen.scale, frame2.height * BaseScreen.scale, alpha, n6, n5, 0);
		}
	}

	public final void tick() {
	}
}

/*
 * Keeps one shared camera over the Board map that follows a MovingSprite2 target. Once the target
 * is set, updateBounds fixes the scroll limits and starting position. After that, update eases
 * scroll toward the target each frame, followTarget recomputes the target around the sprite after
 * an idle delay, and centerOn aims the camera at a point.
 */
package unnamed;

import main.Game;

public final class ScrollCamera {

	private static ScrollCamera instance;
	public int scrollX;
	public int scrollY;
	public int targetX;
	public int targetY;
	private int maxX;
	private int maxY;
	public long lastTouchTime;
	private int velocityX;
	private int accelX;
	private int velocityY;
	private int accelY;
	private static int leadOffset;
	private static int tileSize;
	public static boolean locked = false;
	public static boolean transitioning;
	public MovingSprite2 target;

	public static ScrollCamera getInstance() {
		if (instance == null) {
			instance = new ScrollCamera();
		}
		return instance;
	}

	public static void setLeadOffset(int offset) {
		leadOffset = offset;
	}

	/**
	 * Does nothing without a target. Horizontally the sprite is centred unless it lies near either
	 * end; a sprite at 400 with centerX 120 gives 280. A map narrower than the screen gets a
	 * negative target that centres it. Vertically the view starts at the map bottom, except that a
	 * short map with one of the four listed ids is centred.
	 */
	public final void updateBounds(int mapId) {
		if (target == null) {
			return;
		}
		transitioning = false;
		tileSize  = Board.tileSize  * BaseScreen.scale;
		leadOffset = Game.screenWidth / 10;
		if (target.x * BaseScreen.scale > Game.centerX) {
			if (target.x * BaseScreen.scale < Board.mapWidth * tileSize  - Game.centerX - tileSize ) {
				targetX = target.x * BaseScreen.scale  - Game.centerX;
			} else {
				targetX = Board.mapWidth * tileSize  - Game.screenWidth;
				if (targetX < 0) {
					targetX = 0;
				}
			}
		} else {
			targetX = 0;
		}
		if (Game.screenWidth > Board.mapWidth * tileSize ) {
			targetX = -(Game.screenWidth - Board.mapWidth * tileSize ) / 2;
		}
		if (Game.screenHeight > Board.rows * tileSize  && (mapId - 1 == 57 || mapId - 1 == 58 || mapId - 1 == 59 || mapId - 1 == 108)) {
			targetY = -(Game.screenHeight - Board.rows * tileSize ) / 2;
		} else {
			targetY = Math.max(0, Board.rows * tileSize  - Game.screenHeight);
		}
		maxX = Board.mapWidth * tileSize  - Game.screenWidth;
		maxY = Math.max(0, Board.rows * tileSize  - Game.screenHeight);
		// scrollX is clamped to 0..maxX even when targetX is negative; scrollY only gets an upper
		// clamp.
		scrollX = targetX;
		if (scrollX < 0) {
			scrollX = 0;
		}
		if (scrollX > maxX) {
			scrollX = maxX;
		}
		if (scrollY > maxY) {
			scrollY = maxY;
		}
		if (targetY > maxY) {
			targetY = maxY;
		}
	}

	public final void snapToTarget() {
		scrollX = targetX;
		scrollY = targetY;
	}

	/**
	 * Easing adds twice the gap to an accumulator, moves by its sixteenths and keeps four low
	 * bits, so each step covers about an eighth: a gap of 80 moves 10. While locked, horizontal
	 * easing stops and scrollX is only clamped.
	 */
	public final void update() {
		if (!locked) {
			if (scrollX != targetX) {
				velocityX = targetX - scrollX << 1;
				accelX += velocityX;
				scrollX += accelX >> 4;
				accelX &= 0xf;
				if (scrollX < 0) {
					scrollX = 0;
				}
				if (scrollX > maxX) {
					scrollX = maxX;
				}
			}
		} else {
			if (scrollX < 0) {
				scrollX = 0;
			}
			if (scrollX > Board.mapWidth * Board.tileSize  * BaseScreen.scale - Game.screenWidth) {
				scrollX = Board.mapWidth * Board.tileSize  * BaseScreen.scale - Game.screenWidth;
			}
		}
		if (scrollY != targetY) {
			velocityY = targetY - scrollY << 1;
			accelY += velocityY;
			scrollY += accelY >> 4;
			accelY &= 0xf;
			if (scrollY > maxY) {
				scrollY = maxY;
			}
		}
	}

	/**
	 * Zeroing lastTouchTime lets followTarget's idle test pass at once, so following resumes on
	 * its next call.
	 */
	public final void centerOn(int x, int y) {
		lastTouchTime = 0L;
		targetX = x - Game.centerX;
		targetY = y - Game.centerY;
		if (targetX < 0) {
			targetX = 0;
		}
		if (targetX > Board.mapWidth * tileSize  - Game.screenWidth) {
			targetX = Board.mapWidth * tileSize  - Game.screenWidth;
		}
		if (targetY > Board.rows * tileSize  - Game.screenHeight) {
			targetY = Board.rows * tileSize  - Game.screenHeight;
		}
		// a map shorter than the screen starts at its top, as a narrow one at its left
		if (targetY < 0) {
			targetY = 0;
		}
		clampPosition();
	}

	public final void reset() {
		targetX = 0;
		scrollX = 0;
		targetY = 0;
		scrollY = 0;
	}

	/**
	 * Time is compared in tenths of a second. The anchor leads the sprite by leadOffset in a
	 * direction set by whether homeKind is 0; near the map ends the target snaps to the edge
	 * instead.
	 */
	public final void followTarget() {
		int anchorX;
		update();
		if (System.currentTimeMillis() / 100L - lastTouchTime >= 20L && !transitioning) { // 2s
			if (target.homeKind == 0) {
				anchorX = target.x * BaseScreen.scale + leadOffset;
			} else {
				anchorX = target.x * BaseScreen.scale - leadOffset;
			}
			targetX = anchorX - Game.centerX;
			targetY = (target.y + target.delay) * BaseScreen.scale - (Game.screenHeight - (Game.centerY - tileSize ));
			if (target.homeKind == MovingSprite2.defaultKind) {
				if (target.x * BaseScreen.scale < Game.centerX) {
					targetX = 0;
				}
			} else if (target.x * BaseScreen.scale > Board.mapWidth * tileSize  - Game.centerX) {
				targetX = Board.mapWidth * tileSize  - Game.screenWidth;
			}
			clampPosition();
		}
	}

	/**
	 * A short map is centred vertically only when the cursor cell holds -1 and no piece is
	 * selected. A narrow map is always centred horizontally; a 240 px screen and a 200 px map give
	 * -20.
	 */
	private void clampPosition() {
		if (Board.cursorIndex >= 0 && Board.cursorIndex < Board.cellStates.length
				&& Board.cellStates[Board.cursorIndex] == -1 && Board.selectedPiece == null
				&& Game.screenHeight > Board.rows * tileSize ) {
			scrollY = targetY = -(Game.screenHeight - Board.rows * tileSize ) / 2;
		}
		if (Game.screenWidth > Board.mapWidth * tileSize ) {
			scrollX = targetX = -(Game.screenWidth - Board.mapWidth * tileSize ) / 2;
		}
	}
}

package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class MovingSprite {
	/** Sprite index; also gives the grid column and row. */
	public byte index;

	/** Mode flag, starts at 0. */
	public byte mode;

	/** Side: 0 for columns 0 and 1, 1 otherwise. */
	public int side;

	/** Column in a four-wide grid. */
	public int column;

	/** Row in a four-wide grid. */
	public int row;

	/** Rank values. */
	public int[] rankValues;

	/** Current X position. */
	public int currentX;

	/** Current Y position. */
	public int currentY;

	/** Target X position to reach. */
	public int targetX;

	/** Target Y position to reach. */
	public int targetY;

	/** Flip flag. */
	public boolean flipped;

	/** Selected flag. */
	public boolean selected;

	/** Distance scale; a fifth of it is the arrival tolerance. */
	public int tolerance;

	public MovingSprite(byte index, boolean army) {
		this(index);
		if (army) {

			int[] ranks = new int[13];
			ranks[0] = 11;
			ranks[1] = 12;
			ranks[3] = 1;
			ranks[4] = 2;
			ranks[5] = 3;
			ranks[6] = 4;
			ranks[7] = 5;
			ranks[8] = 6;
			ranks[9] = 7;
			ranks[10] = 8;
			ranks[11] = 9;
			ranks[12] = 10;

			rankValues = ranks;
		}
	}

	public MovingSprite(byte index) {
		this.index = index; mode = 0;

		column = this.index % 4;
		row = this.index / 4;
		side = column < 2 ? 0 : 1;

		int[] ranks = new int[13];
		ranks[1] = 1;
		ranks[2] = 2;
		ranks[3] = 3;
		ranks[4] = 4;
		ranks[5] = 5;
		ranks[6] = 6;
		ranks[7] = 7;
		ranks[8] = 8;
		ranks[9] = 9;
		ranks[10] = 10;
		ranks[11] = 11;
		ranks[12] = 12;

		rankValues = ranks;
	}

	/**
	 * Renders this sprite on screen.
	 *
	 * @param g Graphics context for the draw.
	 */
	public final void drawSprite(Graphics g) {
		Game.spriteRenderer.drawSprite(g, this);
	}

	/**
	 * Renders the shadow beneath this sprite.
	 *
	 * @param g Graphics context for the draw.
	 */
	public final void drawShadow(Graphics g) {
		Game.spriteRenderer.drawShadow(g, this);
	}

	/**
	 * Renders a label near this sprite.
	 *
	 * @param g Graphics context for the draw.
	 */
	public final void drawLabel(Graphics g) {
		Game.spriteRenderer.drawLabel(g, this);
	}

	/**
	 * Renders the sprite with a flip flag.
	 *
	 * @param g Graphics context for the draw.
	 * @param flip Flip flag passed to the renderer.
	 */
	public final void drawSprite(Graphics g, boolean flip) {
		Game.spriteRenderer.drawSprite(g, this, flip);
	}

	/**
	 * Moves one step toward the target position.
	 *
	 * <p>Interpolates position and checks arrival tolerance.</p>
	 *
	 * @return -1 already at target, 0 snapped to target, 1 still moving,
	 *         2 within arrival tolerance.
	 */
	public final int stepTowardTarget() {
		if (currentX == targetX && currentY == targetY) {
			return -1;
		}
		if (Math.abs((targetX - currentX) / 2) <= 1 && Math.abs((targetY - currentY) / 2) <= 1) {
			// Snap to target
			currentX = targetX;
			currentY = targetY;
			return 0;
		}
		// Interpolate toward target
		if (currentX != targetX) currentX += (targetX - currentX) / 2;
		if (currentY != targetY) currentY += (targetY - currentY) / 2;
		// Check if within arrival tolerance
		if (MathUtil.distance(currentX, currentY, targetX, targetY) <= tolerance / 5) {
			return 2; // Almost arrived
		}
		return 1; // Still moving
	}
}

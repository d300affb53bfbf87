package unnamed;

public final class MapScene extends PlayerUnit {
    public Bounds bounds;

	/** Number of instances created. */
	public static int instanceCount = 0;

	/** Shared bounds. */
	public static Bounds sharedBounds;

	public MapScene(int index, byte type) {
		super(index, type);
		leaderId = 0;
		queueIndex = 0;
		instanceCount++;
	}

	/**
	 * Places this unit and sets its bounds.
	 */
	public final void initBounds() {
		bounds = new Bounds();

		// The leader always gets a fresh spot. Other units keep their position while it is
		// walkable.
		if (leaderId == id) {
			// X starts gridRows + 3 tiles in. Y is 72 plus a multiple of 4, so a random 5 gives
			// 92.
			bounds.x = targetX = x = (FarmScreen.gridRows + 3) * Board.tileSize + randomOffsetX();
			bounds.y = targetY = y = 72 + (MathUtil.random(24) << 2);
			return;
		}

		onStageChange();
		// Fall back to a fresh position when the current one is taken
		if (!Board.isWalkable(x, y)) {
			bounds = new Bounds((FarmScreen.gridRows + 3) * Board.tileSize + randomOffsetX(), 72 + (MathUtil.random(24) << 2));
		}
		targetX = x = bounds.x;
		targetY = y = bounds.y;
	}

	/**
	 * A random horizontal offset, bounded by the board and grid sizes.
	 *
	 * @return Offset for X positioning.
	 */
	private static int randomOffsetX() {
		// The range shrinks as the grid grows. mapWidth must exceed gridCols + gridRows + 5 for a
		// positive bound.
		return (MathUtil.random((Board.mapWidth - FarmScreen.gridCols - FarmScreen.gridRows - 5) * 6) << 2);
	}

	/**
	 * Sets the bounds near the given ones.
	 *
	 * @param b Bounds to start from.
	 */
	public final void moveTo(Bounds b) {
		// Starts 48 left of and above b, then adds the same random offsets as a fresh spot.
		bounds = new Bounds(b.x - 48 + randomOffsetX(), b.y - 48 + (MathUtil.random(24) << 2));
	}
}

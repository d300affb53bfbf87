package unnamed;

import main.Game;

final class DelayedMenuAction implements Action2 {
	/** Menu labels array. */
	private final String[] labels;
	/** Position in labels. */
	private final int position;
	/** First value for the range action. */
	private final int low;
	/** Second value for the range action. */
	private final int high;

	DelayedMenuAction(String[] arr, int idx, int lo, int hi) {
		labels = arr;  position = idx;
		low = lo;  high = hi;
	}

	/**
	 * labels[position] is read when this runs, not when the action is built.
	 */
	public final void execute() {
		Game.showDialog(labels[position], new RangeAction(low, high, position));
	}
}

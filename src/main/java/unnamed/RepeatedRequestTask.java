package unnamed;

import main.Game;

final class RepeatedRequestTask implements Action2, Runnable {
	/** Repeat count. */
	private int repeatCount;
	/** Set for the prompt's OK action, which reads the typed count. */
	private boolean afterPrompt;

	/**
	 * The same class starts the prompt and, built with true, serves as its OK action.
	 */
	public RepeatedRequestTask(boolean afterPrompt) {
		this.afterPrompt = afterPrompt;
	}

	public final void execute() {
		if (!afterPrompt) {
			// First call - prompt for repeat count
			Game.textField.open(TextIds.requestTexts[0], new RepeatedRequestTask(true), 1);
		} else {
			// Second call - validate and start repeat
			try {
				repeatCount = Integer.parseInt(Game.textField.content.getText());
			} catch (NumberFormatException e) {
				// nothing typed, or too long a number: the count stays 0, refused below
			}
			// Counts from 1 to 10 start the sending thread; 0 and counts above 10 show a refusal.
			if (repeatCount == 0 || repeatCount > 10) {
				Game.showMessage(TextIds.requestTexts[1]);
				return;
			}
			// Runs on its own thread, so the 100 ms pauses do not block the caller.
			new Thread(this).start();
		}
	}

	public final void run() {
		Game.showStatus(TextIds.requestTexts[2]);
		for (int i = 0; i < repeatCount; i++) {
			Server.getInstance().sendChat(TextIds.requestTexts[3]);
			Sleeper.sleep(100);
		}
		StringBuffer msg = new StringBuffer();
		msg.append(TextIds.requestTexts[4]);
		msg.append(repeatCount);
		msg.append(TextIds.requestTexts[5]);
		Game.showMessage(msg.toString());
	}
}

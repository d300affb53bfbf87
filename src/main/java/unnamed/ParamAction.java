package unnamed;

import main.Game;

final class ParamAction implements Action2 {

	private final int code;

	private final byte flag;

	ParamAction(int code, byte flag) {
		this.code = code;
		this.flag = flag;
	}

	public final void run() {
		Navigator.getInstance().navigateTo(code, flag, Game.chatInput.buffer.getText());
		Game.requestRepaint();
	}
}

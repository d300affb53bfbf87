package unnamed;

import main.Game;

final class ParamAction implements Action2 {

	private final int code;

	private final byte flag;

	ParamAction(int code, byte flag) {
		this.code = code;
		this.flag = flag;
	}

	public final void execute() {
		Navigator.getInstance().navigateTo(code, flag, Game.textField.content.getText());
		Game.display.refresh();
	}
}

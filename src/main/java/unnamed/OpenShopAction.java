/*
 * Shows the shop dialog labelled LABEL_SHOP, giving it a ResetTargetAction as its action.
 */
package unnamed;

import main.Game;

final class OpenShopAction implements Action2 {

	public final void execute() {
		Game.showDialog(Strings.LABEL_SHOP, new ResetTargetAction());
	}
}

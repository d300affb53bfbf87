/*
 * Shows the shop menu dialog with two entries: an action with decoded text that opens a link, and
 * the shared back action.
 */
package unnamed;

import java.util.Vector;

import main.Game;

final class OpenShopAction2 implements Action2 {
    public final void execute() {
        Vector menu = new Vector();
        menu.addElement(new Action(TextDecoder.instance.decode(new char[]{}), new LinkAction(TextDecoder.instance.decode(new char[]{}))));
        menu.addElement(Game.backAction);
        Game.showDialog(TextIds.shopMenu, menu);
    }
}

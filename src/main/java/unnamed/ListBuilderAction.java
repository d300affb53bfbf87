/*
 * Builds a menu from the farm inventory. An empty inventory shows a dialog with a back option and
 * the close button instead. Otherwise each stack becomes an entry labelled name(count).
 */
package unnamed;

import java.util.Vector;

import main.Game;

final class ListBuilderAction implements Action2 {
	public final void execute() {
		Vector v;
		if ((v = FarmScreen.getInventory()).size() == 0) {
			Sleeper.sleep(200);
			Vector opts = new Vector();
			opts.addElement(new Action(TextIds.menuTexts[0], new BackAction()));
			opts.addElement(Game.closeButton);
			StringBuffer msg = new StringBuffer();
			msg.append(TextIds.noSeedsMessage);
			msg.append("\n");
			msg.append(TextIds.menuTexts[2]);
			Game.showDialog(msg.toString(), opts);
			return;
		}
		Vector opts = new Vector();
		int n = v.size();
		for (int i = 0; i < n; i++) {
			ItemStack item = (ItemStack) v.elementAt(i);
			FarmScreen.getInstance();
			StringBuffer labelBuf = new StringBuffer();
			labelBuf.append(item.name);
			labelBuf.append("(");
			labelBuf.append(item.count);
			labelBuf.append(")");
			opts.addElement(new ServerEntry(labelBuf.toString(), new CheckUnitsTask(item), item));
		}
		// Cells are one scaled tile wide, widened by a third in the wide layout; a 16 tile at
		// scale 2 gives 32, then 42 after integer division.
		int w = Board.tileSize * BaseScreen.scale;
		if (Game.wideLayout) {
			w += w / 3;
		}
		ListMenu.getInstance().show(opts, Game.menuWidth, w, w);
	}
}

/*
 * Shows a list menu with one entry per stored label; each entry carries a MenuChoiceAction holding
 * the callback id, mode, data and that label's index.
 */
package unnamed;

import java.util.Vector;

final class MenuAction2 implements Action2 {
    final ShopScreen owner;
    private final String title;
    private final String[] labels;
    private final int callbackId;
    private final byte mode;
    private final byte[] data;

    MenuAction2(ShopScreen owner, String title, String[] labels, int callbackId, byte mode, byte[] data) {
        this.owner = owner;
        this.title = title;
        this.labels = labels;
        this.callbackId = callbackId;
        this.mode = mode;
        this.data = data;
    }

    public final void execute() {
        Vector vector = new Vector();
        // The extra option goes first, and only when the owner is not locked and this menu's title
        // equals the root title.
        if (!ShopScreen.isLocked(this.owner) && this.title.equals(ShopScreen.rootTitle)) {
            vector.addElement(new Action(Strings.extraOptionLabel, 50));
        }

        for(int i = 0; i < this.labels.length; ++i) {
            // The index i lets the choice action know which label was picked.
            vector.addElement(new Action(this.labels[i], new MenuChoiceAction(this, this.callbackId, this.mode, this.data, i)));
        }

        ListMenu.getInstance().show(vector, 0);
    }
}

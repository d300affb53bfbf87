package unnamed;

import java.util.Vector;

// Shows an NPC's menu (-59): each entry answers the NPC with its index; active is set while the server's link dialog is open
public class Updater {
    public static boolean active;

    public void apply(int npcId, byte ui, String[] items, String title, String text, boolean[] enabled) {
        Vector entries = new Vector();
        boolean all = enabled == null;
        if (all) {
            enabled = new boolean[items.length];
        }
        for (int i = 0; i < items.length; i++) {
            entries.addElement(new Action(items[i], new ParamAction(npcId, (byte) i)));
            enabled[i] |= all;
        }
        ListPopup.getInstance().show(entries, npcId, all ? "" : title, all ? "" : text, enabled);
    }
}

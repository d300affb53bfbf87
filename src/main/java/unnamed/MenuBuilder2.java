package unnamed;

import java.util.Vector;

// The farm menu's own entries: the harvest, care and treating rounds, the shop and the farm map
final class MenuBuilder2 {

    static void addCommonItems(Vector menu) {
        menu.addElement(new Action("Thu ho\u1ea1ch", new ConfirmDialog(7, 0)));
        menu.addElement(new Action("Ch\u0103m s\u00f3c", new ConfirmDialog(9, -1)));
        menu.addElement(new Action("Ch\u1eefa b\u1ec7nh", new ConfirmDialog(10, -1)));
        menu.addElement(new Action("C\u1eeda h\u00e0ng", new TypedConfirmCallback((byte) 15)));
        menu.addElement(new Action(Strings.textFarm, new TypedConfirmCallback((byte) 18)));
    }
}

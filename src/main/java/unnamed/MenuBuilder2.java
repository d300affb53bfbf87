/*
 * Builds Vectors of Action entries and shows them through Game.showDialog, or hands them to a
 * caller. openTwoChoiceMenu makes a two-entry dialog. addCommonItems appends the farm entries to a
 * menu the caller owns and shows. openTools pairs each tool with its label and ends the list with
 * the back entry.
 */
package unnamed;

import java.util.Vector;

// The farm menu's own entries: the harvest, care and treating rounds, the shop, the farm map, the silo, the warehouse,
// crafting and the tools
final class MenuBuilder2 {
    /**
     * The yes entry goes first and the no entry second, which is the order the dialog lists them.
     */
    public static void openTwoChoiceMenu(String title, String yesLabel, Action2 yes, String noLabel, Action2 no) {
        Vector v = new Vector();
        v.addElement(new Action(yesLabel, yes));
        v.addElement(new Action(noLabel, no));
        main.Game.showDialog(title, v);
    }

    static void addCommonItems(Vector menu) {
        menu.addElement(new Action("Thu ho\u1ea1ch", new ConfirmDialog(7, 0)));
        menu.addElement(new Action("Ch\u0103m s\u00f3c", new ConfirmDialog(9, -1)));
        menu.addElement(new Action("Ch\u1eefa b\u1ec7nh", new ConfirmDialog(10, -1)));
        menu.addElement(new Action("C\u1eeda h\u00e0ng", new TypedConfirmCallback((byte) 15)));
        menu.addElement(new Action(Strings.textFarm, new TypedConfirmCallback((byte) 18)));
        menu.addElement(new Action(Strings.tabStorage, new caykhe()));
        menu.addElement(new Action(Strings.tabWarehouse, new nhabep()));
        // The anonymous Action2 delays the call until the entry is chosen, not when the menu is
        // built.
        menu.addElement(new Action(Strings.tabCraft, new Action2() {
            public void execute() {
                FarmScreen.getInstance().showCraftMenu();
            }
        }));
        menu.addElement(new Action(TextIds.toolsLabel, new BackAction()));
        menu.addElement(new Action(Strings.listTitles[1], new Action2() {
            public void execute() {
                ActionMenu.requestTopUp();
            }
        }));
    }

    // The tools menu: the auto-helpers, keeping online, the tips, the clock and the settings
    static void openTools() {
        // The array is built again on each call, so RefreshAction gets the opposite of
        // RefreshAction.running at the moment the menu opens. Tool i takes TextIds.toolLabels[i],
        // so that array needs at least these twelve labels.
        Action2[] tools = {new LoadTask(), new ListBuilderAction(), new ResourceLoader(), new HarvestTask(true), new ExpiryChecker(-1),
                new ResourceAlertTask(20, 99), new Action2() {
                    public void execute() {
                        main.Game.textField.open(TextIds.useItemPrompt, new DelayedNumberTask(GameConfig.itemIds[0], 1, 0), 1);
                    }
                }, new RepeatedRequestTask(false), new RefreshAction(!RefreshAction.running),
                new StepAction((byte) 0), new TimeStampAction(), new MenuBuilder()};
        Vector menu = new Vector();
        for (int i = 0; i < tools.length; i++) {
            menu.addElement(new Action(TextIds.toolLabels[i], tools[i]));
        }
        // The back entry comes after every tool, so it is always the last row.
        menu.addElement(main.Game.backAction);
        main.Game.showDialog(TextIds.toolsLabel, menu);
    }
}

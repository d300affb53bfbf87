package unnamed;

import main.Game;

// OK on the number asked for an item: -24 [item][count] uses that many; the server answers -24
public class SettingsSaveAction implements Action2 {
    private final short itemId;

    public SettingsSaveAction(short itemId) {
        this.itemId = itemId;
    }

    public void execute() {
        String text = Game.inputField.content.getText();
        // An empty field sends nothing.
        if (text.length() == 0) {
            return;
        }
        Server s = Server.getInstance();
        s.open((byte) -24);
        s.writeShort(itemId);
        // Integer.parseInt throws NumberFormatException on text that is not a whole number.
        s.writeShort(Integer.parseInt(text));
        s.saveAndClose();
    }
}

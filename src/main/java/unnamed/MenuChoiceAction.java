package unnamed;

// An entry of a server's menu: sends [mode][data][the entry's index] under the menu's packet type
public class MenuChoiceAction implements Action2 {
    private final MenuAction2 owner;
    private final int type, index;
    private final byte mode;
    private final byte[] data;

    public MenuChoiceAction(MenuAction2 owner, int type, byte mode, byte[] data, int index) {
        this.owner = owner;
        this.type = type;
        this.mode = mode;
        this.data = data;
        this.index = index;
    }

    public void execute() {
        Server s = Server.getInstance();
        // type is cut to a byte, so only types from -128 to 127 go out as given.
        s.open((byte) type);
        s.writeByte(mode);
        // A null data writes nothing between mode and index. The entry's index always comes last.
        for (int i = 0; data != null && i < data.length; i++) {
            s.writeByte(data[i]);
        }
        s.writeByte(index);
        s.saveAndClose();
    }
}

package unnamed;

// A farm item of the tables 55 sends; icon is its iconId
public class GameItem extends ItemDef {
    public short icon;
}

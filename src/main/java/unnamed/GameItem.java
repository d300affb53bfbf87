package unnamed;

// A farm item of the tables 55 sends
public class GameItem extends ItemDef {
}

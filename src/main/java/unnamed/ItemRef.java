package unnamed;

// An item shown on a button: its sprite, grade, prices and name
public class ItemRef extends SpriteRenderer {
}

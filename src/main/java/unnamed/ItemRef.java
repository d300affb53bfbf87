package unnamed;

// An item shown on a button: its sprite, grade (pivotX), prices (bounds) and name
public class ItemRef extends SpriteRenderer {
}

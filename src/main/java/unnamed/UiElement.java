package unnamed;

// The base of the item grid's cells and sprites: its scale is BaseScreen.scale
public class UiElement extends BaseScreen {
}

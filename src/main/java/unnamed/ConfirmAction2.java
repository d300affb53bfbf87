package unnamed;

import main.Game;

// Represents a confirm action for an object in the map
final class ConfirmAction2 implements Action2
{

    // The object to confirm
    private final MapObject object;

    ConfirmAction2(MapObject object)
    {
        this.object = object;
    }

    public final void execute()
    {
        Game.closeDialog();

        MapService.getInstance().remove(object);

        // Close the menu
        Game.closeMenu();
    }
}

package unnamed;

import main.Game;

// The yes of the remove question: takes the object away (-66) and closes the menu
final class ConfirmAction2 implements Action2
{

    // The object to take away
    private final MapObject object;

    ConfirmAction2(MapObject object)
    {
        this.object = object;
    }

    public final void execute()
    {
        // The confirm dialog closes first, then the object is removed and the menu closes.
        Game.closeDialog();

        MapService.getInstance().remove(object);

        // Close the menu
        Game.closeMenu();
    }
}

package unnamed;

// Represents a confirm action for an object in the map
final class ConfirmAction2 implements Action
{

    // The object to confirm
    private final MapObject object;

    ConfirmAction2(MapObject object)
    {
        this.object = object;
    }

    public final void execute()
    {
        MenuIdHandler.dismiss();

        MapService.getInstance().confirm(object);

        // Close the menu
        Game.closeMenu();
    }
}

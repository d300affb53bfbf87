package unnamed;

// Places an object on the map and leaves placement mode
final class RefreshAction2 implements Action
{

    // The object to place
    private final MapObject object;

    private MapScreen screen;

    RefreshAction2(MapScreen screen, MapObject object)
    {
        this.screen = screen;
        this.object = object;
    }

    public final void execute()
    {
        // Stop if the screen refuses this object
        if (MapScreen.isBlocked(screen, Assets.get(object.typeId)))
        {
            return;
        }

        int x = MapScreen.getTarget(screen).x;
        int y = MapScreen.getTarget(screen).y;
        int width = MapScreen.getTarget(screen).width;
        int code = MapScreen.getMapCode(screen);
        int direction = MapScreen.getDirection(screen);
        String mapName = object.name;

        MapService.getInstance().place(x, y, width, code, direction, mapName);

        // Leave placement mode
        MapScreen.placing = false;
        screen.selectedItem = -1;
        MapScreen.setMapCode(screen, -1);
        MapScreen.editMode = false;

        MapScreen.removeObject(object);

        if (MapScreen.isEntity(object))
        {
            ((Entity)object).posY++;
        }

        // Reset the world state and close the menu
        World.setState(World.idleState);
        MapScreen.closeMenu(screen);
    }
}

package unnamed;

// Puts the object being moved down at the cursor (-74 move) and leaves placement mode
final class RefreshAction2 implements Action2
{

    // The object being moved
    private final MapObject object;

    private MapEditor screen;

    RefreshAction2(MapEditor screen, MapObject object)
    {
        this.screen = screen;
        this.object = object;
    }

    public final void execute()
    {
        // Stop if the screen refuses this object
        if (screen.placementRefused(FarmScreen.findItemDef(object.imageId)))
        {
            return;
        }

        // The cursor tile is the origin and the current tile the destination; both go with the
        // object's orientation.
        Cell from = MapEditor.getCursorTile(screen);
        int x = MapEditor.getTileX(screen);
        int y = MapEditor.getTileY(screen);

        PacketSender2.getInstance().sendObjectMove(object.imageId, from.col, from.row, x, y, object.orientation);

        // Leave placement mode
        MapEditor.pendingPlacement = false;
        screen.selectedObject = -1;
        MapEditor.setSelectedIndex(screen, -1);

        // The footprint is stamped before any landing shift.
        MapEditor.stampFootprint(object);

        if (MapEditor.isLandingTile(object))
        {
            // On a landing tile the object moves down one row after the request is sent.
            object.y++;
        }

        // Back to moving objects
        screen.enterBuildMode();
    }
}

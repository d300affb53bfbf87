/*
 * Puts the map editor into pending placement for the chosen item. It replaces the editor's menu
 * button with one that runs PlaceConfirmAction and clears the back and OK targets.
 */
package unnamed;

import main.GameMidlet;

// Starts placing on the map screen and sets up its buttons
final class LoadMapAction implements Action2
{

    private final int itemIndex;

    private final String category;

    final MapEditor screen;

    LoadMapAction(MapEditor screen, int itemIndex, String category)
    {
        this.screen = screen;
        this.itemIndex = itemIndex;
        this.category = category;
    }

    @Override
	public void execute()
    {
    	screen.recenterCursor();
        // -1 means there is no last tile. Otherwise that tile is restored and turned into pixels
        // by tileSize, then scaled by Display2.scale to centre the camera: tile 3 with tileSize 16
        // gives 48, and 96 at scale 2.
        if (MapEditor.getLastTileX(screen) != -1)
        {
            MapEditor.setTileX(screen, MapEditor.getLastTileX(screen));
            MapEditor.setTileY(screen, MapEditor.getLastTileY(screen));
            GameMidlet.current.x = MapEditor.getLastTileX(screen) * Board.tileSize;
            GameMidlet.current.y = MapEditor.getLastTileY(screen) * Board.tileSize;
            ScrollCamera.getInstance().centerOn(GameMidlet.current.x * Display2.scale, GameMidlet.current.y * Display2.scale);
        }
        MapEditor.pendingPlacement = true;
        MapEditor.editMode = true;

        MapEditor.setSelectedIndex(screen, itemIndex);

        screen.menuTarget = new Button(Strings.backLabel,
                new PlaceConfirmAction(this, itemIndex, category));

        screen.backTarget = null;
        screen.okTarget = null;
    }
}

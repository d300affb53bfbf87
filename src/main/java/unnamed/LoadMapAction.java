package unnamed;

import main.GameMidlet;

// Starts placing on the map screen and sets up its buttons
final class LoadMapAction implements Action
{

    private final int mapCode;

    private final String mapName;

    final MapScreen screen;

    LoadMapAction(MapScreen screen, int mapCode, String mapName)
    {
        this.screen = screen;
        this.mapCode = mapCode;
        this.mapName = mapName;
    }

    @Override
	public void execute()
    {
    	MapScreen.resetView(screen);
        if (MapScreen.getSavedColumn(screen) != -1)
        {
            MapScreen.setColumn(screen, MapScreen.getSavedColumn(screen));
            MapScreen.setRow(screen, MapScreen.getSavedRow(screen));
            ((Entity) GameMidlet.player).posX = MapScreen.getSavedColumn(screen) * 24;
            ((Entity) GameMidlet.player).posY = MapScreen.getSavedRow(screen) * 24;
            ScrollCamera.getInstance().scrollTo(((Entity) GameMidlet.player).posX * Display2.scale, ((Entity) GameMidlet.player).posY * Display2.scale);
        }
        MapScreen.placing = true;
        MapScreen.editMode = true;

        MapScreen.setMapCode(screen, mapCode);

        screen.rightButton = new Button(Strings.returnLabel,
                new PlaceConfirmAction(this, mapCode, mapName));

        ((Display2) screen).leftButton = null;
        screen.centerButton = null;
    }
}

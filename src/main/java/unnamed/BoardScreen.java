/*
 * Overlays a selectable grid of slots on another screen. setContent records the underlying screen,
 * and render paints that screen, then a framed panel with the board, then the soft buttons.
 * setGrid must run before rendering or using a slot, since it supplies the slot values and lays
 * out the scene's grid. Close (kind 0) hides the scene and resets the content; use (kind 1)
 * refuses an empty slot with a message, otherwise does the same and also sends the map code and
 * selected index to the server.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class BoardScreen extends GameScreen
{
	private GameScreen content;

	public static BoardScreen instance;
	
	public static BoardScreen getInstance()
	{
		if( instance == null )
			instance = new BoardScreen();
		return instance;
	}
	
	public final void setContent( GameScreen screen )
	{
		super.reset();
		content = screen;
		selectedIndex = 0;
		
	}
	
	public final void handleCommand( int eventType, int slot )
	{
		switch( eventType )
		{
			case 0:
								
				Game.scene.visible = false;
				content.reset();
			
				return ;
		
			case 1:
								  
				if( gridSlots[selectedIndex] == 0 ) 
				{
					Game.showMessage( Strings.emptySlot );  
					return;
				}
								
				Game.scene.visible = false;
				content.reset();
			
			   
				Server.getInstance().send( CityMapScreen.mapCode , selectedIndex );
				
				return ;
        }
    }
    


	private int[] gridSlots;
	private int columns = 5;
	private int rows = 7;
	private int cellSize;
	
	public BoardScreen()
	{
		menuTarget = new Action( Strings.closeLabel, 0 );
		okTarget = new Action( Strings.useLabel, 1 );
		// Cells are 20 px, or 30 × layoutMode when layoutMode is positive, or 15 px on screens
		// narrower than 176. Rows shrink to fit above the bottom bar: 30 px cells in a 180 px area
		// give 6 rows instead of 7.
		cellSize = 20;
		if( Game.layoutMode > 0 )
			cellSize = 30 * Game.layoutMode;
		if( Game.screenWidth < 176 )
			cellSize = 15;
		if( rows * cellSize > Game.screenHeight - Game.bottomBar )
		{
			rows = ( Game.screenHeight - Game.bottomBar ) / cellSize;
		}
	}
	
	/**
	 * Focusing the slot that is already selected counts as a second tap and runs the use action
	 * before the base class updates focus.
	 */
	public final void  setFocus( int slot, boolean selected )
	{
		if( selected && selectedIndex == slot && okTarget != null )
		{
			okTarget.execute();
		}
		super.setFocus( slot, selected );
	}
	
	public final void setGrid( int[] gridSlots )
	{
		this.gridSlots = gridSlots;

		// The grid starts 4 px right of the panel's left edge. Its content height uses slot count
		// / columns whole rows, so a partial last row is not counted, and in layout mode 0 the
		// visible height is 30 px shorter.
		Game.scene.layoutGrid( Game.centerX - ( ( cellSize * columns ) + 10 ) / 2 + 4, Game.centerY - ( cellSize * rows ) / 2,
		cellSize, cellSize, columns * cellSize, 
		gridSlots.length / columns * cellSize, cellSize * columns, 
		( cellSize * rows ) - ( Game.layoutMode == 0 ? 30 : 0 ), gridSlots.length );
	}
	
	public final void  update()
	{
		super.update();
	}
		
    public final void onHide()
	{		
	   content.onHide();	
	}
	
	public final void  render( Graphics g )
	{
		g.translate( 0, 0 );
		g.setClip( 0, 0, Game.screenWidth, Game.screenHeight );
		
		content.paintScreen( g );
		
		// The panel is 10 px wider than the columns and centred on centerX and centerY.
		Game.ui.drawPanel( g, Game.centerX - ( ( cellSize * columns ) + 10 ) / 2, Game.centerY - ( cellSize * rows ) / 2, 			
	    ( cellSize * columns ) + 10, cellSize * rows );
	    Game.ui.drawBoard( g, cellSize, columns, rows,  visible, selectedIndex, gridSlots );
	
		super.render( g );
	}
}

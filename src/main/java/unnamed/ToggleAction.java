/*
 * Calls answer53(1) for mode 0 and answer90(1) for any other mode, then refreshes the display.
 */
package unnamed;

import main.Game;

final class ToggleAction implements Action2
{
	private final byte mode;
	
	ToggleAction( byte mode )
	{
		this.mode = mode;
	}
	

	public final void execute()
	{
		if( mode == 0 )
			Navigator.getInstance().answer53( 1 );
		else
			Navigator.getInstance().answer90( 1 );

		Game.display.refresh();
	}
}

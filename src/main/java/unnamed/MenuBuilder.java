/*
 * Builds and shows the options dialog in this order: music toggle, a tips entry whose label and
 * TipRotator argument depend on whether tips are already running, help, and the shared back
 * action.
 */
package unnamed;

import java.util.Vector;

import main.Game;

final class MenuBuilder implements Action2
{
	public final void execute()
    {
        Vector actions = new Vector();

        actions.addElement( new Action( TextIds.musicLabel, new MusicToggle() ) );
        
        if( !TipRotator.running )
        	actions.addElement( new Action( TextIds.tipsOnLabel, new TipRotator( true ) ) );
        else 
        	actions.addElement( new Action( TextIds.tipsOffLabel, new TipRotator( false ) ) );
        
        actions.addElement( new Action( TextIds.helpLabel, new HelpAction( TextIds.helpTitle, TextIds.helpText ) ) );
        
        actions.addElement( Game.backAction );
        
		Game.showDialog( TextIds.menuTitle, actions );
    }
}

/*
 * Ends a session: switches to screen 8, drops the message delegate, disconnects, resets the camera
 * and active screen, stops the timeline and cleans up.
 */
package unnamed;

import main.Game;
import main.GameMidlet;

final class ResetAction implements Action2
{
	public final void execute()
	{
		GameMidlet.screenId = 8;
		
		MessageHandler.getInstance().delegate = null;
		
		Factory.getInstance().disconnect();
                
		ScrollCamera.getInstance().reset();
		
		Game.activeScreen = null;
		
		Timeline.instance.stop();
		
		Cleanup.cleanup();
	}
}

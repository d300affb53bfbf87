package unnamed;

import main.Game;
import main.GameMidlet;

final class ResetAction implements Action2
{
	public final void execute()
	{
		GameMidlet.screenId = 8;
		
		MessageHandler.getInstance().delegate = null;
		
		Factory.getInstance().reset();
                
		Scheduler.getInstance().reset();
		
		Game.activeScreen = null;
		
		Timeline.instance.stop();
		
		Cleanup.run();
	}
}

package unnamed;

import main.Game;

import java.util.Vector;

/**
 * Puts the given card on every free plot, or shows a dialog when there are not enough cards.
 */
final class CheckUnitsTask implements Action2, Runnable
{

	// Card to place; its count limits how many plots are filled
	private CardInfo info;

	/**
	 * info may be null; the first eligible plot then opens the not-enough dialog.
	 */
	public CheckUnitsTask(CardInfo info)
	{
		this.info = info;
	}

	private static void sendAssign(int slot, int cardId)
	{
		Network.getInstance().requestPlant(GameData.userId, slot, cardId);
	}

	@Override
	public void run()
	{
		// A busy flag skips the whole run, and no message is shown.
		if(Config.busy)
		{
			return;
		}

		// Show loading screen
		Game.showStatus(MenuId.msgWorking);

		// Track whether we assigned any units
		boolean assigned = false;
		// Cards placed so far (a busy plot takes none)
		int used = 0;

		// Iterate through all plots
		for(int i = 0; i < FarmScreen.plots.size(); i++)
		{
			// Every plot entry must be an UpgradeSlot, or this cast throws.
			UpgradeSlot plot = (UpgradeSlot) FarmScreen.plots.elementAt(i);

			// Empty plots and those in state 6 and above can take a card (a crop just planted is in state 0 too)
			if(plot.frame >= 6 || plot.cropId == -1)
			{
				// Not enough cards for this plot
				if(info == null || used >= info.count)
				{
					// Stops at the first eligible plot with no card left; plots filled earlier
					// keep their cards, and no summary message follows.
					Vector buttons = new Vector();
					buttons.addElement(new Button(MenuId.dialogLabels[2], new ShopAction()));
					buttons.addElement(Game.closeButton);
					Game.closeDialog(); // the working box gives way to the choice
					Game.showDialog(MenuId.msgNotEnough, buttons);
					return;
				}

				// If plot has a card, unassign it first
				if(plot.cropId != -1)
				{
					// An occupied plot is cleared with -1 before the new card goes out; the sleeps
					// space out the requests.
					sendAssign(i, -1);
					Sleeper.sleep(20);
				}
				// Assign the new card
				sendAssign(i, info.id);
				Sleeper.sleep(20);
				assigned = true;
				used++;
			}
		}

		// Show appropriate message based on whether units were assigned
		if(assigned)
		{
			Game.showMessage(MenuId.msgAssigned);
		}
		else
		{
			Game.showMessage(MenuId.msgNoPlot);
		}
	}

	/**
	 * Runs on its own thread because run sleeps between requests.
	 */
	@Override
	public void execute()
	{
		// Run this task in a new thread
		(new Thread(this)).start();
	}

}

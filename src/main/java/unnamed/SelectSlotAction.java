package unnamed;

import main.Game;

// Action that selects a slot
final class SelectSlotAction implements Action2
{

    // Slot index to select
    private final int slot;

    SelectSlotAction(int slot)
    {
        this.slot = slot;
    }

    @Override
	public void execute()
    {
        // The slot is narrowed to short, and the menu closes without waiting for a reply.
        Network.getInstance().requestCraft((short) slot);
        // Close the menu
        Game.closeMenu();
    }
}

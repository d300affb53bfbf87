package unnamed;

import main.Game;

// Validates two input fields and submits their texts
final class TradeAction implements Action2
{

    // The two input fields
    private final TextInput[] fields;

    TradeAction(TextInput[] fields)
    {
        this.fields = fields;
    }

    public void execute()
    {
        // The dialog closes before validation, so a failed check leaves the menu open.
        Game.closeDialog();

        // Check if the input is valid
        if (Resources.validate(fields))
        {
            Navigator.getInstance().submit(fields[0].getText(), fields[1].getText());

            // Close menu
            Game.closeMenu();

            // Only a valid pair clears the overlays and the active form.
            Overlays.clear();
            Game.activeForm = null;
        }
    }
}

/*
 * Runs a three-step prompt chain through the shared text field, each step's OK action creating the
 * next: step 0 shows stored tip text, step 1 saves what was entered and asks for an interval, step
 * 2 applies a positive number.
 */
package unnamed;

import main.Game;

final class StepAction implements Action2 {

    private byte step;
    private String text;

    public StepAction(byte step) {
        this.step = step;
    }

    public final void execute() {
        switch (step) {
            case 0:
                Game.textField.show(TextIds.tipPrompts[0], 52, 0);
                text = TipRotator.loadText(TipRotator.storageKey);
                if (text != null) {
                    // Newlines are shown as "/n" markers; step 1 saves the field text unchanged,
                    // markers included.
                    text = StringUtil.replace(text, "\n", "/n");
                    Game.textField.content.setText(text);
                }
                Game.textField.okAction = new Action(Strings.NEXT, new StepAction((byte) 1));
                return;
            case 1:
                // Saves before the field is shown again for the interval prompt.
                TipRotator.saveText(Game.textField.content.getText());
                Game.textField.show(TextIds.tipPrompts[1], 52, 1);
                Game.textField.okAction = new Action(Strings.NEXT, new StepAction((byte) 2));
                return;
            case 2:
                // an empty field or 0 keeps the interval (0 would post the tips with no pause between them)
                try {
                    int seconds = Integer.parseInt(Game.textField.content.getText());
                    if (seconds > 0) {
                        TipRotator.intervalSeconds = seconds;
                    }
                } catch (NumberFormatException e) {
                }
                return;
        }
    }

}

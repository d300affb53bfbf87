package unnamed;

import main.Game;

// The card form's OK: with both fields filled, sends the card top-up -76 [card][serial][code] and goes back to the list
public class TextSubmitAction implements Action2 {
    private final TopUpListScreen owner;
    private final String card;
    private final TextInput[] fields;

    public TextSubmitAction(TopUpListScreen owner, String card, Option[] options) {
        this.owner = owner;
        this.card = card;
        fields = new TextInput[] {options[0].input, options[1].input};
    }

    public void execute() {
        if (!Resources.validate(fields)) {
            return;
        }
        Packet p = MessageFactory.getInstance();
        p.open((byte) -76);
        p.writeUtf(card);
        p.writeUtf(fields[0].getText());
        p.writeUtf(fields[1].getText());
        p.saveAndClose();
        owner.show();
        Game.showLoading();
    }
}

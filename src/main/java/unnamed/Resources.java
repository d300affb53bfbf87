package unnamed;

import main.Game;

// Checks the fields of a form before it is sent
public final class Resources {
    // the character picked on the map
    public static GameState selectedCharacter;
    // The account line of a read-only account
    public static String getStatusText() { return Strings.readOnlyStatus; }

    // The last line of an info panel
    public static String closeHint() {
        return Strings.closeHintText;
    }

    public static void reset() {
        Game.closeDialog();
    }

    // Every field must hold some text; an empty one shows the form's message
    public static boolean validate(TextInput[] fields) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getText().trim().length() == 0) {
                Game.showMessage(Strings.emptyFieldText);
                return false;
            }
        }
        return true;
    }
}

package unnamed;

import main.Game;

// Odds and ends of the forms: the character picked on the map, the read-only account's line and the check of a form's fields before it is sent
public final class Resources {
    // the character picked on the map
    public static GameState selectedCharacter;
    // The account line of a read-only account
    public static String getStatusText() { return Strings.readOnlyStatus; }

    // Every field must hold some text; an empty one shows the form's message
    public static boolean validate(TextInput[] fields) {
        // An empty array of fields passes.
        for (int i = 0; i < fields.length; i++) {
            // Text of spaces alone counts as empty, because of trim. Checking stops at the first
            // empty field, so one message shows.
            if (fields[i].getText().trim().length() == 0) {
                Game.showMessage(Strings.emptyFieldText);
                return false;
            }
        }
        return true;
    }
}

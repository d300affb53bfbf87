package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import main.GameMidlet;

// The map's chat form: OK sends the typed line, both keys go back to the game
public class TextFormListener implements CommandListener {
    private final Command ok;
    private final TextField field;

    public TextFormListener(Command ok, TextField field) {
        this.ok = ok;
        this.field = field;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == ok && field.getString().length() > 0) {
            CityMapScreen.getInstance().onInput(field.getString());
        }
        Display.getDisplay(GameMidlet.midlet).setCurrent(GameMidlet.canvas);
    }
}

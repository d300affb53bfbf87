package unnamed;

// A field of the card form: type 0 shows its text, type 1 (the card's code) hides it
public class Option {
    public final TextInput input = new TextInput();

    public Option() {
        input.init();
    }

    public void setType(int type) {
        input.masked = type == 1;
    }
}

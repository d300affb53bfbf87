package unnamed;

// Takes the text that the chat bar sends
public interface Drawable {

    void onInput(String text);
}

package unnamed;

import app.text.StringUnscrambler;

// Decodes the texts kept scrambled in the code
public class TextDecoder {
    public static TextDecoder instance = new TextDecoder();

    public String decode(char[] chars) {
        return StringUnscrambler.unscramble(chars);
    }
}

package app.text;

public class StringUnscrambler {
    
    /**
     * Unscrambles a string where each character is offset by (index % 10).
     */
    public static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] -= i % 10;
        }
        return new String(chars);
    }
    
}

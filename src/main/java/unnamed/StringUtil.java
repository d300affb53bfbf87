/*
 * Replaces every occurrence of a substring, scanning left to right without overlaps.
 */
package unnamed;

// String helpers CLDC lacks
public class StringUtil {
    public static String replace(String s, String from, String to) {
        StringBuffer b = new StringBuffer();
        int start = 0;
        // Each match appends the text before it plus the replacement, then resumes after the
        // match.
        for (int i; (i = s.indexOf(from, start)) >= 0; start = i + from.length()) {
            b.append(s.substring(start, i)).append(to);
        }
        return b.append(s.substring(start)).toString();
    }
}

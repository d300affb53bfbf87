/*
 * Holds the tools menu's texts as public static fields that are not final, so any of them may be
 * reassigned; the arrays are read by index, and several entries are pieces meant to be joined
 * around a number or stacked into lines.
 */
package unnamed;

// The texts of the farm's tools menu: the auto-helpers, their locked notice, settings, tips, help and clock
public class TextIds {
    public static String wateredMessage = "\u0110\u00e3 t\u01b0\u1edbi n\u01b0\u1edbc m\u1ecdi \u00f4 \u0111\u1ea5t.";
    public static String wateringStatus = "\u0110ang t\u01b0\u1edbi n\u01b0\u1edbc c\u00e1c \u00f4 \u0111\u1ea5t...";
    public static String alertMessage = "V\u1eadt ph\u1ea9m c\u00f2n \u0111\u1ee7, kh\u00f4ng c\u1ea7n mua th\u00eam.";
    /**
     * Ends with an open parenthesis, so whatever is shown inside it has to be appended after this
     * text.
     */
    public static String buffProgress = "\u0110ang ch\u1eefa b\u1ec7nh (";
    /**
     * Two labels, read by index 0 and 1.
     */
    public static String[] buttonLabels = {"Gieo h\u1ea1t", "\u0110\u00e3 thu ho\u1ea1ch. Gieo h\u1ea1t l\u1ea1i?"};
    /**
     * Ends with a space, and doneCountSuffix starts with one, so prefix + 3 + suffix puts a space
     * on either side of the 3.
     */
    public static String doneCountPrefix = "\u0110\u00e3 b\u00e1n ";
    public static String doneCountSuffix = " con v\u1eadt.";
    public static String doneMessage = "\u0110\u00e3 ch\u0103m s\u00f3c xong.";
    public static String doneText = "Xong";
    public static String firstBuffApplied = "\u0110\u00e3 ch\u1eefa b\u1ec7nh";
    public static String firstBuffMissing = "Thi\u1ebfu thu\u1ed1c";
    public static String growthApplied = "\u0110\u00e3 cho \u0103n t\u0103ng tr\u01b0\u1edfng";
    /**
     * Like buffProgress, ends with an open parenthesis for a value appended after it.
     */
    public static String growthProgress = "\u0110ang cho \u0103n t\u0103ng tr\u01b0\u1edfng (";
    public static String helpLabel = "H\u01b0\u1edbng d\u1eabn";
    /**
     * Five \n marks split it into six lines when it is drawn as multiline text.
     */
    public static String helpText = "Thu ho\u1ea1ch: h\u00e1i m\u1ecdi \u00f4 \u0111\u00e3 ch\u00edn.\nGieo h\u1ea1t: gieo h\u1ea1t \u0111\u00e3 ch\u1ecdn l\u00ean m\u1ecdi \u00f4 tr\u1ed1ng.\nT\u01b0\u1edbi n\u01b0\u1edbc: t\u01b0\u1edbi m\u1ecdi \u00f4 \u0111\u1ea5t.\nMua v\u1eadt ph\u1ea9m: mua cho \u0111\u1ee7 s\u1ed1 \u0111\u00e3 ch\u1ecdn.\nL\u1eb7p l\u1ea1i: g\u1eedi l\u1eddi m\u1eddi 1-10 l\u1ea7n.\nM\u1eb9o: hi\u1ec7n t\u1eebng d\u00f2ng m\u1eb9o sau m\u1ed7i kho\u1ea3ng th\u1eddi gian.";
    public static String helpTitle = "C\u00f4ng c\u1ee5 n\u00f4ng tr\u1ea1i";
    /**
     * Two prompts taken in turn; the first names the /n marker, which TipRotator.saveText replaces
     * with a real line break before it stores the tip text.
     */
    public static String[] tipPrompts = {"N\u1ed9i dung m\u1eb9o (/n: xu\u1ed1ng d\u00f2ng)", "Th\u1eddi gian (gi\u00e2y)"};
    public static String itemUsedBubble = "\u0110\u00e3 cho \u0103n";
    public static String nothingRipeMessage = "Kh\u00f4ng c\u00f3 \u00f4 n\u00e0o ch\u00edn.";
    public static String harvestingStatus = "\u0110ang thu ho\u1ea1ch...";
    /**
     * lockedHeader through lockedAdvice each end in \n and lockedFooter does not, so joined in
     * this order they make one notice with a line per part and no trailing break.
     */
    public static String lockedHeader = "Ch\u1ee9c n\u0103ng b\u1ecb kh\u00f3a.\n";
    public static String lockedReason = "T\u1ef1 \u0111\u1ed9ng ch\u0103m s\u00f3c c\u1ea7n gi\u1ea5y ph\u00e9p.\n";
    public static String lockedDetail = "B\u1ea3n n\u00e0y ch\u01b0a c\u00f3 gi\u1ea5y ph\u00e9p.\n";
    public static String lockedHint = "C\u00e1c c\u00f4ng c\u1ee5 kh\u00e1c v\u1eabn d\u00f9ng \u0111\u01b0\u1ee3c.\n";
    public static String lockedAdvice = "H\u00e3y ch\u0103m s\u00f3c t\u1eebng con v\u1eadt trong n\u00f4ng tr\u1ea1i.\n";
    public static String lockedFooter = "Xin c\u1ea3m \u01a1n!";
    /**
     * Three entries read by index; entry 2 is a sentence rather than a short label.
     */
    public static String[] menuTexts = {"Tr\u1edf v\u1ec1", "Tho\u00e1t", "H\u00e3y mua h\u1ea1t gi\u1ed1ng \u1edf c\u1eeda h\u00e0ng."};
    public static String menuTitle = "C\u00e0i \u0111\u1eb7t";
    public static String missingGrowthItem = "B\u1ea1n kh\u00f4ng c\u00f3 th\u1ee9c \u0103n t\u0103ng tr\u01b0\u1edfng.";
    public static String missingIconAItem = "B\u1ea1n kh\u00f4ng c\u00f3 thu\u1ed1c tr\u1eeb s\u00e2u.";
    public static String missingIconBItem = "B\u1ea1n kh\u00f4ng c\u00f3 thu\u1ed1c di\u1ec7t c\u1ecf.";
    public static String missingPlotItem = "B\u1ea1n kh\u00f4ng c\u00f3 ph\u00e2n b\u00f3n.";
    public static String musicLabel = "Nh\u1ea1c: b\u1eadt/t\u1eaft";
    public static String noneDoneText = "Kh\u00f4ng c\u00f3 con v\u1eadt n\u00e0o \u0111\u1ee7 l\u1edbn.";
    public static String notEnoughBubble = "Thi\u1ebfu th\u1ee9c \u0103n";
    /**
     * Three entries: a question ending in a question mark, then two shorter labels.
     */
    public static String[] notEnoughMenu = {"Kh\u00f4ng \u0111\u1ee7 v\u1eadt ph\u1ea9m. Mua th\u00eam?", "Mua", "B\u1ecf qua"};
    public static String notFullText = "Ch\u01b0a no";
    public static String notReadyBubble = "Ch\u01b0a \u0111\u00f3i";
    public static String notReadyText = "Ch\u01b0a l\u1edbn";
    public static String nothingDoneMessage = "Kh\u00f4ng c\u00f3 g\u00ec c\u1ea7n l\u00e0m.";
    public static String noSeedsMessage = "B\u1ea1n kh\u00f4ng c\u00f3 h\u1ea1t gi\u1ed1ng.";
    public static String pleaseWaitText = "Vui l\u00f2ng ch\u1edd...";
    /**
     * Entries 0 and 1 both name the 1 to 10 range; entry 4 ends with a space and entry 5 starts
     * with one, so 4 + 7 + 5 reads with the 7 spaced on both sides.
     */
    public static String[] requestTexts = {"S\u1ed1 l\u1ea7n (1-10)", "S\u1ed1 l\u1ea7n ph\u1ea3i t\u1eeb 1 \u0111\u1ebfn 10.", "\u0110ang g\u1eedi...", "M\u1eddi c\u00e1c b\u1ea1n gh\u00e9 th\u0103m n\u00f4ng tr\u1ea1i c\u1ee7a t\u00f4i!", "\u0110\u00e3 g\u1eedi ", " l\u1ea7n."};
    public static String secondBuffApplied = "\u0110\u00e3 tr\u1ecb b\u1ec7nh";
    public static String secondBuffMissing = "Thi\u1ebfu thu\u1ed1c tr\u1ecb";
    public static String shopMenu = "C\u1eeda h\u00e0ng";
    /**
     * Six entries, read by index 0 to 5.
     */
    public static String[] timeLabels = {"Khuya r\u1ed3i, \u0111i ng\u1ee7 th\u00f4i!", "Ch\u00e0o bu\u1ed5i s\u00e1ng!", "Ch\u00e0o bu\u1ed5i tr\u01b0a!", "Ch\u00e0o bu\u1ed5i chi\u1ec1u!", "Ch\u00e0o bu\u1ed5i t\u1ed1i!", "\u0110\u00eam \u0111\u00e3 khuya!"};
    public static String toolsLabel = "C\u00f4ng c\u1ee5";
    /**
     * Twelve labels over three lines of source, read by index 0 to 11.
     */
    public static String[] toolLabels = {"Thu ho\u1ea1ch h\u1ebft", "Gieo h\u1ea1t h\u1ebft", "T\u01b0\u1edbi n\u01b0\u1edbc m\u1ecdi \u00f4", "T\u1ef1 ch\u0103m s\u00f3c",
            "B\u00e1n th\u00fa \u0111\u00e3 l\u1edbn", "Mua \u0111\u1ee7 v\u1eadt ph\u1ea9m", "Mua ph\u00e2n b\u00f3n", "L\u1eb7p l\u1ea1i l\u1eddi m\u1eddi",
            "Gi\u1eef k\u1ebft n\u1ed1i: b\u1eadt/t\u1eaft", "S\u1eeda m\u1eb9o", "\u0110\u1ed3ng h\u1ed3", "C\u00e0i \u0111\u1eb7t"};
    public static String tipsOffLabel = "T\u1eaft m\u1eb9o";
    public static String tipsOnLabel = "B\u1eadt m\u1eb9o";
    public static String unsupportedBubble = "Kh\u00f4ng h\u1ed7 tr\u1ee3";
    public static String useItemPrompt = "S\u1ed1 l\u01b0\u1ee3ng";
    public static String workingStatus = "\u0110ang ch\u0103m s\u00f3c...";
}

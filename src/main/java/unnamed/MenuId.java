/*
 * Reassignable public texts. START and STOP are status lines, dialogLabels are three button
 * captions, and the msg fields report how the plant-all round ended.
 */
package unnamed;

// The texts of the plant-all round and of the keep-online loop
public class MenuId {
    public static String START = "\u0110ang gi\u1eef k\u1ebft n\u1ed1i...";
    public static String STOP = "\u0110\u00e3 d\u1eebng gi\u1eef k\u1ebft n\u1ed1i.";
    public static String[] dialogLabels = {"OK", "\u0110\u00f3ng", "Mua h\u1ea1t"};
    public static String msgAssigned = "\u0110\u00e3 gieo h\u1ea1t l\u00ean c\u00e1c \u00f4 tr\u1ed1ng.";
    public static String msgNoPlot = "Kh\u00f4ng c\u00f2n \u00f4 tr\u1ed1ng.";
    public static String msgNotEnough = "Kh\u00f4ng \u0111\u1ee7 h\u1ea1t gi\u1ed1ng cho m\u1ecdi \u00f4.";
    public static String msgWorking = "\u0110ang gieo h\u1ea1t...";
}

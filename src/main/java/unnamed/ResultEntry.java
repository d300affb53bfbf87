package unnamed;

// One prize of a lucky-wheel spin (-64): kind 1 item value (label: its level), 2 points amount, 3 xp points, 4 coins bonus; x, y where it shows
public class ResultEntry {
    public byte kind;
    public short value;
    public String label;
    public int amount, points, bonus, x, y;
}

package unnamed;

// The account of a player: its id, name, money (xu, lượng, xèng) and status text
public class GameState {
    public int level;
    public String text;
    public int[] amounts = new int[3];
    public String detail;
}

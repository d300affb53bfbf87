package unnamed;

// A card the player holds, and how many
public class CardInfo {

    public int id;

    public int count;
}

package unnamed;

// A player's attributes: level, rank, stamina, mana, agility, luck, charm
public class TradeInfo {
    public byte agility;
    public byte charm;
    public short level;
    public byte luck;
    public byte mana;
    public byte rank;
    public byte stamina;
}

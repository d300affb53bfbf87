package unnamed;

class MathUtil implements Action2 {

    private GameData gameData;
    private ItemDef itemDef;
    private int quantity;

    MathUtil(GameData gameData, ItemDef itemDef, int quantity) {
        this.gameData = gameData;
        this.itemDef = itemDef;
        this.quantity = quantity;
    }

    @Override
    public final void execute() {
        GameData.setPending(gameData, (byte) 3, itemDef.id);

        Network.getInstance().useItem(GameData.userId, quantity, itemDef.id);
    }

	MathUtil() {
	}

	// Returns the count of the card with the given id, or 0 if there is none
    public static int countOf(int id) {
        for (int i = 0; i < GameData.cards.size(); i++) {
            CardInfo info;
            if ((info = (CardInfo) GameData.cards.elementAt(i)).id == id) {
                return info.count;
            }
        }
        return 0;
    }
}

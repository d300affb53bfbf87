package unnamed;

// Uses an item on the selected map object
final class ApplyEffectAction implements Action
{

    // Item definition
    private final ItemDef itemDef;

    private final CardInfo cardInfo;

    private GameData gameData;

    ApplyEffectAction(GameData gameData, ItemDef itemDef, CardInfo cardInfo)
    {
        this.gameData = gameData;
        this.itemDef = itemDef;
        this.cardInfo = cardInfo;
    }

    @Override
	public void execute()
    {
        // Nothing selected
        if (World.selected == null)
        {
            return;
        }

        // Type 4 items are used on the selected animal
        if (itemDef.type == 4)
        {
            GameData.setPending(gameData, (byte) 4, cardInfo.id);

            gameData.animal = (Animal) World.selected;

            // Update animal state
            gameData.animal.fed = true;
            gameData.animal.fedTime = Game.currentTime();
        }

        // Send to server
        Network.getInstance().useItem(GameData.userId, ((GameState) World.selected).objectId, cardInfo.id);
    }
}

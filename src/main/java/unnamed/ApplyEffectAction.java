package unnamed;

import main.Game;

// Uses an item on the selected map object
final class ApplyEffectAction implements Action2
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
        if (Board.selectedEntity == null)
        {
            return;
        }

        // Type 4 items are used on the selected animal
        if (itemDef.targetType == 4)
        {
            // Kind 4 is recorded as pending with the card id before the use request below is sent.
            GameData.setPending(gameData, (byte) 4, cardInfo.id);

            // The selection must be an Animal whenever the item targets type 4, or this cast
            // throws.
            gameData.animal = (Animal) Board.selectedEntity;

            // Update animal state
            gameData.animal.paused = true;
            // pausedAt holds the game-clock time at which the pause began.
            gameData.animal.pausedAt = Game.getTime();
        }

        // Send to server
        Network.getInstance().requestUseItem(GameData.userId, ((MovingSprite2) Board.selectedEntity).id, cardInfo.id);
    }
}

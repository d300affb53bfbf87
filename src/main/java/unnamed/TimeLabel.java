/*
 * Draws the current craft panel: the icon of the recipe's drop, the time left just below the icon
 * and the drop's title under that.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

final class TimeLabel extends Action {

    TimeLabel(String text, BaseScreen s) {
        super(text, 2, s);
    }

    public final void draw(Graphics g, int x, int y) {
        Drop drop = Cleanup.findDrop(FarmScreen.craftRecipe);
        GameItem item = FarmScreen.getItemDef(drop.itemId);
        ItemRegistry.drawItem(g, item.iconId, Game.display.width / 2, ItemGridScreen.panelHeight / 2 - 30, 3);
        Game.font.drawText(g, drop.title, Game.display.width / 2, ItemGridScreen.panelHeight / 2 - 30 + 5 + ItemRegistry.get(item.iconId).height / 2 + BaseScreen.spacingBase + 2, 2);
        String timeText = "";
        // 3725 seconds gives 1:02:05, 65 gives 1:05 and 9 gives 9; minutes and seconds get a
        // leading zero only after a larger unit.
        int h = FarmScreen.craftSecondsLeft / 3600;
        FontStyle fs = Game.timeFont;
        if (h > 0) {
            timeText += h + ":";
        }
        int m = (FarmScreen.craftSecondsLeft - h * 3600) / 60;
        if (m > 0 || h > 0) {
            if (h > 0 && m < 10) {
                timeText += "0";
            }
            timeText += m + ":";
        }
        int s = FarmScreen.craftSecondsLeft - h * 3600 - m * 60;
        if ((m > 0 || h > 0) && s < 10) {
            timeText += "0";
        }
        timeText += s;
        // Zero shows Strings.ZERO_TIME in the normal font instead.
        if (FarmScreen.craftSecondsLeft == 0) {
            timeText = Strings.ZERO_TIME;
            fs = Game.font;
        }
        fs.drawText(g, timeText, Game.display.width / 2, ItemGridScreen.panelHeight / 2 - 30 + 5 + ItemRegistry.get(item.iconId).height / 2, 2);
    }
}

/*
 * A button that draws its item icon centred in a layout cell. When run while its action id equals
 * the layout's selected index, it replaces the layout's text lines with the item's rarity-prefixed
 * label, formatted price, level and the user's detail.
 */
package unnamed;

import main.Game;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

final class ItemButton extends Button
{
    private final ItemRef icon;
    private final int actionId;
    
    ItemButton(final String label, final Action action, final ItemRef icon, final int actionId) {
        super(label, action);
        this.icon = icon;
        this.actionId = actionId;
    }
    
    public final void drawIcon(final Graphics g, final int x, final int y) {
        this.icon.drawSelf(g, x + Layout.cellSize / 2, y + Layout.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
    
    public final void run() {
        if (this.actionId == Layout.selectedIndex) {
            Layout.clearLines();
            String s = "";
            // Grades 20 and 10 pick a rarity prefix; any other grade leaves the prefix empty, so
            // only the label shows.
            if (this.icon.grade == 20) {
                s = Strings.rarityHigh;
            }
            else if (this.icon.grade == 10) {
                s = Strings.rarityMid;
            }
            Layout.addLine(new StringBuffer(String.valueOf(s)).append(this.icon.label).toString());
            Layout.addLine(Game.formatPrice(this.icon.prices[0], this.icon.prices[1], false));
            Layout.addLine(new StringBuffer(String.valueOf(Strings.valuePrefixes[0])).append(this.icon.level).toString());
            Layout.addLine(new StringBuffer(String.valueOf(Strings.detailPrefix)).append(GameMidlet.user.detail).toString());
        }
    }
}

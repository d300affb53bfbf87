package unnamed;

import main.Game;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

final class ItemButton extends Button
{
    private final ItemRef icon;
    private final int actionId;
    
    ItemButton(final String s, final Action action, final ItemRef icon, final int actionId) {
        super(s, action);
        this.icon = icon;
        this.actionId = actionId;
    }
    
    public final void drawIcon(final Graphics graphics, final int n, final int n2) {
        this.icon.drawSelf(graphics, n + Layout.cellSize / 2, n2 + Layout.cellSize / 2, 3);
    }
    
    public final void run() {
        if (this.actionId == Layout.selectedIndex) {
            Layout.clearLines();
            String s = "";
            if (((ItemRef)this.icon).pivotX == 20) {
                s = Strings.rarityHigh;
            }
            else if (((ItemRef)this.icon).pivotX == 10) {
                s = Strings.rarityMid;
            }
            Layout.addLine(new StringBuffer(String.valueOf(s)).append(this.icon.label).toString());
            Layout.addLine(Game.formatPrice(((ItemRef)this.icon).bounds[0], ((ItemRef)this.icon).bounds[1], false));
            Layout.addLine(new StringBuffer(String.valueOf(Strings.valuePrefixes[0])).append(((SpriteRenderer)this.icon).frameWidth).toString());
            Layout.addLine(new StringBuffer(String.valueOf(Strings.detailPrefix)).append(GameMidlet.user.detail).toString());
        }
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

// Service tab of the craft grid: collects the crafted item when ready, else offers to finish it now; shows the time left
final class ServiceOption extends Action {

    ServiceOption(String label, FarmScreen farm) {
        super(label, new TypedConfirmCallback((byte) 2));
    }

    public void draw(Graphics g, int x, int y) {
        int t = FarmScreen.healTimer;
        Game.font.drawText(g, t == 0 ? label : new StringBuffer(label).append(" ").append(t / 60).append(":").append(t % 60).toString(), Game.centerX, y + ItemGridScreen.cellSize, 2);
    }
}

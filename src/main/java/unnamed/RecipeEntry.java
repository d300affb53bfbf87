package unnamed;

import javax.microedition.lcdui.Graphics;

// A craft recipe in the grid: its icon; selecting it crafts
public class RecipeEntry extends Button {
    private final Recipe recipe;
    private final int index;

    public RecipeEntry(String label, CraftCallback callback, Recipe recipe, int index) {
        super(label, callback);
        this.recipe = recipe;
        this.index = index;
    }

    public void draw(Graphics g, int x, int y) {
        g.drawImage(recipe.icon, x + ItemGridScreen.cellSize / 2, y + ItemGridScreen.cellSize / 2, 3);
    }

    public void run() {
        if (index == ItemGridScreen.selectedIndex && ItemGridScreen.dirty) {
            ItemGridScreen.reset();
            ItemGridScreen.addMessage(recipe.name);
        }
    }
}

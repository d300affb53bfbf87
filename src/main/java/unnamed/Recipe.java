package unnamed;

import javax.microedition.lcdui.Image;

// A craft recipe: its id and what it makes
public class Recipe {
    public int id;
    public String name;
    public Image icon;
}

package unnamed;

import javax.microedition.lcdui.Image;

// Images kept between the screens that show them
public final class ImageCache {

    public static Image logoImage;
}

/*
 * Integer helpers for random numbers and for whole-degree trigonometry, with results scaled by
 * 1024. The same class is also an action: it marks a pending use (type 3) of an item and asks the
 * server to use that item with the stored quantity.
 */
package unnamed;

class MathUtil implements Action2 {
    public static final java.util.Random random = new java.util.Random();
    public static String altLabelFile;
    private static final java.util.Random rnd = new java.util.Random();
    // sin of 0..90 degrees, scaled by 1024
    private static final short[] SIN = new short[91];

    static {
        for (int i = 0; i <= 90; i++) {
            // Each entry is rounded to the nearest whole number: sin 30 gives 512 and sin 90 gives
            // 1024.
            SIN[i] = (short) (Math.sin(Math.toRadians(i)) * 1024 + 0.5);
        }
    }

    public static int abs(int v) {
        return v < 0 ? -v : v;
    }

    // A random number in [0, n)
    public static int random(int n) {
        return rnd.nextInt(n);
    }

    // A random number in [a, b]
    public static int randomBetween(int a, int b) {
        return a + rnd.nextInt(b - a + 1);
    }

    // Either a or b
    public static int randomRange(int a, int b) {
        return rnd.nextInt(2) == 0 ? a : b;
    }

    public static int wrapAngle(int a) {
        a %= 360;
        return a < 0 ? a + 360 : a;
    }

    public static int sin(int a) {
        a = wrapAngle(a);
        // Folds the wrapped angle into 0..90 by quadrant: 210 reads SIN[30] and negates it, which
        // gives -512.
        return a <= 90 ? SIN[a] : a <= 180 ? SIN[180 - a] : a <= 270 ? -SIN[a - 180] : -SIN[360 - a];
    }

    public static int cos(int a) {
        return sin(a + 90);
    }

    // Angle in degrees (0..359) of the vector (x, y)
    public static int atan2(int x, int y) {
        int ax = abs(x), ay = abs(y), a = 0;
        // Steps a up to the first degree whose tangent reaches ay/ax, comparing cross products
        // instead of dividing. The next test steps back one degree when the earlier degree lies
        // closer.
        while (a < 90 && SIN[a] * ax < SIN[90 - a] * ay) {
            a++;
        }
        if (a > 0 && SIN[91 - a] * ay - SIN[a - 1] * ax < SIN[a] * ax - SIN[90 - a] * ay) {
            a--;
        }
        // Mirrors the first-quadrant angle into the right quadrant: x = -1, y = -1 gives 45, then
        // 135, then -135, which wraps to 225.
        if (x < 0) {
            a = 180 - a;
        }
        return wrapAngle(y < 0 ? -a : a);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        // The squares are taken in double so that large differences do not overflow int.
        return (int) Math.sqrt((double) (x2 - x1) * (x2 - x1) + (double) (y2 - y1) * (y2 - y1));
    }

    public static javax.microedition.lcdui.Image decodeImage(byte[] data) {
        return javax.microedition.lcdui.Image.createImage(data, 0, data.length);
    }

    public static javax.microedition.lcdui.Image crop(int x, int y, int w, int h, javax.microedition.lcdui.Image src) {
        return javax.microedition.lcdui.Image.createImage(src, x, y, w, h, 0);
    }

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

        // quantity is passed as the second argument, the place where ApplyEffectAction sends a
        // target id.
        Network.getInstance().requestUseItem(GameData.userId, quantity, itemDef.id);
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

package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

public class HouseTest {

    /**
     * Reads the queue's private packet list by reflection and checks only its last packet, so the
     * call under test must be the last to send; an empty list makes lastElement throw.
     */
    private static DataInputStream lastSent(int type) throws Exception {
        Field field = PacketQueue.class.getDeclaredField("packets");
        field.setAccessible(true);
        Packet packet = (Packet) ((Vector) field.get(Factory.getInstance().queue)).lastElement();
        assertEquals(type, packet.type);
        return new DataInputStream(new ByteArrayInputStream(packet.getData()));
    }

    // Removing an object sends its item, its tile (not its pixels) and its orientation
    @Test
    public void removingAnObjectSendsItsTile() throws Exception {
        MapObject o = new MapObject();
        o.imageId = 305;
        o.x = 48;
        o.y = 72;
        o.orientation = 2;
        new ConfirmAction2(o).execute();
        DataInputStream in = lastSent(-66);
        // The body is the item as a short, then column 2 and row 3 taken from pixels 48 and 72,
        // then the orientation.
        assertEquals(305, in.readShort());
        assertEquals(2, in.readByte());
        assertEquals(3, in.readByte());
        assertEquals(2, in.readByte());
    }

    // A shop menu that is not cached is asked for by its id; a cached one shows, and its entry asks for the next id
    @Test
    public void shopMenusComeFromTheCacheOrTheServer() throws Exception {
        Device.init();
        ShopScreen shop = ShopScreen.getInstance();
        shop.openShop("1-2");
        assertEquals("1-2", lastSent(-81).readUTF());
        // Caching the menu under the same id makes the second open show it instead of sending -81
        // again.
        ShopScreen.shopCache.put("1-2", new byte[] {1, 0, 1, 'A', 0, 5, '1', '-', '2', '-', '3'});
        shop.openShop("1-2");
        assertEquals(ListMenu.getInstance(), main.Game.activeScreen);
        ListMenu.getInstance().onNavigate(0);
        assertEquals("1-2-3", lastSent(-81).readUTF());
    }
}

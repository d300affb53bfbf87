/*
 * Checks that `Cleanup.readItemTables` reads one byte buffer into the farm's tables in order. The
 * values then come back through `ItemDb`, `FarmScreen` and `Cleanup`'s lookups, and
 * `Cleanup.phase` is checked afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class FarmDataTest {

    // 55 fills the farm's tables in order (seeds, animals, buildings, items, recipes); a recipe's drop is found by its id
    @Test
    public void itemTablesAreReadInOrder() throws Exception {
        Device.init();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeShort(4);
        out.writeUTF("Corn");
        out.writeUTF("");
        out.writeInt(10);
        out.writeInt(1);
        out.writeShort(2);
        out.writeShort(-1);
        out.writeShort(3);
        // Read back as the crop's `output`, 20.
        out.writeShort(20);
        out.writeShort(0);
        out.writeBoolean(false);
        out.writeBoolean(true);
        out.writeByte(1);
        // Read back as the crop's first stage frame, 9.
        out.writeShort(9);
        out.writeByte(1);
        out.writeShort(60);
        out.writeShort(61);
        out.writeByte(1);
        out.writeUTF("Hen");
        out.writeInt(50);
        out.writeInt(5);
        out.writeShort(8);
        out.writeShort(700);
        out.writeByte(3);
        out.writeByte(4);
        out.writeByte(2);
        out.writeShort(701);
        // Read back as `stageImages[1]`.
        out.writeShort(702);
        // The 2 and 3 frame the six bytes that follow as 2 rows of 3, so `frameMap[1][2]` is the
        // sixth byte, 5.
        out.writeByte(2);
        out.writeByte(3);
        out.write(new byte[] {0, 1, 2, 3, 4, 5});
        // A zero here leaves the buildings table empty, as asserted below.
        out.writeByte(0);
        out.writeByte(1);
        out.writeShort(111);
        out.writeUTF("Manure");
        out.writeByte(5);
        out.writeByte(4);
        // Read back as the item's `coinPrice`, 30.
        out.writeInt(30);
        out.writeInt(0);
        out.writeBoolean(true);
        out.writeShort(900);
        out.writeByte(1);
        out.writeShort(2);
        // The recipe with id 2 yields item 120, needing 3 of its one ingredient.
        out.writeUTF("Cake");
        out.writeShort(120);
        out.writeByte(1);
        out.writeShort(1);
        out.writeShort(3);
        Cleanup.readItemTables(bytes.toByteArray());

        assertEquals(20, ItemDb.findCrop(4).output);
        assertEquals(9, ItemDb.findCrop(4).stageFrames[0]);
        ItemInfo hen = ItemDb.findAnimal(60);
        assertEquals(3, hen.renderMode);
        assertEquals(702, hen.stageImages[1]);
        assertEquals(5, hen.frameMap[1][2]);
        assertEquals(0, ItemDb.buildingDefs.size());
        assertEquals(30, FarmScreen.findItemDef(111).coinPrice);
        assertEquals(900, FarmScreen.getItemDef((short) 111).iconId);
        assertEquals(120, Cleanup.findDrop((short) 2).itemId);
        assertEquals(3, Cleanup.findDrop((short) 2).ingredientAmounts[0]);
        // Only id 2 was written, so id 3 finds nothing.
        assertNull(Cleanup.findDrop((short) 3));
        assertEquals(3, Cleanup.phase);
    }
}

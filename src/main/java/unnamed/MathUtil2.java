package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MathUtil2 {

    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    // A PNG sent by the server
    public static Image createImage(byte[] data) {
        return Image.createImage(data, 0, data.length);
    }

    // Keeps data as the one record of the store name, in place of what it held
    public static void saveRecord(String name, byte[] data) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            try {
                rs.addRecord(data, 0, data.length);
            } finally {
                rs.closeRecordStore(); // also when the store is full
            }
        } catch (Exception e) {
        }
    }
}

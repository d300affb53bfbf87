package unnamed;

import javax.microedition.rms.RecordStore;

public final class MathUtil2 {

    // Keeps data as the one record of the store name, in place of what it held
    public static void saveRecord(String name, byte[] data) {
        // Deleting first leaves data as record 1 on its own. A store that does not exist yet makes
        // the delete throw, and that is ignored.
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
        // A failure to open or add is swallowed, so the caller gets no sign that the data was not
        // kept.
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

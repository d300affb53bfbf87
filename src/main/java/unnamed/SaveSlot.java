package unnamed;

import javax.microedition.rms.RecordStore;

// Keeps the account that logged in on the phone (record store "save"), for the next login
public final class SaveSlot {
    public static void save() {
        try {
            RecordStore rs = RecordStore.openRecordStore("save", true);
            try {
                // The account is kept as UTF-8 bytes.
                byte[] b = Session.getInstance().account.getText().getBytes("UTF-8");
                // The first record of a store gets id 1, so later saves overwrite that one record.
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(b, 0, b.length);
                } else {
                    rs.setRecord(1, b, 0, b.length);
                }
            } finally {
                rs.closeRecordStore(); // also when the store is full or there is no account
            }
        } catch (Exception e) {
            // Failures are only printed. The previous saved account, if any, stays.
            e.printStackTrace();
        }
    }
}

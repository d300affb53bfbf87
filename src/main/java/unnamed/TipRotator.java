package unnamed;

import javax.microedition.rms.RecordStore;

import main.GameMidlet;

// Tips on (true) or off: while on, the lines of the player's tip text show over the player, one every intervalSeconds.
// The text is kept in the record store storageKey; "/n" typed in it is a line break
public class TipRotator implements Action2, Runnable {
    /**
     * Also the base of each line's speech duration: 30 gives 600.
     */
    public static int intervalSeconds = 30;

    public static boolean running;

    /**
     * Name of the record store that holds the tip text.
     */
    public static String storageKey = "tips";

    // The thread that posts the tips: one turned off and on again while it slept leaves them to the newer one
    private static Thread thread;

    private final boolean on;

    public TipRotator(boolean on) {
        this.on = on;
    }

    public void execute() {
        if (!on) {
            // The running thread ends after its current sleep.
            running = false;
        } else if (!running) {
            // Already running: a second turn-on starts no second thread.
            running = true;
            (thread = new Thread(this)).start();
        }
    }

    public void run() {
        String text = loadText(storageKey);
        // Sleeps after each line; with no stored text the loop never runs and running goes back to
        // false.
        for (int start = 0; running && text != null; Sleeper.sleep(intervalSeconds * 1000)) {
            // An older thread returns here without touching running, so the newer thread keeps
            // going.
            if (thread != Thread.currentThread()) {
                return;
            }
            // Lines cycle: for "a\nb", "a" shows, start becomes 2, "b" shows, then start goes back
            // to 0. Text ending in "\n" shows an empty line before starting over.
            int end = text.indexOf('\n', start);
            GameMidlet.current.addSpeech(intervalSeconds * 20, text.substring(start, end < 0 ? text.length() : end), (byte) 0);
            start = end < 0 ? 0 : end + 1;
        }
        running = false;
    }

    public static String loadText(String key) {
        try {
            RecordStore rs = RecordStore.openRecordStore(key, true);
            // Only record 1 is used, the first id in a new store; an empty store gives null, which
            // turns tips off.
            String text = rs.getNumRecords() > 0 ? new String(rs.getRecord(1), "UTF-8") : null;
            rs.closeRecordStore();
            return text;
        } catch (Exception e) {
            // Any failure also reads as no text.
            return null;
        }
    }

    public static void saveText(String text) {
        try {
            // The typed "/n" becomes a real line break here, so run can split on '\n'.
            byte[] data = StringUtil.replace(text, "/n", "\n").getBytes("UTF-8");
            RecordStore rs = RecordStore.openRecordStore(storageKey, true);
            try {
                // Record 1 is overwritten, so the store only ever holds one text.
                if (rs.getNumRecords() > 0) {
                    rs.setRecord(1, data, 0, data.length);
                } else {
                    rs.addRecord(data, 0, data.length);
                }
            } finally {
                rs.closeRecordStore(); // also when the store is full
            }
        } catch (Exception e) {
        }
    }
}

package unnamed;

// Pauses the helper threads between their requests
public class Sleeper {
    /**
     * An interrupt ends the wait early and is dropped, so the caller goes on as if the time had
     * passed.
     */
    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}

/*
 * Polls every 100 ms until the task's factory stops connecting or timeout ms pass. If it is still
 * connecting, it sets the shared cancelled flag, cleans up and tells any listener the connection
 * failed.
 */
package unnamed;

// Gives up a connection that has not opened within its time
final class ConnectWatchdog implements Runnable {

    /**
     * One value shared by every watchdog: 15 seconds.
     */
    static long timeout = 15000L;

    private final ConnectTask task;

    ConnectWatchdog(ConnectTask task) {
        this.task = task;
    }

    public void run() {
        long end = System.currentTimeMillis() + timeout;
        while (task.factory.connecting && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }
        if (task.factory.connecting) {
            Factory.cancelled = true;
            task.factory.cleanup();
            if (task.factory.listener != null) {
                task.factory.listener.onConnectFailed();
            }
        }
    }
}

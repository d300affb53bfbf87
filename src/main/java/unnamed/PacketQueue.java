package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Queue of outgoing packets, sent in order by a background thread
 * once the connection has its key.
 */
final class PacketQueue implements Runnable {

    // Queue to store packets
    private final Vector packets;

    // Network factory reference
    private Factory factory;

    /**
     * Create new packet queue
     *
     * @param factory Network factory
     */
    public PacketQueue(Factory factory) {
        this.factory = factory;
        this.packets = new Vector();
    }

    /**
     * Add packet to delivery queue
     */
    public void enqueue(Packet packet) {
        packets.addElement(packet);
    }

    /**
     * Processing thread: takes packets from queue and sends them through the factory
     */
    public void run() {
        try {
            while (factory.running) {
                if (factory.encrypted) {
                    while (packets.size() > 0) {
                        Packet packet = (Packet) packets.elementAt(0);
                        packets.removeElementAt(0);
                        factory.sendPacket(packet);
                    }
                }
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException ignored) {
                }
            }
        } catch (IOException e) {
			e.printStackTrace();
		}
    }
}

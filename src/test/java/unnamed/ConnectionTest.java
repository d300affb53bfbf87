/*
 * Tests `Factory`'s socket connection against a local `ServerSocket` on a free port, with
 * `Recorder` standing in as the listener for packets and connection events. The tests cover the
 * handshake, how the key is derived from it, and how each byte is encrypted or decrypted in both
 * directions. They also check that a stale reader thread leaves a newer connection alone and that
 * a refused connection is reported. Reader-side results arrive on another thread, so `waitFor`
 * polls for them. The `@After` method disconnects the shared singleton so that each test starts
 * unconnected.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class ConnectionTest {

    /**
     * Records every callback. The reader thread writes these fields while the test thread polls
     * them through `waitFor`.
     */
    static final class Recorder implements PacketListener {
        final Vector packets = new Vector();
        boolean failed, disconnected;

        public void onPacket(Packet packet) {
            packets.addElement(packet);
        }

        public void onConnectFailed() {
            failed = true;
        }

        public void onDisconnected() {
            disconnected = true;
        }
    }

    /**
     * Polls up to 300 times, 50 ms apart (about 15 seconds), and then asserts. A condition that
     * never turns true fails the test instead of hanging it.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @After
    public void close() {
        // `Factory` is a singleton, so a connection left open would carry into the next test.
        Factory.getInstance().disconnect();
    }

    // The key is each sent byte XORed with the one before it; every byte each way goes through the key in turn
    @Test
    public void keyDerivationAndFraming() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Factory factory = Factory.getInstance();
            Recorder recorder = new Recorder();
            factory.listener = recorder;
            // a disconnect while a packet was read: the reader's next byte finds no key, after cleanup
            factory.cleanup();
            // The `NullPointerException` is expected here and swallowed; the connect that follows
            // must still work after it.
            try {
                factory.decrypt((byte) 0);
            } catch (NullPointerException e) {
            }
            factory.connect("socket://localhost:" + server.getLocalPort());
            Socket socket = server.accept();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // The client opens with the byte -27 and a short 0.
            assertEquals(-27, in.readByte());
            assertEquals(0, in.readShort());
            // The reply's last three bytes, 1, 2 and 4, give the key 1, 3, 7 used below.
            out.write(new byte[] {-27, 0, 4, 3, 1, 2, 4});
            // key 1, 1^2 = 3, 3^4 = 7: type 5, size 1, body 9
            out.write(new byte[] {5 ^ 1, 0 ^ 3, 1 ^ 7, 9 ^ 1});
            out.flush();
            waitFor(() -> recorder.packets.size() == 1);
            Packet packet = (Packet) recorder.packets.elementAt(0);
            assertEquals(5, packet.type);
            assertEquals(9, packet.input().readByte());

            // Body 0x0102 is the bytes 1 and 2, so the framed packet is type 6, size 0 and 2, then
            // 1 and 2.
            Packet reply = new Packet((byte) 6);
            reply.output().writeShort(0x0102);
            factory.handlePacket(reply);
            byte[] sent = new byte[5];
            in.readFully(sent);
            // Outgoing bytes also start at the key's first byte, whatever was read before. They
            // wrap after the third: 6^1, 0^3, 2^7, then 1^1 and 2^3.
            assertArrayEquals(new byte[] {6 ^ 1, 0 ^ 3, 2 ^ 7, 1 ^ 1, 2 ^ 3}, sent);
            socket.close();
        }
    }

    // A reader that wakes after a new connection has started (a drop, then a quick login) leaves that one alone
    @Test
    public void aLateOldReaderLeavesTheNewConnectionAlone() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Factory factory = Factory.getInstance();
            Recorder recorder = new Recorder();
            factory.listener = recorder;
            // Cleared first, so that the wait below sees the reader started by this connect.
            factory.readerThread = null;
            factory.connect("socket://localhost:" + server.getLocalPort());
            Socket old = server.accept();
            waitFor(() -> factory.readerThread != null);
            Thread oldReader = factory.readerThread;
            factory.running = false; // the old reader is still in its read
            factory.connect("socket://localhost:" + server.getLocalPort());
            Socket now = server.accept();
            // Waits until the second connect has its own reader before the old one is woken.
            waitFor(() -> factory.readerThread != oldReader);
            // Closing the old socket makes the old reader's blocked read fail. That reader must
            // then report neither failure nor disconnect.
            old.close();
            oldReader.join(2000);
            assertFalse(recorder.failed || recorder.disconnected);
            assertTrue(factory.isConnected());
            now.close();
        }
    }

    @Test
    public void connectFailedIsReported() throws Exception {
        int port;
        // The socket is closed again at once, so nothing listens on the port when `connect` tries
        // it.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Recorder recorder = new Recorder();
        Factory.getInstance().listener = recorder;
        Factory.getInstance().connect("socket://localhost:" + port);
        // The failure comes through the listener asynchronously, not from `connect` itself.
        waitFor(() -> recorder.failed);
    }
}

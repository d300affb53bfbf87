package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

/**
 * The connection to the server. A packet is framed as [type][size:2][body]; once the server's -27
 * has given the key, every byte each way is XORed with the key, each direction keeping its own place in it.
 */
public final class Factory implements Listener {

    private static Factory instance;

    static boolean cancelled;

    public PacketListener listener;

    SocketConnection connection;

    DataInputStream input;

    DataOutputStream output;

    PacketQueue queue = new PacketQueue(this);

    Thread readerThread;

    boolean connecting, running, encrypted;

    long connectTime;

    byte[] key;

    private int readIndex, writeIndex;

    int bytesSent, bytesReceived;

    public String trafficText = "0.0Kb";

    public static Factory getInstance() {
        if (instance == null) {
            instance = new Factory();
        }
        return instance;
    }

    // Opens the connection in the background (ConnectTask), unless it is open or opening
    public void connect(String url) {
        // A second call while running does nothing.
        if (!running) {
            // each connection's key starts at its first byte: the last connection's reader may have moved on after cleanup
            readIndex = writeIndex = 0;
            new Thread(new ConnectTask(this, url)).start();
        }
    }

    public boolean isConnected() {
        return connection != null && running;
    }

    // Queues a packet; the queue sends it once the key has come
    public void handlePacket(Packet packet) {
        queue.enqueue(packet);
    }

    /**
     * Synchronized, so two senders cannot interleave their bytes or the key position.
     */
    public synchronized void sendPacket(Packet packet) throws IOException {
        byte[] data = packet.getData();
        output.writeByte(encrypt((byte) packet.type));
        // The size is 16 bits, high byte first. A body over 65535 wraps it, e.g. 70000 is sent as
        // 4464.
        output.writeByte(encrypt((byte) (data.length >> 8)));
        output.writeByte(encrypt((byte) data.length));
        for (int i = 0; i < data.length; i++) {
            output.writeByte(encrypt(data[i]));
        }
        output.flush();
        // The 3 header bytes count too.
        bytesSent += data.length + 3;
    }

    private byte encrypt(byte b) {
        if (!encrypted) {
            return b;
        }
        // The header bytes advance the key too. The index wraps, e.g. with an 8-byte key the tenth
        // byte uses key[1].
        byte result = (byte) (key[writeIndex++] ^ b);
        writeIndex %= key.length;
        return result;
    }

    public byte decrypt(byte b) {
        // Unlike encrypt, there is no encrypted check here, so key must be set or this throws
        // NullPointerException.
        byte result = (byte) (key[readIndex++] ^ b);
        readIndex %= key.length;
        return result;
    }

    public void disconnect() {
        running = false;
        cleanup();
    }

    // Closes the streams and forgets the key, ready for a new connection
    public void cleanup() {
        try {
            if (connection != null) {
                connection.close();
            }
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
        }
        connection = null;
        input = null;
        output = null;
        running = false;
        connecting = false;
        encrypted = false;
        key = null;
        readIndex = 0;
        writeIndex = 0;
        // Packets still waiting in the old queue stay with it and are not sent on the next
        // connection.
        queue = new PacketQueue(this);
    }
}

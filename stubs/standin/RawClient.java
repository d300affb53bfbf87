/*
 * STAND-IN SERVER (see StandInServer): a bare client of the wire format, for a second player in tests:
 * sends the -27 handshake, takes the key, then writes and reads XOR-framed packets.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class RawClient {

    private final Socket socket;

    private final DataInputStream in;

    private final DataOutputStream out;

    private byte[] key;

    private int readIndex, writeIndex;

    public RawClient(int port) throws IOException {
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        out.write(new byte[] {-27, 0, 0});
        out.flush();
        in.readByte();
        in.readShort();
        byte[] k = new byte[in.readByte()];
        in.readFully(k);
        for (int i = 0; i < k.length - 1; i++) {
            k[i + 1] ^= k[i];
        }
        key = k;
    }

    public synchronized void send(int type, byte[] body) throws IOException {
        write(type);
        write(body.length >> 8);
        write(body.length);
        for (byte b : body) {
            write(b);
        }
        out.flush();
    }

    private void write(int b) throws IOException {
        out.writeByte((byte) (b ^ key[writeIndex++]));
        writeIndex %= key.length;
    }

    private int read() throws IOException {
        int b = (in.readByte() ^ key[readIndex++]) & 0xFF;
        readIndex %= key.length;
        return b;
    }

    // Skips packets until one of this type comes, and returns its body
    public DataInputStream await(int type) throws IOException {
        while (true) {
            byte t = (byte) read();
            byte[] data = new byte[read() << 8 | read()];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) read();
            }
            if (t == type) {
                return new DataInputStream(new ByteArrayInputStream(data));
            }
        }
    }

    public void close() throws IOException {
        socket.close();
    }
}

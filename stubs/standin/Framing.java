/*
 * STAND-IN SERVER (see StandInServer): one end of a connection in the client's wire format, either side:
 * the key, a place in it for each direction, and XOR-framed packets [type][size:2][body].
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

abstract class Framing {

    final Socket socket;

    final DataInputStream in;

    final DataOutputStream out;

    byte[] key;

    private int readIndex, writeIndex;

    Framing(Socket socket) throws IOException {
        this.socket = socket;
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
    }

    // The key both sides use: each byte of the sent ones XORed with the one before it
    static byte[] derive(byte[] sent) {
        byte[] key = sent.clone();
        for (int i = 0; i < key.length - 1; i++) {
            key[i + 1] ^= key[i];
        }
        return key;
    }

    // A byte, through the key once there is one
    byte read() throws IOException {
        byte b = in.readByte();
        if (key != null) {
            b ^= key[readIndex++];
            readIndex %= key.length;
        }
        return b;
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
}

/*
 * STAND-IN SERVER (see StandInServer): a bare client of the wire format, for a second player in tests:
 * sends the -27 handshake, takes the key, then writes and reads XOR-framed packets.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class RawClient extends Framing {

    public RawClient(int port) throws IOException {
        super(new Socket(InetAddress.getLoopbackAddress(), port));
        socket.setSoTimeout(5000);
        out.write(new byte[] {-27, 0, 0});
        out.flush();
        in.readByte();
        in.readShort();
        byte[] k = new byte[in.readByte()];
        in.readFully(k);
        key = derive(k);
    }

    // Skips packets until one of this type comes, and returns its body
    public DataInputStream await(int type) throws IOException {
        while (true) {
            byte t = read();
            byte[] data = new byte[(read() & 0xFF) << 8 | read() & 0xFF];
            for (int i = 0; i < data.length; i++) {
                data[i] = read();
            }
            if (t == type) {
                return new DataInputStream(new ByteArrayInputStream(data));
            }
        }
    }

    // -2 [account][password]; the player's id from the -4 that answers it
    public int logIn(String account, String password) throws IOException {
        send(-2, StandInServer.body(o -> {
            o.writeUTF(account);
            o.writeUTF(password);
        }));
        return await(-4).readInt();
    }

    public void close() throws IOException {
        socket.close();
    }
}

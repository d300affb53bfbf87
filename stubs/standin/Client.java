/*
 * STAND-IN SERVER (see StandInServer): one connected game client, with its key and the two places in it,
 * and its player once logged in: id, mode, map (-1 none) and place on it.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Random;

public class Client extends Framing implements Runnable {

    private final StandInServer server;

    public volatile String account;

    int id, mode, map = -1;

    short x, y;

    Client(StandInServer server, Socket socket) throws IOException {
        super(socket);
        this.server = server;
    }

    public void run() {
        try {
            while (true) {
                int type = read();
                int size = (read() & 0xFF) << 8 | read() & 0xFF;
                byte[] data = new byte[size];
                for (int i = 0; i < size; i++) {
                    data[i] = (byte) read();
                }
                if (key == null) {
                    if (type == -27) {
                        handshake();
                    }
                    continue;
                }
                server.onPacket(this, type, new DataInputStream(new ByteArrayInputStream(data)));
            }
        } catch (IOException e) {
            // the client has gone
        } finally {
            server.clients.remove(this);
            try {
                server.leaveMap(this);
            } catch (IOException e) {
            }
            try {
                ((RoomsHost) server.hosts[3]).leave(this);
            } catch (IOException | RuntimeException e) {
            }
            close();
        }
    }

    // Sends [n][n bytes]; the client takes each byte XORed with the one before it as its key
    private synchronized void handshake() throws IOException {
        byte[] sent = new byte[8];
        new Random().nextBytes(sent);
        out.writeByte(-27);
        out.writeShort(sent.length + 1);
        out.writeByte(sent.length);
        out.write(sent);
        out.flush();
        key = derive(sent);
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }
}

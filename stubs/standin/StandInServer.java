/*
 * STAND-IN SERVER, not the game's server. The game's server is not part of this project; this small
 * program listens on a port of this machine and speaks the client's wire format (ConnectTask, ReaderThread,
 * PacketQueue, Factory): [type][size:2][body], the -27 handshake that hands the client its XOR key, then
 * every byte XORed with the key. It answers only what the client's own handlers read, computed from what
 * the client sent. Run: java -cp target/test-classes standin.StandInServer [port] (default 19128).
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer implements Runnable {

    public static final int DEFAULT_PORT = 19128;

    private final ServerSocket serverSocket;

    final List<Client> clients = new CopyOnWriteArrayList<>();

    // The accounts that have sent a login, in order
    public final List<String> logins = new CopyOnWriteArrayList<>();

    public StandInServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = new StandInServer(port);
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
        server.run();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public StandInServer start() {
        Thread thread = new Thread(this, "stand-in server");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Client client = new Client(this, socket);
                clients.add(client);
                Thread thread = new Thread(client, "stand-in client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    public void close() throws IOException {
        serverSocket.close();
        for (Client client : clients) {
            client.close();
        }
    }

    // One packet from a client that has its key
    void onPacket(Client client, int type, DataInputStream in) throws IOException {
        switch (type) {
            case -2: {
                String account = in.readUTF();
                String password = in.readUTF();
                client.account = account;
                logins.add(account);
                System.out.println("login request: account=" + account + " password length=" + password.length());
                break;
            }
            default:
                System.out.println("packet " + type + " from " + client.account);
        }
    }
}

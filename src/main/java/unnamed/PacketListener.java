package unnamed;

// What the connection reports to: each packet that arrives, a connection that fails to open, a connection lost
public interface PacketListener {

    void onPacket(Packet packet);

    void onConnectFailed();

    void onDisconnected();
}

package unnamed;

// Takes a packet: a handler of the server's packets, or the connection that sends the client's
public interface Listener {

    /**
     * This is called once for each packet.
     */
    void handlePacket(Packet packet);
}

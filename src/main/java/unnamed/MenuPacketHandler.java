package unnamed;

// The delegate of the menu mode (12): the menu opens over the city, whose packets it hands to the city's handler
public final class MenuPacketHandler implements Listener {
    public static MenuPacketHandler instance;

    public void handlePacket(Packet packet) {
        if (ServerMessageHandler.instance == null) {
            ServerMessageHandler.instance = new ServerMessageHandler();
        }
        ServerMessageHandler.instance.handlePacket(packet);
    }
}

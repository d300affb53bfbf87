package unnamed;

// Makes the packets that are their own senders
public class MessageFactory {
    public static Packet getInstance() {
        return Navigator.newPacket();
    }
}

package unnamed;

// Sends the farm's requests
public class Network extends BaseScreen {

    private static Network instance;

    public static Network getInstance() {
        if (instance == null) {
            instance = new Network();
        }
        return instance;
    }

    // 64 [target][item][quantity]: use an item on a target
    public void useItem(int targetId, int quantity, int itemId) {
        PacketSender sender = Navigator.getSender();
        sender.open((byte) 64);
        sender.writeInt2(targetId);
        sender.writeByte2(itemId);
        sender.writeByte2(quantity);
        sender.saveAndClose();
    }
}

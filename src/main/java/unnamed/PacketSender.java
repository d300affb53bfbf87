package unnamed;

import java.io.IOException;

/**
 * Packet sender with stream-based serialization.
 *
 * <p>Provides convenience methods for writing primitive types
 * to the underlying Packet data stream with error handling.</p>
 */
public class PacketSender {

	/**
	 * The listener is fetched once, when the sender is built.
	 */
	private Listener factory = Factory.getInstance();

	protected Packet packet;

	/**
	 * open must run first, because every write goes to the packet it created. An IOException is
	 * only printed, and that value is not written.
	 */
	protected final void writeInt(int value) {
		try {
			packet.output().writeInt(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected final void writeByte(int value) {
		try {
			packet.output().writeByte(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a 16-bit short to the packet stream.
	 *
	 * <p>An IOException is printed, not thrown.</p>
	 *
	 * @param value Short value to write.
	 */
	protected final void writeShort(int value) {
		try {
			packet.output().writeShort(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void writeUtf(String str) {
		try {
			packet.output().writeUTF(str);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finalizes the current packet.
	 *
	 * <p>Passes it to the listener and closes the stream.</p>
	 */
	public final void saveAndClose() {
		// The packet is handed over before it is closed. Call open again before any further
		// writes.
		factory.handlePacket(packet);
		packet.close();
	}

	public final void open(byte type) { packet = new Packet(type); }

}

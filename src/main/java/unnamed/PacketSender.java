package unnamed;

import java.io.IOException;

/**
 * Packet sender with stream-based serialization.
 *
 * <p>Provides convenience methods for writing primitive types
 * to the underlying Packet data stream with error handling.</p>
 */
public class PacketSender {

	private Listener storage = Factory.create();

	protected Packet stream;

	protected final void writeInt2(int value) {
		try {
			stream.output().writeInt(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected final void writeByte2(int value) {
		try {
			stream.output().writeByte(value);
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
	protected final void writeShort2(int value) {
		try {
			stream.output().writeShort(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void writeUtf(String str) {
		try {
			stream.output().writeUTF(str);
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
		storage.handlePacket(stream);
		stream.close();
	}

	public final void open(byte type) { stream = new Packet(type); }

	public final void createMessage(byte type) { open(type); }

	public final void send() { saveAndClose(); }
}

/*
 * Reads framed packets from the factory's input until the connection drops: a type byte, a
 * two-byte big-endian length, then the payload. Once encryption is on, each byte is decrypted.
 * Packet -27 installs the key; every other packet goes to the listener. At the end it reports a
 * failure or a disconnect only if the factory still holds the connection this thread started with.
 */
package unnamed;

import java.io.IOException;

// Reads incoming packets from the connection
final class ReaderThread implements Runnable
{

	private Factory factory;

	// The connection this thread reads: when it ends, a newer connection of the factory is not its to close
	private final Object connection;

	ReaderThread(Factory factory)
	{
		this.factory = factory;
		connection = factory.connection;
	}

	@Override
	public void run()
	{
		try
		{
			while(factory.isConnected())
			{
				byte type = factory.input.readByte();
				if(factory.encrypted)
				{
					type = factory.decrypt(type);
				}
				int size;
				if(factory.encrypted)
				{
					// Both length bytes are decrypted before they are joined high then low: 0x01,
					// 0x2C gives 300.
					size = ((factory.decrypt(factory.input.readByte()) & 0xFF) << 8) | (factory.decrypt(factory.input.readByte()) & 0xFF);
				}
				else
				{
					size = factory.input.readUnsignedShort();
				}
				byte data[] = new byte[size];
				int count = 0;
				int received = 0;
				// Loops until size bytes have arrived or read returns -1 at the end of the stream.
				for(; count != -1 && received < size;)
				{
					count = factory.input.read(data, received, size - received);
					if(count > 0)
					{
						received += count;
						factory.bytesReceived += received + 5;
						int counted = Factory.getInstance().bytesReceived + Factory.getInstance().bytesSent;

						// Traffic shown in kilobytes with one decimal: 2560 bytes gives 2 and 512
						// / 102 = 5, so the text reads 2.5Kb.
						factory.trafficText = (new StringBuffer()).append(counted / 1024).append(".").append((counted % 1024) / 102).append("Kb").toString();
					}
				}

				if(factory.encrypted)
				{
					for(int i = 0; i < data.length; i++)
					{
						data[i] = factory.decrypt(data[i]);
					}

				}
				Packet packet = new Packet(type, data);
				// An exception from a handler is printed, and reading continues with the next
				// packet.
				try
				{
					// Packet -27 carries the session key
					if(packet.type == -27)
					{
						handleKeyPacket(packet);
					}
					else
					{
						factory.listener.onPacket(packet);
					}
				}
				catch(Exception exception)
				{
					exception.printStackTrace();
				}
			}
		}
		catch(Exception e)
		{
		}
		if(factory.connection != connection)
		{
			return;
		}
		if(factory.running)
		{
			if(factory.listener != null)
			{
				// A drop within 500 ms of connectTime is reported as a failed connect; any later
				// drop is reported as a disconnect.
				if(System.currentTimeMillis() - factory.connectTime > 500L)
				{
					factory.listener.onDisconnected();
				}
				else
				{
					factory.listener.onConnectFailed();
				}
			}
			if(factory.connection != null)
			{
				factory.disconnect();
			}
		}
	}

	// Key packet: [key length] [key bytes], each byte XORed with the one before it
	private void handleKeyPacket(Packet packet) throws IOException
	{
		// Read key size
		byte keySize = packet.input().readByte();
		factory.key = new byte[keySize];
		for(int i = 0; i < keySize; i++)
		{
			factory.key[i] = packet.input().readByte();
		}
		// Generate key
		for(int i = 0; i < factory.key.length - 1; i++)
		{
			// The running XOR uses the byte before it as already changed, so bytes 1, 2, 4 become
			// 1, 3, 7.
			factory.key[i + 1] ^= factory.key[i];
		}
		factory.encrypted = true;
	}

}

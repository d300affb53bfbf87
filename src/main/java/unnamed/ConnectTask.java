package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

// Connection task (runs in background thread to establish connection)
final class ConnectTask implements Runnable
{

	private final String url;
	
	final Factory factory;

	ConnectTask(Factory factory, String url)
	{
		this.factory = factory;
		this.url = url;
	}

	@Override
	public void run()
	{
		// Cleared before the watchdog starts, so a cancel left over from an earlier attempt cannot
		// silence this attempt's failure.
		Factory.cancelled = false;

		// Start the connection watchdog
		(new Thread(new ConnectWatchdog(this))).start();

		factory.connecting = true;

		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

		factory.running = true;

		try
		{
			// Open the socket and its streams
			factory.connection = (SocketConnection) Connector.open(url);
			factory.output = factory.connection.openDataOutputStream();
			factory.input = factory.connection.openDataInputStream();

			// Start the send queue thread
			(new Thread(factory.queue)).start();

			// Start the reader thread
			factory.readerThread = new Thread(new ReaderThread(factory));
			// The reader starts before the handshake is sent, so the reply packet can be read.
			factory.readerThread.start();

			// Set connection time
			factory.connectTime = System.currentTimeMillis();

			// Send handshake packet
			factory.sendPacket(new Packet((byte)-27));

			factory.connecting = false;

		} catch (Exception exception)
		{
			try
			{
				// The pause lets a cancel made during the attempt take effect; a cancelled attempt
				// reports nothing.
				Thread.sleep(500L);
			} catch (InterruptedException interruptedexception)
			{ }

			if(Factory.cancelled)
			{
				return;
			}
			// Cleanup and the failure callback both happen only when a listener is set.
			if(factory.listener != null)
			{
				factory.cleanup();
				factory.listener.onConnectFailed();
			}
		}
	}

}

package shelby.net;

import java.net.InetSocketAddress;
import java.util.concurrent.CopyOnWriteArrayList;

import mustang.net.expand.ConnectFactory;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import shelby.serverOnMina.DataHandle;
import shelby.serverOnMina.server.ByteBufferCodecWithServerFactory;

/** Opens client connections to other servers; their answers go to the server's DataHandle. */
public class ClientMinaConnectFactory extends ConnectFactory
{
	public static final int CHECK_INTERVAL = 10000;

	NioSocketConnector connector;
	final CopyOnWriteArrayList<IoSession> connects = new CopyOnWriteArrayList<>();

	public static void configure()
	{
		ConnectFactory.setFactory(new ClientMinaConnectFactory());
	}

	public void init(DataHandle handle)
	{
		connector = new NioSocketConnector();
		connector.getFilterChain().addLast("codec",
			new ProtocolCodecFilter(new ByteBufferCodecWithServerFactory()));
		connector.setHandler(handle);
	}

	/** A connection to address:port; ByteBuffers written to it go framed. */
	public IoSession connect(String address, int port)
	{
		IoSession s = connector.connect(new InetSocketAddress(address, port))
			.awaitUninterruptibly().getSession();
		connects.add(s);
		return s;
	}

	/** Drops the connections that have closed, checking every CHECK_INTERVAL millis. */
	public void loop()
	{
		while (true) {
			connects.removeIf(s -> !s.isConnected());
			try {
				Thread.sleep(CHECK_INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}

/*
 * Adds filters and a handler to one NIO acceptor; start binds it to an address and port, and stop
 * disposes it.
 */
package shelby.serverOnMina.server;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoHandler;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import shelby.serverOnMina.FilterEntre;

/** A MINA socket server. */
public class MinaConnectServer
{
	final NioSocketAcceptor acceptor = new NioSocketAcceptor();

	public void setFilters(FilterEntre[] filters)
	{
		// Filters go to the end of the chain in array order, so the first entry sees incoming data
		// first.
		for (FilterEntre f : filters)
			acceptor.getFilterChain().addLast(f.getName(), f.getFilter());
	}

	public void setHandler(IoHandler handler)
	{
		acceptor.setHandler(handler);
	}

	/** Listens on localAddress (all addresses when null) and port. */
	public void start(String localAddress, int port)
	{
		// Reuse address lets a restart bind the port while old connections linger in TIME_WAIT.
		acceptor.setReuseAddress(true);
		try {
			acceptor.bind(localAddress == null ? new InetSocketAddress(port)
				: new InetSocketAddress(localAddress, port));
		} catch (IOException e) {
			throw new IllegalStateException(getClass().getName() + " start, bind error, port=" + port, e);
		}
	}

	public void stop()
	{
		acceptor.dispose();
	}
}

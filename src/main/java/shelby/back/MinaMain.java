/*
 * Wires up the Mina-based server and the client connection loop for the framework's Main
 * lifecycle. initServer starts a server with a codec filter and a thread-pooled DataHandle that
 * forwards to the context's "service", then stores the handle and server back in the context.
 * initClientServer reads "serverHandle" from that context, so initServer must run first. It then
 * runs the client factory loop on a background thread.
 */
package shelby.back;

import mustang.back.Main;
import mustang.net.PortService;
import mustang.net.expand.ConnectFactory;
import mustang.thread.ThreadPoolExecutor;
import mustang.xml.parser.XmlContext;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

import shelby.net.ClientMinaConnectFactory;
import shelby.serverOnMina.DataHandle;
import shelby.serverOnMina.FilterEntre;
import shelby.serverOnMina.server.ByteBufferCodecWithServerFactory;
import shelby.serverOnMina.server.MinaConnectServer;

public class MinaMain extends Main {
	public MinaMain()
	{
		
	}
	@Override
	public void initServer(XmlContext context) {
		String pt = System.getProperty("serverPort");
		// A missing serverPort property stops startup here, and a non-numeric value fails in
		// parseInt with NumberFormatException.
		if (pt == null) {
			throw new IllegalArgumentException(getClass().getName()
					+ " start, null serverPort property");
		}
		int port= Integer.parseInt(pt);
		String localAddress = System.getProperty("localAddress");
		MinaConnectServer server=new MinaConnectServer();
		FilterEntre[] filters=new FilterEntre[1];
		filters[0]=new FilterEntre("codec", new ProtocolCodecFilter(new ByteBufferCodecWithServerFactory()));
		server.setFilters(filters);
		DataHandle handle=new DataHandle();
		ThreadPoolExecutor exec=new ThreadPoolExecutor();
		// The pool is initialised before it is given to the handle, so the handle never receives
		// an uninitialised executor.
		exec.init();
		handle.setExecutor(exec);
		
		PortService service = (PortService) context.get("service");
		handle.setTransmitHandler(service);
		
		server.setHandler(handle);
		
		// initClientServer reads this entry later to share the same handle with the client
		// factory.
		context.set("serverHandle", handle);
		
		server.start(localAddress, port);
		context.set("server", server);
	}
	
	@Override
	public void initClientServer(XmlContext context) {
		ClientMinaConnectFactory.configure();
		final ClientMinaConnectFactory jfactory=(ClientMinaConnectFactory)ConnectFactory.getFactory();
		jfactory.init((DataHandle)context.get("serverHandle"));
		Thread t = new Thread() {
			public void run() {
				jfactory.loop();
			}
		};
		t.setName(t.getName() + "@" + Main.class.getName());
		// As a daemon, the loop thread does not keep the JVM alive on its own.
		t.setDaemon(true);
		t.start();
	}
}

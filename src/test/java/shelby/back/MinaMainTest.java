/*
 * Starts MinaMain on loopback ports and talks to it over real sockets, using the same
 * length-prefixed framing. It checks the certification service from ServerStart against the
 * database named by the jdbcUrl property, then the round trip over a client connection. Each test
 * deletes its rows and stops its server in finally, so data and ports can be reused.
 */
package shelby.back;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mustang.io.ByteBuffer;
import mustang.net.PortService;
import mustang.net.expand.ConnectFactory;
import mustang.text.TextKit;
import mustang.xml.parser.XmlContext;

import org.apache.mina.core.session.IoSession;
import org.junit.Test;

import shelby.cc.CCManager;
import shelby.net.ClientMinaConnectFactory;
import shelby.serverOnMina.server.MinaConnectServer;

public class MinaMainTest
{
	/**
	 * Runs one update, binding values in order from parameter 1.
	 */
	static void sql(String sql, Object... values) throws Exception
	{
		try (Connection c = DriverManager.getConnection(System.getProperty("jdbcUrl"));
			PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			ps.executeUpdate();
		}
	}

	static String ask(Socket s, String m) throws Exception
	{
		byte[] b = m.getBytes(StandardCharsets.UTF_8);
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		// writeInt is big-endian, matching the server codec's 4-byte prefix; the answer is read
		// back framed the same way.
		out.writeInt(b.length);
		out.write(b);
		DataInputStream in = new DataInputStream(s.getInputStream());
		b = new byte[in.readInt()];
		in.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	static void listen(int port)
	{
		// initServer reads port and address from these properties, so they must be set before it
		// runs.
		System.setProperty("serverPort", String.valueOf(port));
		System.setProperty("localAddress", "127.0.0.1");
	}

	@Test
	public void serve() throws Exception
	{
		XmlContext context = ServerStart.context(System.getProperty("jdbcUrl"));
		System.clearProperty("serverPort");
		// With serverPort cleared, initServer fails with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new MinaMain().initServer(context));
		listen(19101);
		new MinaMain().initServer(context);
		sql("delete from users where id=?", "mm_user");
		sql("insert into users (id, pw, name) values (?, ?, ?)", "mm_user", "pw1", 7);
		try (Socket s = new Socket("127.0.0.1", 19101)) {
			String sid = ask(s, "mm_user:pw1");
			// A text with a colon is certified and answers a sid; that sid alone is looked up and
			// answers the user id.
			assertEquals("mm_user", ask(s, sid));
			// Refusals come back as the exception's message text in an ordinary frame.
			assertTrue(ask(s, "mm_user:bad").endsWith("valid, invalid pw"));
			assertEquals(CCManager.err3, ask(s, "mm_none:pw1"));
			assertEquals(CCManager.err11, ask(s, "nosid"));
		} finally {
			sql("delete from users where id=?", "mm_user");
			((MinaConnectServer)context.get("server")).stop();
		}
	}

	@Test
	public void clientConnection() throws Exception
	{
		LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
		XmlContext context = new XmlContext();
		context.set("service", (PortService)(data, address) -> {
			String m = TextKit.toString(data.getArray(), data.offset(), data.length());
			got.add(m);
			return new ByteBuffer(("re:" + m).getBytes(StandardCharsets.UTF_8));
		});
		listen(19102);
		MinaMain main = new MinaMain();
		main.initServer(context);
		main.initClientServer(context);
		IoSession c = ((ClientMinaConnectFactory)ConnectFactory.getFactory()).connect("127.0.0.1", 19102);
		try {
			c.write(new ByteBuffer("hi".getBytes(StandardCharsets.UTF_8)));
			// The server's service gets hi first, then re:hi arriving back on the client
			// connection. Nothing follows, so the client side never answers an answer.
			assertEquals("hi", got.poll(5, TimeUnit.SECONDS));
			assertEquals("re:hi", got.poll(5, TimeUnit.SECONDS));
			assertNull(got.poll(500, TimeUnit.MILLISECONDS));
		} finally {
			c.closeNow();
			((MinaConnectServer)context.get("server")).stop();
		}
	}
}

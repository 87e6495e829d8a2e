/*
 * Exercises CCManager with an in-memory password rule: certify and load, activity time, exit
 * events, sid reset, timeout collation and close. It also checks that a second certify for a user
 * is refused while the first is still checking.
 */
package shelby.cc;

import static org.junit.Assert.*;

import java.util.concurrent.Semaphore;

import mustang.io.ByteBuffer;
import mustang.net.DataAccessException;
import mustang.net.Session;

import org.junit.Test;

public class CCManagerTest
{
	final CCManager cc = new CCManager();
	final SidSessionMap ssm = cc.getSidSessionMap();

	static int refused(Runnable r)
	{
		// Returns the type code of the DataAccessException the action must throw.
		return assertThrows(DataAccessException.class, r::run).getType();
	}

	@Test
	public void sessions()
	{
		cc.setCCAccess((id, pw, address) -> "pw".equals(pw) ? new ByteBuffer() : null);
		String[] exited = new String[1];
		cc.addListener((source, type, v1, v2, v3) -> {
			if (type == CCManager.EXIT_CHANGED)
				exited[0] = (String)v1;
		});
		// Without a colon the text is refused with 551; a wrong password gets 560.
		assertEquals(551, refused(() -> cc.certify("a", null, null)));
		assertEquals(560, refused(() -> cc.certify("a:bad", null, null)));
		Session a = cc.certify("a:pw", null, null);
		// Certifying again with the right password returns the same session object.
		assertSame(a, cc.certify("a:pw", null, null));
		Session b = cc.certify("b:pw", null, null);
		assertNotEquals(a.getSource(), b.getSource());
		assertSame(b, cc.load(b.getSource(), null, null));
		assertEquals(560, refused(() -> cc.load("nosid", null, null)));
		a.setActiveTime(0);
		cc.active(a.getSource(), null);
		assertTrue(a.getActiveTime() > 0);
		cc.exit(a.getSource(), null);
		assertEquals(a.getSource(), exited[0]);
		// After the reset the old sid no longer resolves, and the session is found under id a2
		// with a fresh sid.
		cc.resetSessionId(a.getSource(), "a2");
		assertNull(ssm.getBySid(a.getSource()));
		assertNotEquals(a.getSource(), ssm.get("a2").getSource());
		b.setActiveTime(0);
		cc.setTimeout(1000);
		// With a 1000 ms timeout, b's active time of 0 is long past, so collate drops b and only
		// the reset session remains.
		cc.collate(System.currentTimeMillis());
		assertNull(ssm.get("b"));
		assertEquals("1", cc.getAttributes().get(CCManager.SESSION_AMOUNT));
		cc.close(null);
		assertEquals(0, ssm.size());
		assertEquals("0", cc.getAttributes().get(CCManager.SESSION_AMOUNT));
	}

	@Test
	public void certifyRunning() throws Exception
	{
		Semaphore in = new Semaphore(0), out = new Semaphore(0);
		cc.setCCAccess((id, pw, address) -> {
			in.release();
			out.acquireUninterruptibly();
			return new ByteBuffer();
		});
		Thread t = new Thread(() -> cc.certify("a:pw", null, null));
		t.start();
		in.acquire();
		// While the first certify is held inside the access check, a second one for the same user
		// is refused with 400.
		assertEquals(400, refused(() -> cc.certify("a:pw", null, null)));
		out.release();
		t.join();
		assertNotNull(ssm.get("a"));
	}
}

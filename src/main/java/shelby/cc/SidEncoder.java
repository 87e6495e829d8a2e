package shelby.cc;

import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.concurrent.atomic.AtomicLong;

import mustang.io.ByteBuffer;

/** Makes sids: a count, for uniqueness, and 128 random bits, against guessing. */
public class SidEncoder
{
	final SecureRandom random = new SecureRandom();
	final AtomicLong count = new AtomicLong();

	public String createSid(String id, ByteBuffer data)
	{
		byte[] b = new byte[16];
		random.nextBytes(b);
		return Long.toString(count.incrementAndGet(), 36) + HexFormat.of().formatHex(b);
	}
}

/*
 * One encoder and one decoder serve every session. The encoder writes each ByteBuffer as a length
 * prefix and its bytes; the decoder waits for a whole frame before passing a new ByteBuffer on.
 */
package shelby.serverOnMina.server;

import mustang.io.ByteBuffer;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/** Frames ByteBuffers on the wire: a 4-byte big-endian length, then the bytes. */
public class ByteBufferCodecWithServerFactory implements ProtocolCodecFactory
{
	final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
		public void encode(IoSession session, Object message, ProtocolEncoderOutput out)
		{
			ByteBuffer data = (ByteBuffer)message;
			// Sized exactly for prefix plus payload: a 2-byte message takes 6 bytes.
			IoBuffer buf = IoBuffer.allocate(4 + data.length());
			buf.putInt(data.length()).put(data.getArray(), data.offset(), data.length()).flip();
			out.write(buf);
		}
	};

	final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
		protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out)
		{
			// prefixedDataAvailable needs the 4-byte length and that many bytes after it; on false
			// the bytes stay buffered until more arrive.
			if (!in.prefixedDataAvailable(4))
				return false;
			byte[] b = new byte[in.getInt()];
			in.get(b);
			out.write(new ByteBuffer(b));
			// Returning true makes MINA call again, so several frames in one read are all decoded.
			return true;
		}
	};

	public ProtocolEncoder getEncoder(IoSession session)
	{
		return encoder;
	}

	public ProtocolDecoder getDecoder(IoSession session)
	{
		return decoder;
	}
}

// Stand-in for the mustang framework: the service a server hands each received message to.
package mustang.net;

import mustang.io.ByteBuffer;

public interface PortService
{
	/** Answers a message that came from address; null answers nothing. */
	ByteBuffer transmit(ByteBuffer data, String address);
}

package shelby.serverOnMina;

import mustang.io.ByteBuffer;
import mustang.log.LogFactory;
import mustang.log.Logger;
import mustang.net.PortService;
import mustang.thread.ThreadPoolExecutor;

import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/** Hands each message through the executor to the port service and writes its answer back. */
public class DataHandle extends IoHandlerAdapter
{
	private static final Logger log = LogFactory.getLogger(DataHandle.class);

	ThreadPoolExecutor executor;
	PortService service;

	public void setExecutor(ThreadPoolExecutor executor)
	{
		this.executor = executor;
	}

	public void setTransmitHandler(PortService service)
	{
		this.service = service;
	}

	@Override
	public void messageReceived(final IoSession session, final Object message)
	{
		executor.execute(() -> {
			try {
				ByteBuffer answer = service.transmit((ByteBuffer)message,
					String.valueOf(session.getRemoteAddress()));
				// what comes on a client connection is an answer: answering it again would loop
				if (answer != null && !(session.getService() instanceof IoConnector))
					session.write(answer);
			} catch (Throwable t) {
				log.warn("messageReceived, " + session.getRemoteAddress(), t);
			}
		});
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
	{
		log.warn("exceptionCaught, " + session.getRemoteAddress(), cause);
		session.closeNow();
	}
}

// Stand-in for the mustang framework: a logger on java.util.logging.
package mustang.log;

import java.util.logging.Level;

public class Logger
{
	final java.util.logging.Logger log;

	Logger(java.util.logging.Logger log)
	{
		this.log = log;
	}

	public boolean isDebugEnabled()
	{
		return log.isLoggable(Level.FINE);
	}

	public boolean isInfoEnabled()
	{
		return log.isLoggable(Level.INFO);
	}

	public boolean isWarnEnabled()
	{
		return log.isLoggable(Level.WARNING);
	}

	public void debug(String message)
	{
		log.logp(Level.FINE, log.getName(), null, message);
	}

	public void info(String message)
	{
		log.logp(Level.INFO, log.getName(), null, message);
	}

	public void warn(String message, Throwable t)
	{
		log.logp(Level.WARNING, log.getName(), null, message, t);
	}
}

// Stand-in for the mustang framework: gives loggers on java.util.logging.
package mustang.log;

public class LogFactory
{
	public static Logger getLogger(Class<?> c)
	{
		return new Logger(java.util.logging.Logger.getLogger(c.getName()));
	}
}

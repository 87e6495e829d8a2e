// Stand-in for the mustang framework: holds the factory of client connections.
package mustang.net.expand;

public abstract class ConnectFactory
{
	static volatile ConnectFactory factory;

	public static ConnectFactory getFactory()
	{
		return factory;
	}

	public static void setFactory(ConnectFactory f)
	{
		factory = f;
	}
}

// Stand-in for the mustang framework: a refusal with a type code.
package mustang.net;

public class DataAccessException extends RuntimeException
{
	final int type;

	public DataAccessException(int type, String message)
	{
		super(message);
		this.type = type;
	}

	public int getType()
	{
		return type;
	}
}

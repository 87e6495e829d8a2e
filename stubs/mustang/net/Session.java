// Stand-in for the mustang framework: a certified user's session, its source being the sid.
package mustang.net;

public class Session
{
	final String id;
	volatile String source;
	volatile Object reference;
	volatile long activeTime;

	public Session(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	public String getSource()
	{
		return source;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public Object getReference()
	{
		return reference;
	}

	public void setReference(Object reference)
	{
		this.reference = reference;
	}

	public long getActiveTime()
	{
		return activeTime;
	}

	public void setActiveTime(long time)
	{
		this.activeTime = time;
	}
}

package shelby.serverOnMina;

import org.apache.mina.core.filterchain.IoFilter;

/** A filter with the name it takes in a filter chain. */
public class FilterEntre
{
	final String name;
	final IoFilter filter;

	public FilterEntre(String name, IoFilter filter)
	{
		this.name = name;
		this.filter = filter;
	}

	public String getName()
	{
		return name;
	}

	public IoFilter getFilter()
	{
		return filter;
	}
}

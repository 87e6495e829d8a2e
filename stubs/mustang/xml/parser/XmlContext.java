// Stand-in for the mustang framework: named objects a server is set up with.
package mustang.xml.parser;

import java.util.concurrent.ConcurrentHashMap;

public class XmlContext
{
	final ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();

	public Object get(String name)
	{
		return map.get(name);
	}

	public void set(String name, Object value)
	{
		map.put(name, value);
	}
}

// Stand-in for the mustang framework: named values.
package mustang.set;

import java.util.concurrent.ConcurrentHashMap;

public class AttributeList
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

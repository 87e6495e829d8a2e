// Stand-in for the mustang framework: a list with contain.
package mustang.set;

public class ArrayList extends java.util.ArrayList<Object>
{
	public boolean contain(Object obj)
	{
		return contains(obj);
	}
}

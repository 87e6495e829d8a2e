// Stand-in for the mustang framework: picks objects of a set; 1 removes the object.
package mustang.set;

public interface Selector
{
	int select(Object obj);
}

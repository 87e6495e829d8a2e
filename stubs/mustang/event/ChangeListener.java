// Stand-in for the mustang framework: told of each change of a ChangeListenerList.
package mustang.event;

public interface ChangeListener
{
	void change(Object source, int type, Object v1, Object v2, Object v3);
}

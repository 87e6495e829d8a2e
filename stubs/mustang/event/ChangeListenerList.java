// Stand-in for the mustang framework: hands each change on to the listeners added.
package mustang.event;

import java.util.concurrent.CopyOnWriteArrayList;

public class ChangeListenerList
{
	final CopyOnWriteArrayList<ChangeListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(ChangeListener listener)
	{
		listeners.add(listener);
	}

	public void change(Object source, int type, Object v1, Object v2, Object v3)
	{
		for (ChangeListener l : listeners)
			l.change(source, type, v1, v2, v3);
	}
}

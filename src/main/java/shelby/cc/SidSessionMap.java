/*
 * Indexes sessions two ways, by user id and by sid (the session's source), and keeps both maps in
 * step under one lock. A user id holds at most one session: adding another replaces it and drops
 * the old sid.
 */
package shelby.cc;

import java.util.HashMap;
import java.util.Iterator;

import mustang.net.Session;
import mustang.set.Selector;

/** Sessions by user id and by sid. */
public class SidSessionMap
{
	final HashMap<String, Session> byId = new HashMap<>();
	final HashMap<String, Session> bySid = new HashMap<>();

	public synchronized void add(Session s)
	{
		Session old = byId.put(s.getId(), s);
		if (old != null)
			bySid.remove(old.getSource());
		bySid.put(s.getSource(), s);
	}

	public synchronized Session get(String id)
	{
		return byId.get(id);
	}

	public synchronized Session getBySid(String sid)
	{
		return bySid.get(sid);
	}

	public synchronized boolean remove(Session s)
	{
		// Only the very session stored for that id is removed, so a stale session already replaced
		// by add cannot evict its successor.
		if (s == null || byId.get(s.getId()) != s)
			return false;
		byId.remove(s.getId());
		bySid.remove(s.getSource());
		return true;
	}

	public synchronized int size()
	{
		return byId.size();
	}

	public synchronized void clear()
	{
		byId.clear();
		bySid.clear();
	}

	/** Removes the sessions the selector answers 1 for. */
	public synchronized void select(Selector selector)
	{
		for (Iterator<Session> it = byId.values().iterator(); it.hasNext();) {
			Session s = it.next();
			if (selector.select(s) == 1) {
				it.remove();
				bySid.remove(s.getSource());
			}
		}
	}
}

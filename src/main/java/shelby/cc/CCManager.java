/*
 * Keeps login sessions in a SidSessionMap and announces each lifecycle step to change listeners.
 * certify validates an id and password through CCAccess, then either creates a session with a sid
 * from SidEncoder or refreshes the existing session for that id. load, active and exit look
 * sessions up by sid instead. certifyList holds ids whose validation is in progress; it blocks a
 * concurrent certify of the same id and shields those sessions from collate. After timerStart, the
 * collate event selects sessions idle longer than timeout, and close stops the timer and clears
 * the map.
 */
package shelby.cc;

import mustang.event.ChangeListenerList;
import mustang.io.ByteBuffer;
import mustang.log.LogFactory;
import mustang.log.Logger;
import mustang.net.DataAccessException;
import mustang.net.Session;
import mustang.set.ArrayList;
import mustang.set.AttributeList;
import mustang.set.Selector;
import mustang.text.TextKit;
import mustang.timer.TimerCenter;
import mustang.timer.TimerEvent;
import mustang.timer.TimerListener;

public class CCManager extends ChangeListenerList implements TimerListener
{	
	public static final int PRE_CERTIFY_CHANGED = 1;
	public static final int CERTIFY_CHANGED = 2;
	public static final int CERTIFY_BUFFER_CHANGED = 3;
	public static final int CERTIFY_VISITOR_CHANGED = 5;
	
	public static final int LOAD_CHANGED = 11;
	
	public static final int ACTIVE_CHANGED = 21;
	
	public static final int EXIT_CHANGED = 31;
	
	public static final String SESSION_AMOUNT = "sessionAmount";
	
	/**
	 * Thirty minutes in milliseconds, which is 1,800,000.
	 */
	public static final int TIMEOUT = 30 * 60 * 1000;
	public static final char SEPARATOR = ':';
	
	public static final String err1 = CCManager.class.getName()
		+ " certify, invalid certify message";
	public static final String err2 = CCManager.class.getName()
		+ " certify, already in process of certify";
	public static final String err3 = CCManager.class.getName()
	    + " certify, invalid name or password";
	public static final String err5 = CCManager.class.getName()
	    + " certifyVisitor, forbid to create visitor";
	public static final String err11 = CCManager.class.getName()
	    + " load, invalid sid";
	
	private static final Logger log = LogFactory.getLogger(CCManager.class);

	SidSessionMap ssm;
	/**
	 * Must be set through setCCAccess before certify, which calls it with no null check.
	 */
	CCAccess access;
	
	SidEncoder sidEncoder = new SidEncoder();
	
	int timeout = TIMEOUT;
	
	/**
	 * onTimer recognises this event by identity and runs collate.
	 */
	TimerEvent collateTimerEvent = new TimerEvent(this, "collate",
		60000);
	
	AttributeList attributes = new AttributeList();
	
	CollateSelector selecter = new CollateSelector();
	/**
	 * Ids currently inside certify, always read and written while synchronized on the list itself.
	 */
	ArrayList certifyList = new ArrayList();
	
	public CCManager(SidSessionMap sm)
	{
		this.ssm = sm;
	}
	
	
	public CCManager()
	{
		this(new SidSessionMap());
	}
	
	
	public SidSessionMap getSidSessionMap()
	{
		return ssm;
	}
	
	
	public SidEncoder getSidEncoder()
	{
		return sidEncoder;
	}
	
	
	public void setSidEncoder(SidEncoder encoder)
	{
		this.sidEncoder = encoder;
	}	
	
	
	public CCAccess getCCAccess()
	{
		return access;
	}
	
	
	public void setCCAccess(CCAccess access)
	{
		this.access = access;
	}
	
	
	public int getTimeout()
	{
		return timeout;
	}
	
	
	public void setTimeout(int millis)
	{
		this.timeout = millis;
	}

	
	public TimerEvent getCollateTimerEvent()
	{
		return collateTimerEvent;
	}

	
	public AttributeList getAttributes()
	{
		return attributes;
	}

	/**
	 * Splits at the first colon only, so "bob:pa:ss" gives id "bob" and password "pa:ss". A
	 * message without a colon fails with code 551.
	 */
	public Session certify(String message, String address, Session session)
	{
		int index = message.indexOf(SEPARATOR);
		if (index < 0)
			throw new DataAccessException(551, err1);
		
		return certify(message.substring(0, index),
			message.substring(index + 1), address, session);
	}

	
	public Session certify(String id, String pw, String address, Session session)
	{		
		if (log.isDebugEnabled()) {
			log.debug("certify, id=" + id + ", address=" + address + ", "
					+ session);
		}
		
		// A listener can veto a login by throwing DataAccessException, which propagates. Any other
		// throwable is only logged.
		try {
			change(this, PRE_CERTIFY_CHANGED, id, address, session);
		} catch (DataAccessException e) {
			throw e;
		} catch (Throwable t) {
			if (log.isWarnEnabled()) {
				log.warn("load, pre change error, id=" + id + ", address="
						+ address + ", " + session, t);
			}
		}
		
		// Check and add happen under one lock, so a second certify for the same id fails with 400
		// while the first is running.
		synchronized(certifyList)
		{
			if (certifyList.contain(id))
				throw new DataAccessException(400, err2);
			
			certifyList.add(id);
		}
		
		// The try starts only after the id is added, so a caller rejected as a duplicate never
		// removes the entry of the certify still in progress.
		try {
			Session s;
			ByteBuffer data = this.access.valid(id, pw, address);
			if (data == null)
				throw new DataAccessException(560, err3);
			
			// An existing session for this id keeps its sid, and only its data and active time are
			// replaced.
			s = ssm.get(id);
			if (s == null) {
				String sid = this.sidEncoder.createSid(id, data);
				
				s = new Session(id);
				s.setSource(sid);
				s.setReference(data);
				s.setActiveTime(System.currentTimeMillis());
				
				// The session is added before CERTIFY_CHANGED fires, so listeners can already find
				// it in the map.
				ssm.add(s);
				
				try {
					// Listener failures are logged, and certify still returns the session.
					change(this, CERTIFY_CHANGED, s, address, session);
				} catch (Throwable t) {
					if (log.isWarnEnabled()) {
						log.warn("certify, change error, id=" + id + ", sid="
								+ sid + ", data=" + data + ", " + session, t);
					}
				}
				
				if (log.isInfoEnabled()) {
					log.info("certify ok, id=" + id + ", sid=" + sid + ", data="
							+ TextKit.toString(data.getArray(), data.offset()
							, data.length()) + ", " + session);
				}
			} else {
				s.setReference(data);
				s.setActiveTime(System.currentTimeMillis());
				
				try {
					change(this, CERTIFY_BUFFER_CHANGED, s, address, session);
				} catch (Throwable t) {
					if (log.isWarnEnabled()) {
						log.warn("certify, buffer change error, id=" + id
								+ ", sid=" + s.getSource() + ", data=" + data
								+ ", " + session, t);
					}
				}
				
				if (log.isInfoEnabled()) {
					log.info("certify ok, buffer, id=" + id + ", sid="
							+ s.getSource() + ", data="
							+ TextKit.toString(data.getArray(), data.offset()
							, data.length()) + ", " + session);
				}
			}
			
			return s;
		} finally {
			synchronized(certifyList)
			{
				certifyList.remove(id);
			}
		}
	}
	

	/**
	 * Resolves a session by sid, refreshes its active time and fires LOAD_CHANGED. An unknown sid
	 * fails with 560, unlike active and exit, which return silently.
	 */
	public Session load(String sid
			, String address, Session session)
	{
		if (log.isDebugEnabled()) {
			log.debug("load, sid=" + sid + ", address="
					+ address + ", " + session);
		}
		Session s = ssm.getBySid(sid);
		
		if (s == null)
			throw new DataAccessException(560, err11);

		s.setActiveTime(System.currentTimeMillis());
		
		try {
			change(this, LOAD_CHANGED, s, address, session);
		} catch (Throwable t) {
			if (log.isWarnEnabled()) {
				log.warn("load, change error, sid=" + sid + ", id=" + s.getId()
						+ ", " + session, t);
			}
		}
		
		if (log.isInfoEnabled()) {
			log.info("load ok, sid=" + sid + ", id=" + s.getId() + ", "
					+ session);
		}

		return s;
	}
	
	
	public void active(String sid, Session session)
	{
		Session s = ssm.getBySid(sid);
		if (s == null)
			return;
		
		s.setActiveTime(System.currentTimeMillis());
		
		try {
			change(this, ACTIVE_CHANGED, sid, s, session);
		} catch (Throwable t) {
			if (log.isWarnEnabled()) {
				log.warn("active, change error, sid=" + sid + ", id="
						+ s.getId() + ", " + session, t);
			}
		}
	}


	/**
	 * Replaces the session behind sid with a new one under a fresh sid. The new session keeps the
	 * old reference data, but SidEncoder receives null data, and no listener is notified. Nothing
	 * happens when ssm.remove reports false.
	 */
	public void resetSessionId(String sid , String id) {
		Session s = ssm.getBySid(sid);
		if(ssm.remove(s))
		{
			ByteBuffer data = (ByteBuffer)s.getReference();
			String newSid = this.sidEncoder.createSid(id, null);
			
			Session newSession = new Session(id);
			newSession.setSource(newSid);
			newSession.setReference(data);
			newSession.setActiveTime(System.currentTimeMillis());
			
			ssm.add(newSession);
		}
	}
	/**
	 * Only fires EXIT_CHANGED with the sid and session; this method does not remove the session
	 * from ssm.
	 */
	public void exit(String sid, Session session)
	{
		Session s = ssm.getBySid(sid);
		if (s == null)
			return;
		
		try {
			change(this, EXIT_CHANGED, sid, s, session);
		} catch (Throwable t) {
			if (log.isWarnEnabled()) {
				log.warn("exit, change error, sid=" + sid + ", id="
						+ s.getId() + ", " + session, t);
			}
		}
	}	

	
	public void timerStart()
	{
		TimerCenter.getMinuteTimer().add(this.collateTimerEvent);
	}

	
	public void onTimer(TimerEvent ev)
	{
		if (ev == this.collateTimerEvent) {
			collate(ev.getCurrentTime());
		}
	}

	
	void collate(long time)
	{
		if (log.isDebugEnabled()) {
			Runtime r = Runtime.getRuntime();
			long memory = r.totalMemory();
			long used = memory - r.freeMemory();
			log.debug("collate, size=" + ssm.size() + ", memory=" + used + "/"
					+ memory + ", maxMemory=" + r.maxMemory());
		}
		// Sessions last active at or before this cutoff are selected. For example, time 10,000,000
		// and timeout 1,800,000 give a cutoff of 8,200,000: a session active at 8,000,000 is
		// selected, and one active at 8,500,000 is not.
		this.selecter.time = time - this.timeout;
		
		ssm.select(this.selecter);
		
		attributes.set(SESSION_AMOUNT, String.valueOf(this.ssm.size()));
		
		if (log.isInfoEnabled()) {
			Runtime r = Runtime.getRuntime();
			long memory = r.totalMemory();
			long used = memory - r.freeMemory();
			log.info("collate ok, size=" + ssm.size() + ", memory=" + used + "/"
					+ memory + ", maxMemory=" + r.maxMemory());
		}
	}
	
	
	public void close(ByteBuffer data)
	{
		if (log.isInfoEnabled()) {
			log.info("close, size=" + this.ssm.size());
		}
		
		// Removing the event first stops collate from running while the map is being cleared.
		TimerCenter.getMinuteTimer().remove(this.collateTimerEvent);
		
		ssm.clear();
		
		attributes.set(SESSION_AMOUNT, "0");
		
		if (log.isInfoEnabled()) {
			log.info("close ok, size=" + this.ssm.size());
		}
	}


	/**
	 * Returns 1 for a session whose active time is at or before time, and 0 otherwise. collate
	 * sets time before each select.
	 */
	class CollateSelector implements Selector
	{
		long time;
		
		
		public int select(Object obj)
		{
			Session s = (Session)obj;
			
			synchronized(certifyList)
			{
				// A session whose id is mid-certify is never selected, because certify is about to
				// refresh it.
				if (certifyList.contain(s.getId()))
					return 0;
			}
			
			return this.time >= s.getActiveTime() ? 1 : 0;
		}
	}
}

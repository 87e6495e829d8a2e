// Stand-in for the mustang framework: a repeating timer event for a listener.
package mustang.timer;

import java.util.TimerTask;

public class TimerEvent
{
	final TimerListener listener;
	final long interval;
	volatile long currentTime;
	TimerTask task;

	public TimerEvent(TimerListener listener, String name, long intervalMillis)
	{
		this.listener = listener;
		this.interval = intervalMillis;
	}

	/** The time (millis) the event last fired. */
	public long getCurrentTime()
	{
		return currentTime;
	}
}

// Stand-in for the mustang framework: fires added TimerEvents on a java.util.Timer.
package mustang.timer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TimerCenter
{
	static final TimerCenter minuteTimer = new TimerCenter();

	final Timer timer = new Timer("minuteTimer", true);

	public static TimerCenter getMinuteTimer()
	{
		return minuteTimer;
	}

	public synchronized void add(final TimerEvent ev)
	{
		remove(ev);
		ev.task = new TimerTask() {
			public void run()
			{
				ev.currentTime = System.currentTimeMillis();
				try {
					ev.listener.onTimer(ev);
				} catch (RuntimeException e) {
					Logger.getLogger(TimerCenter.class.getName()).log(Level.WARNING, "onTimer", e);
				}
			}
		};
		timer.schedule(ev.task, ev.interval, ev.interval);
	}

	public synchronized void remove(TimerEvent ev)
	{
		if (ev.task != null)
			ev.task.cancel();
		ev.task = null;
	}
}

// Stand-in for the mustang framework: told when a TimerEvent fires.
package mustang.timer;

public interface TimerListener
{
	void onTimer(TimerEvent ev);
}

// Stand-in for the mustang framework: time helpers.
package mustang.util;

public class TimeKit
{
	public static int getSecondTime()
	{
		return (int)(System.currentTimeMillis() / 1000);
	}
}

// Stand-in for the mustang framework: text helpers.
package mustang.text;

import java.nio.charset.StandardCharsets;

public class TextKit
{
	public static String toString(byte[] data, int offset, int length)
	{
		return new String(data, offset, length, StandardCharsets.UTF_8);
	}
}

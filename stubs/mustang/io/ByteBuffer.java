// Stand-in for the mustang framework: a growable byte buffer read from offset, written at its top.
package mustang.io;

import java.util.Arrays;

public class ByteBuffer
{
	byte[] array;
	int offset, top;

	public ByteBuffer()
	{
		array = new byte[16];
	}

	public ByteBuffer(byte[] data)
	{
		array = data;
		top = data.length;
	}

	public byte[] getArray()
	{
		return array;
	}

	public int offset()
	{
		return offset;
	}

	public int length()
	{
		return top - offset;
	}

	public void writeInt(int v)
	{
		if (top + 4 > array.length)
			array = Arrays.copyOf(array, array.length * 2 + 4);
		for (int i = 24; i >= 0; i -= 8)
			array[top++] = (byte)(v >>> i);
	}

	public int readInt()
	{
		int v = 0;
		for (int i = 0; i < 4; i++)
			v = (v << 8) | (array[offset++] & 0xff);
		return v;
	}
}

// Stand-in for the mustang framework: the column values of a row.
package mustang.field;

public class Fields
{
	final FieldObject[] array;

	public Fields(FieldObject[] array)
	{
		this.array = array;
	}

	public FieldObject[] getArray()
	{
		return array;
	}
}

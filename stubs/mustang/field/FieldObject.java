// Stand-in for the mustang framework: one column value of a row.
package mustang.field;

public class FieldObject
{
	final Object value;

	public FieldObject(Object value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}
}

/*
 * Validates credentials against a configured database table and returns the user's integer name
 * column packed in a buffer. valid selects the password and name columns for the id, compares the
 * password, updates login_time, then writes the name as an int. The connection manager, table and
 * column names must be set through the setters before valid runs, because they are concatenated
 * into the SQL as given.
 */
package shelby.cc;

import mustang.field.FieldObject;
import mustang.field.Fields;
import mustang.io.ByteBuffer;
import mustang.net.DataAccessException;
import mustang.orm.ConnectionManager;
import mustang.orm.SqlKit;
import mustang.util.TimeKit;

public class DBCCAccess implements CCAccess
{
	ConnectionManager cm;
	String table, idColumn, pwColumn, nameColumn;
	
	
	public DBCCAccess()
	{
		
	}
	
	
	public ConnectionManager getConnectionManager()
	{
		return cm;
	}
	
	
	public void setConnectionManager(ConnectionManager cm)
	{
		this.cm = cm;
	}
	
	
	public String getTable()
	{
		return table;
	}


	public void setTable(String tableName)
	{
		this.table = tableName;
	}
	
	
	public String getIdColumn()
	{
		return idColumn;
	}
	
	
	public void setIdColumn(String column)
	{
		this.idColumn = column;
	}
	
	
	public String getPwColumn()
	{
		return pwColumn;
	}
	
	
	public void setPwColumn(String column)
	{
		this.pwColumn = column;
	}


	public String getNameColumn()
	{
		return nameColumn;
	}

	public void setNameColumn(String column)
	{
		this.nameColumn = column;
	}

	/** Escapes a value for use inside a single-quoted SQL literal. */
	private static String escape(String value)
	{
		if (value == null)
			return null;
		// For example, O'Neil becomes O''Neil and a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	public ByteBuffer valid(String id, String pw, String address)
	{
		String safeId = escape(id);
		String sql = "select "
			+ this.pwColumn
			+ ","
			+ this.nameColumn
			+ " from "
			+ this.table
			+ " where "
			+ this.idColumn
			+ "='"
			+ safeId
			+ "'";
		
		Fields fields;
			
		try {
			fields = SqlKit.query(this.cm, sql);
		} catch (Exception e) {
			// Any query failure becomes a code 500 error with a generic message, and the original
			// exception is not attached.
			throw new DataAccessException(500, DBCCAccess.class
					.getName()
					+ " valid, db error");
		}

		// A null result is returned as null, which CCManager reports as an invalid name or
		// password.
		if (fields == null)
			return null;

		FieldObject[] array = fields.getArray();
		
		// Index 0 holds pwColumn and index 1 holds nameColumn, following the select order. A null
		// pw or any mismatch fails with 560.
		String storedPw = (String)array[0].getValue();
		
		if (pw == null || !pw.equals(storedPw))
			throw new DataAccessException(560, DBCCAccess.class
					.getName()
					+ " valid, invalid pw");

		
		// The name column must hold an Integer; any other type throws ClassCastException, and a
		// null value fails with code 500.
		Integer name = (Integer)array[1].getValue();
		
		if (name == null)
			throw new DataAccessException(500, DBCCAccess.class
					.getName() + " valid, db nameColumn must be no null");
		
		// The update reuses the escaped id and stores TimeKit.getSecondTime() in login_time.
		String userUpdate = "UPDATE " + this.table + " SET login_time='"
				+ TimeKit.getSecondTime() + "' WHERE " + this.idColumn + "='" + safeId + "'";

		try {
			SqlKit.execute(this.cm, userUpdate);
		} catch (Exception e) {
			throw new DataAccessException(500,
					DBCCAccess.class.getName()
							+ " valid, update user loginTime error");
		}
		
		// The buffer holds the single int, which CCManager stores as the session reference and
		// passes to SidEncoder.
		ByteBuffer data = new ByteBuffer();
		data.writeInt(name);
		
		return data;
	}
}

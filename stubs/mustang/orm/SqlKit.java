// Stand-in for the mustang framework: runs SQL through JDBC.
package mustang.orm;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import mustang.field.FieldObject;
import mustang.field.Fields;

public class SqlKit
{
	/** The first row's values, or null when there is no row. */
	public static Fields query(ConnectionManager cm, String sql) throws SQLException
	{
		try (Connection c = cm.getConnection(); Statement st = c.createStatement();
			ResultSet rs = st.executeQuery(sql)) {
			if (!rs.next())
				return null;
			FieldObject[] array = new FieldObject[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < array.length; i++)
				array[i] = new FieldObject(rs.getObject(i + 1));
			return new Fields(array);
		}
	}

	public static int execute(ConnectionManager cm, String sql) throws SQLException
	{
		try (Connection c = cm.getConnection(); Statement st = c.createStatement()) {
			return st.executeUpdate(sql);
		}
	}
}

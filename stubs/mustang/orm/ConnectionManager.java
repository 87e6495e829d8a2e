// Stand-in for the mustang framework: gives JDBC connections to one address.
package mustang.orm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConnectionManager
{
	final String url;

	public ConnectionManager(String url)
	{
		this.url = url;
	}

	public Connection getConnection() throws SQLException
	{
		return DriverManager.getConnection(url);
	}
}

/*
 * Checks DBCCAccess as ServerStart configures it, against the database named by the jdbcUrl
 * property. A right password returns the name column and stamps a login time, a wrong one is
 * refused, and an unknown id gives null. A changed table and id column must be honoured as well.
 */
package shelby.cc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import mustang.net.DataAccessException;

import org.junit.Test;

import shelby.back.ServerStart;

public class DBCCAccessTest
{
	@Test
	public void valid() throws Exception
	{
		String url = System.getProperty("jdbcUrl");
		DBCCAccess access = ServerStart.usersAccess(url);
		try (Connection c = DriverManager.getConnection(url);
			PreparedStatement del = c.prepareStatement("delete from users where id=?");
			PreparedStatement ins = c.prepareStatement("insert into users (id, pw, name) values (?, ?, ?)");
			PreparedStatement sel = c.prepareStatement("select login_time from users where id=?")) {
			// Deleting first lets the test run again after an aborted run.
			del.setString(1, "db_user");
			del.executeUpdate();
			ins.setString(1, "db_user");
			ins.setString(2, "pw1");
			ins.setInt(3, 42);
			ins.executeUpdate();
			try {
				// The returned buffer carries the name column as an int, 42 here.
				assertEquals(42, access.valid("db_user", "pw1", null).readInt());
				sel.setString(1, "db_user");
				ResultSet rs = sel.executeQuery();
				// A successful check writes a positive login_time to the row.
				assertTrue(rs.next() && rs.getInt(1) > 0);
				assertEquals(560, assertThrows(DataAccessException.class,
					() -> access.valid("db_user", "bad", null)).getType());
				// An unknown id gives null instead of a refusal, so callers can tell it apart from
				// a bad password.
				assertNull(access.valid("db_none", "pw1", null));
			} finally {
				del.executeUpdate();
			}
		}
	}

	@Test
	public void validStampsTheConfiguredTable() throws Exception
	{
		String url = System.getProperty("jdbcUrl");
		DBCCAccess access = ServerStart.usersAccess(url);
		access.setTable("players");
		access.setIdColumn("uid");
		try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
			st.execute("create table if not exists players (uid varchar(64) primary key,"
				+ " pw varchar(64), name int, login_time int not null default 0)");
			try {
				st.execute("insert into players (uid, pw, name) values ('p_user', 'pw1', 7)");
				assertEquals(7, access.valid("p_user", "pw1", null).readInt());
				ResultSet rs = st.executeQuery("select login_time from players");
				// login_time defaults to 0, so a positive value shows the stamp landed in players
				// and not in users.
				assertTrue(rs.next() && rs.getInt(1) > 0);
			} finally {
				st.execute("drop table players");
			}
		}
	}
}

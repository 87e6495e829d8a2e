package shelby.back;

import java.nio.charset.StandardCharsets;

import mustang.io.ByteBuffer;
import mustang.net.DataAccessException;
import mustang.net.PortService;
import mustang.orm.ConnectionManager;
import mustang.text.TextKit;
import mustang.xml.parser.XmlContext;

import shelby.cc.CCManager;
import shelby.cc.DBCCAccess;

/** Starts the server: a service certifying users of the users table, then MinaMain. */
public class ServerStart
{
	public static void main(String[] args)
	{
		XmlContext context = context(System.getProperty("jdbcUrl"));
		MinaMain main = new MinaMain();
		main.initServer(context);
		main.initClientServer(context);
	}

	/** A context whose service answers "id:pw" with the sid, a sid with the id, a refusal with its message. */
	public static XmlContext context(String jdbcUrl)
	{
		final CCManager cc = new CCManager();
		cc.setCCAccess(usersAccess(jdbcUrl));
		cc.timerStart();
		XmlContext context = new XmlContext();
		context.set("service", (PortService)(data, address) -> {
			String message = TextKit.toString(data.getArray(), data.offset(), data.length()), answer;
			try {
				answer = message.indexOf(CCManager.SEPARATOR) < 0 ? cc.load(message, address, null).getId()
					: cc.certify(message, address, null).getSource();
			} catch (DataAccessException e) {
				answer = e.getMessage();
			}
			return new ByteBuffer(answer.getBytes(StandardCharsets.UTF_8));
		});
		return context;
	}

	/** Checks passwords against the users table at jdbcUrl. */
	public static DBCCAccess usersAccess(String jdbcUrl)
	{
		DBCCAccess access = new DBCCAccess();
		access.setConnectionManager(new ConnectionManager(jdbcUrl));
		access.setTable("users");
		access.setIdColumn("id");
		access.setPwColumn("pw");
		access.setNameColumn("name");
		return access;
	}
}

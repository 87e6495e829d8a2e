// Stand-in for the mustang framework: the server start a program extends.
package mustang.back;

import mustang.xml.parser.XmlContext;

public abstract class Main
{
	public abstract void initServer(XmlContext context);

	public abstract void initClientServer(XmlContext context);
}

/*
 * Validates an id and password from an address; CCManager treats a null result as a rejection.
 */
package shelby.cc;

import mustang.io.ByteBuffer;

public interface CCAccess
{
	ByteBuffer valid(String id, String pw, String address);
}

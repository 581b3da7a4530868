/* Stand-in implementation of the platform's framework login (IFwLogin): issues a token naming the user
 * and the time of login; it is registered for IFwLogin in META-INF/nc/services.properties. */
package nc.bs.framework.core.service;

import java.nio.charset.Charset;

public class FwLogin implements IFwLogin {
	public byte[] login(String user, String pwd, Object ext) {
		if (user == null || user.length() == 0) {
			throw new IllegalArgumentException("user is empty");
		}
		return (user + ":" + System.currentTimeMillis()).getBytes(Charset.forName("UTF-8"));
	}
}

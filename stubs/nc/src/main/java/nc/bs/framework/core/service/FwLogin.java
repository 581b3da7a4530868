/* Stand-in implementation of the platform's framework login (IFwLogin): checks user and password against the
 * platform's accounts (<NC home>/backoffice/users.properties, see BackOfficeService), refusing wrong ones, and
 * issues a token naming the user and the time of login; it is registered for IFwLogin in META-INF/nc/services.properties. */
package nc.bs.framework.core.service;

import java.nio.charset.Charset;

import nc.bs.backoffice.BackOfficeService;
import nc.vo.pub.BusinessException;

public class FwLogin implements IFwLogin {
	public byte[] login(String user, String pwd, Object ext) {
		if (user == null || user.length() == 0) {
			throw new IllegalArgumentException("user is empty");
		}
		try {
			if (BackOfficeService.check(user, pwd) == null) {
				throw new SecurityException("wrong user or password: " + user);
			}
		} catch (BusinessException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return (user + ":" + System.currentTimeMillis()).getBytes(Charset.forName("UTF-8"));
	}
}

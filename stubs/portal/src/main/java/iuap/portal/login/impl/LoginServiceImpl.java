package iuap.portal.login.impl;

import iuap.portal.login.ILoginService;
import iuap.portal.login.LoginException;
import iuap.portal.model.User;
import java.util.UUID;
import javax.servlet.http.Cookie;

/** Stand-in for the portal platform's default login service: subclasses verify the user; this issues the token cookies. */
public class LoginServiceImpl implements ILoginService {
	public User veryfiy(String userCode, String pwd) throws LoginException {
		throw new LoginException("no user verifier");
	}
	public void beforeLogin(User user) throws LoginException {
	}
	public void afterLogin(User user) throws LoginException {
	}
	public Cookie[] getLoginCookies(User user) {
		Cookie token = new Cookie("token", UUID.randomUUID().toString());
		token.setPath("/");
		Cookie uid = new Cookie("u_usercode", user == null ? "" : String.valueOf(user.getUserId()));
		uid.setPath("/");
		return new Cookie[] { token, uid };
	}
}

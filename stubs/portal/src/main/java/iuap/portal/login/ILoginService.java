package iuap.portal.login;

import iuap.portal.model.User;
import javax.servlet.http.Cookie;

/** Stand-in for the portal platform's login service contract. */
public interface ILoginService {
	User veryfiy(String userCode, String pwd) throws LoginException;
	void beforeLogin(User user) throws LoginException;
	void afterLogin(User user) throws LoginException;
	Cookie[] getLoginCookies(User user);
}

package iuap.portal.login.web;

import iuap.portal.login.ILoginService;
import iuap.portal.login.LoginException;
import iuap.portal.model.User;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Stand-in for the portal platform's login entry: runs the context's ILoginService in the portal's order
 * (verify, before-login, cookies, after-login). Declared as a bean in the Spring XML of a context that serves logins.
 */
@Controller
@RequestMapping("/portal")
public class PortalLoginController {
	@Autowired
	private ILoginService loginService;

	@RequestMapping(value = "/login", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> login(@RequestParam("username") String username, @RequestParam("password") String password,
			HttpServletResponse response) {
		Map<String, Object> r = new HashMap<String, Object>();
		try {
			User user = loginService.veryfiy(username, password);
			loginService.beforeLogin(user);
			Cookie[] cookies = loginService.getLoginCookies(user);
			if (cookies != null) for (Cookie c : cookies) response.addCookie(c);
			loginService.afterLogin(user);
			r.put("status", 1);
			r.put("userId", user.getUserId());
		} catch (LoginException e) {
			r.put("status", 0);
			r.put("msg", e.getMessage());
		}
		return r;
	}
}

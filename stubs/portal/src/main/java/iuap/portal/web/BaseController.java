package iuap.portal.web;

import java.io.IOException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** Stand-in for the portal platform's controller base: access to the current request, its body and cookies. */
public abstract class BaseController {
	protected HttpServletRequest getRequest() {
		ServletRequestAttributes a = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return a == null ? null : a.getRequest();
	}
	protected HttpServletResponse getResponse() {
		ServletRequestAttributes a = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return a == null ? null : a.getResponse();
	}
	/** A request parameter of the current request. */
	public String getParameter(String name) {
		HttpServletRequest r = getRequest();
		return r == null ? null : r.getParameter(name);
	}
	/** The body of the current request (or its "data" parameter). */
	public String getParameter() {
		return ViewProcessServiceAccess.body(getRequest());
	}
	/** Adds the cookies to the current response. */
	public void addCookies(Cookie[] cookies) {
		HttpServletResponse resp = getResponse();
		if (cookies == null || resp == null) return;
		for (Cookie c : cookies) resp.addCookie(c);
	}
	protected void write(String text) throws IOException {
		getResponse().getWriter().write(text);
	}
}

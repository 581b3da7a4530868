package iuap.portal.context;

import javax.servlet.http.HttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** Stand-in for the portal platform's per-request context: the current servlet request. */
public class ViewProcessContext {
	public static HttpServletRequest getRequest() {
		ServletRequestAttributes a = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return a == null ? null : a.getRequest();
	}
}

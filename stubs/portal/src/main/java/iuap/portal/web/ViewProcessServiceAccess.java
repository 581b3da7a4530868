package iuap.portal.web;

import javax.servlet.http.HttpServletRequest;

/** Stand-in helper: reads the request body once (shared by BaseController and ViewProcessService). */
class ViewProcessServiceAccess {
	static String body(HttpServletRequest r) {
		return new iuap.portal.context.ViewProcessService() {
			@Override
			public HttpServletRequest getRequest() { return r; }
		}.getParameter();
	}
}

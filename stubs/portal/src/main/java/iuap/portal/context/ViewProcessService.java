package iuap.portal.context;

import java.io.BufferedReader;
import java.io.IOException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** Stand-in for the portal platform's view-process service: access to the current request and response. */
@Service
public class ViewProcessService {
	public HttpServletRequest getRequest() {
		ServletRequestAttributes a = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return a == null ? null : a.getRequest();
	}
	public HttpServletResponse getResponse() {
		ServletRequestAttributes a = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return a == null ? null : a.getResponse();
	}
	public String getParameter(String name) {
		HttpServletRequest r = getRequest();
		return r == null ? null : r.getParameter(name);
	}
	/** The request body (or, when empty, the "data" parameter). */
	public String getParameter() {
		return BodyReader.read(getRequest());
	}

	static class BodyReader {
		static String read(HttpServletRequest r) {
			if (r == null) return null;
			Object cached = r.getAttribute(BodyReader.class.getName());
			if (cached != null) return (String) cached;
			StringBuilder sb = new StringBuilder();
			try {
				BufferedReader in = r.getReader();
				String line;
				while ((line = in.readLine()) != null) sb.append(line);
			} catch (IOException | IllegalStateException e) {
				// body already read as parameters
			}
			String body = sb.length() > 0 ? sb.toString() : r.getParameter("data");
			if (body != null) r.setAttribute(BodyReader.class.getName(), body);
			return body;
		}
	}
}

/*
 * Times each HTTP request through the rest of the filter chain and logs the elapsed milliseconds
 * with the request URI. While the request runs, the client address and a random call id sit in the
 * SLF4J MDC, so log lines written downstream on this thread can carry them. Non-HTTP requests pass
 * straight through.
 */
package com.galnovex.uap.tenant.web.filter;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.util.StopWatch;

public class RequestLogsFilter implements Filter {

	private static final Logger logger = LoggerFactory.getLogger(RequestLogsFilter.class);

	public static final String REMOTE_ADDRESS = "remoteAddress";
	public static final String CALL_ID = "callId";

	public RequestLogsFilter() {

	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain filterChain) throws IOException, ServletException {
		if (request instanceof HttpServletRequest) {
			HttpServletRequest httpReq = (HttpServletRequest) request;
			String url = httpReq.getRequestURI();
			// The watch id is the URI plus the current time, so ids differ between calls to the
			// same URI.
			StopWatch stopWatch = new StopWatch(url + System.currentTimeMillis());
			try {
				MDC.put(REMOTE_ADDRESS, request.getRemoteAddr());
				MDC.put(CALL_ID, UUID.randomUUID().toString());
				stopWatch.start();
				filterChain.doFilter(request, response);
			} finally {
				// Stopping, logging and clearing sit in finally, so they run even when a later
				// filter or servlet throws.
				stopWatch.stop();
				logger.error(stopWatch.getTotalTimeMillis() + "---" + url + "执行时间");
				// Clears every MDC key on this thread, not only the two set above, so a pooled
				// thread carries nothing into its next request.
				MDC.clear();
			}
		} else {
			filterChain.doFilter(request, response);
		}
	}

	@Override
	public void destroy() {

	}
}

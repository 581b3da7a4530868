package com.galnovex.uap.ump.server;

import com.galnovex.uap.um.filter.IMaResponseFilter;
import com.galnovex.uap.um.filter.MaFilterException;

import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletResponse;

/** App response filter of the test app: counts the results it sees. */
public class CountingResponseFilter implements IMaResponseFilter {
	static final AtomicInteger COUNT = new AtomicInteger();

	public void responseFilter(HttpServletResponse resp, Object paraObj) throws MaFilterException {
		COUNT.incrementAndGet();
	}
}

package com.galnovex.uap.ump.server;

import com.galnovex.uap.um.filter.IMaRequestFilter;
import com.galnovex.uap.um.filter.MaFilterException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/** App request filter of the test app: refuses requests whose app context says blocked=1. */
public class BlockingAppFilter implements IMaRequestFilter {
	public void requestFilter(HttpServletRequest req, Map<String, Object> paraMap) throws MaFilterException {
		if ("1".equals(paraMap.get("blocked"))) {
			throw new MaFilterException("blocked by app filter", "blocked", "0", null);
		}
	}
}

/*
 * Request filter that hands the parsed request parameters to UmContextUtil.processXTLogin and
 * ignores the servlet request itself.
 */
package com.galnovex.uap.um.filter;

import com.galnovex.uap.um.context.util.UmContextUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class XTssoLoginFilter implements IMaRequestFilter{

	@Override
	public void requestFilter(HttpServletRequest req, Map<String, Object> paraMap) throws MaFilterException {
		UmContextUtil.processXTLogin(paraMap);
	}

}

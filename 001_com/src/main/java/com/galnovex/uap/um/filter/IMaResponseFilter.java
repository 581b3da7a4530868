package com.galnovex.uap.um.filter;

import javax.servlet.http.HttpServletResponse;

/**
 *
 * MA 拦截器接口.<br>
 *
 */
public interface IMaResponseFilter {

	/**
	 *
	 * @param resp
	 *            resp请求的返回对象
	 * @param paraObj
	 *            返回结果
	 * @throws MaFilterException
	 *             the ma filter exception
	 */
	void responseFilter(HttpServletResponse resp, Object paraObj) throws MaFilterException;

}

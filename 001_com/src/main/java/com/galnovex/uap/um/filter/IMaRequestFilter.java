package com.galnovex.uap.um.filter;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 *
 * MA 拦截器接口.<br>
 *
 */
public interface IMaRequestFilter {

	/**
	 * 请求拦截器
	 *
	 * @param req
	 *            request对象
	 * @param paraMap
	 *            解析出来的参数
	 * @throws MaFilterException
	 *             the ma filter exception
	 */
	void requestFilter(HttpServletRequest req, Map<String, Object> paraMap) throws MaFilterException;

}

package com.galnovex.uap.wb.service;

import com.galnovex.iuap.integration.client.uas.dto.UasLoginResponse;
import com.galnovex.uap.wb.common.BusinessException;

import javax.servlet.http.Cookie;

/**
 * Resolves a UAS login ticket into user details or session cookies. Failures surface as
 * BusinessException.
 */
public interface IUasSupportService {
	/**
	 * 通过ticket调用uas接口获取用户信息
	 * @param ticket
	 * @param service
	 * @return
	 * @throws BusinessException
	 */
	UasLoginResponse getUser(String ticket, String service) throws BusinessException;

	/**
	 * 通过ticket调用uas接口获取登录的session信息
	 * @param ticket
	 * @return
	 * @throws BusinessException
	 */
	Cookie[] getLoginSessionByTicket(String ticket) throws BusinessException;
}

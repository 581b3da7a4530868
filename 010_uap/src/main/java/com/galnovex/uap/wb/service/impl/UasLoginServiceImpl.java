/*
 * Bridges UAS single sign-on into the portal login. getUser forwards credentials to
 * UasCenter.login. getLoginSessionByTicket resolves a ticket to a principal, looks up the matching
 * user through the user manager service and, only if the user exists and is enabled, asks the
 * login service for session cookies.
 */
package com.galnovex.uap.wb.service.impl;

import com.galnovex.iuap.integration.client.IntegrationCenter;
import com.galnovex.iuap.integration.client.uas.UasCenter;
import com.galnovex.iuap.integration.client.uas.dto.UasLoginResponse;
import com.galnovex.iuap.portal.integration.client.www.IntegrationPrincipal;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.process.model.LoginUser;
import com.galnovex.uap.wb.service.IUasSupportService;

import iuap.portal.login.ILoginService;
import iuap.portal.runtime.service.IUserManagerService;

import javax.servlet.http.Cookie;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UasLoginServiceImpl implements IUasSupportService{

	@Autowired
	IUserManagerService userManagerService;
	
	@Autowired
	private ILoginService loginService;
	
	@Override
	public UasLoginResponse getUser(String userCode, String password) throws BusinessException {
		return UasCenter.login(userCode,password);
	}

	@Override
	public Cookie[] getLoginSessionByTicket(String ticket) throws BusinessException {
		IntegrationPrincipal principal = IntegrationCenter.getPrincipal(ticket);
        // The user code comes from the principal's "pt_usercode" attribute; a null or blank value
        // is rejected before any user lookup.
        String userCode = (String) principal.getAttribute("pt_usercode");
        if (!StringUtils.isNotBlank(userCode)) {
            throw new BusinessException("证书凭证无用户信息");
        }
        // The cast needs the injected user manager to return a LoginUser; any other User type
        // throws ClassCastException.
        LoginUser user = (LoginUser) userManagerService.getUser(userCode);
        if(user == null){
        	throw new BusinessException("用户不存在");
        }
        // Disabled users are refused before any cookie is issued.
        if(!user.isEnabled()){
        	throw new BusinessException("当前用户已被停用");
        }
		return loginService.getLoginCookies(user);
	}

}

/*
 * Answers password-complexity lookups by passing each call on to IPwdComplexityService, adding no
 * logic of its own.
 */
package com.galnovex.uap.tenant.service.impl;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.galnovex.uap.tenant.service.itf.IPasswordPolicyService;
import com.galnovex.uap.tenant.service.itf.IPwdComplexityService;

/**
 * 密码复杂度名称service (over 024's complexity records)
 */
@Service
public class PasswordPolicyServiceImpl implements IPasswordPolicyService {

	@Autowired
	private IPwdComplexityService pwdComplexityService;

	@Override
	public Map<String, String> getPwdComplexityMap() {
		return pwdComplexityService.getPwdComplexityMap();
	}

	@Override
	public String getPwdComplexityName(String pwdComplexity) {
		// The argument is passed on as the complexity id.
		return pwdComplexityService.getPwdComplexityNameById(pwdComplexity);
	}
}

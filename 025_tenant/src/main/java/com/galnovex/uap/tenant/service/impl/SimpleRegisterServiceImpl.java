/*
 * Registration service that saves a new tenant and its admin user through one dao call and checks
 * whether an account code or mobile number is already taken. Each method turns the dao's boolean
 * answer into a JsonResponse.
 */
package com.galnovex.uap.tenant.service.impl;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.galnovex.uap.tenant.repository.SimpleDao;
import com.galnovex.uap.tenant.service.itf.ISimpleRegisterService;
import com.galnovex.uap.tenant.utils.JsonResponse;

/**
 * 简单注册service: tenant and its admin saved together.
 */
@Service
public class SimpleRegisterServiceImpl implements ISimpleRegisterService {

	@Autowired
	private SimpleDao simpleDao;

	@Override
	@Transactional
	public JsonResponse saveTenantAndUser(Map<String, Object> tenantParams, Map<String, Object> userParams) {
		JsonResponse json = new JsonResponse();
		// The dao's true result means both rows were stored. Because the method is transactional,
		// a runtime exception from the dao rolls back both inserts rather than leaving a tenant
		// without its admin.
		if (simpleDao.insertTenantAndUser(tenantParams, userParams)) {
			return json.success("注册成功");
		}
		return json.failedWithReturn("注册失败");
	}

	@Override
	public JsonResponse checkUniqueUserCode(String userCode) {
		JsonResponse json = new JsonResponse();
		// A true answer from the dao gives a plain success; false gives a failure whose message
		// says the account is already registered.
		return simpleDao.checkTenantUserCode(userCode) ? json.success() : json.failedWithReturn("账号已经注册过");
	}

	@Override
	public JsonResponse checkUniqueUserMobile(String userMobile) {
		JsonResponse json = new JsonResponse();
		return simpleDao.checkTenantUserMobile(userMobile) ? json.success() : json.failedWithReturn("手机号已经注册过");
	}
}

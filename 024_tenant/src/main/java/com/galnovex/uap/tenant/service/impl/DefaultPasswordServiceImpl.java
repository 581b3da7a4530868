/*
 * Manages the default password record for each tenant, and checks a candidate password against a
 * password level. Reads go straight to DefaultPasswordDao, and tenants without their own record
 * fall back to the shared "systemInit" record. setDefaultPwd deletes the tenant's existing record
 * before it calls save, and save gives the record a random UUID id when it has none. Length and
 * complexity checks are handed to IUserPasswordCheckerService.
 */
package com.galnovex.uap.tenant.service.impl;

import com.galnovex.uap.tenant.entity.DefaultPwd;
import com.galnovex.uap.tenant.entity.PasswordLevel;
import com.galnovex.uap.tenant.repository.DefaultPasswordDao;
import com.galnovex.uap.tenant.service.itf.IDefaultPasswordService;
import com.galnovex.uap.tenant.service.itf.IUserPasswordCheckerService;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DefaultPasswordServiceImpl implements IDefaultPasswordService {
	@Autowired
	private DefaultPasswordDao defaultpwdDao;
	@Autowired
	private IUserPasswordCheckerService userPwdCheckerService;

	@Override
	public DefaultPwd getUserDefaultPassword(String tenantId) {
		return defaultpwdDao.getUserDefaultPassword(tenantId);
	}

	@Override
	public DefaultPwd save(DefaultPwd defaultPwd) {
		// A null or empty id marks a new record, which gets a random UUID. An existing id is
		// passed through unchanged.
		if (defaultPwd.getDefaultpwdId() == null || "".equalsIgnoreCase(defaultPwd.getDefaultpwdId())) {
			defaultPwd.setDefaultpwdId(UUID.randomUUID().toString());
		}
		return defaultpwdDao.save(defaultPwd);
	}

	@Override
	public void setDefaultPwd(DefaultPwd defaultPwd) {

		// 从数据库得到该租户对应的默认密码
		DefaultPwd oldDefaultPwd = null;
		String tenantId = defaultPwd.getTenantId();
		// A record with no tenant is stored under the "systemInit" key, and the argument itself is
		// changed to carry that key.
		if (tenantId != null) {
			oldDefaultPwd = defaultpwdDao.getUserDefaultPassword(tenantId);
		} else {
			oldDefaultPwd = defaultpwdDao.getUserDefaultPassword("systemInit");
			defaultPwd.setTenantId("systemInit");
		}

		// Deleting first means each call replaces the tenant's record rather than adding a second
		// one.
		if (oldDefaultPwd != null) {
			// 删除原来的默认密码
			defaultpwdDao.delete(oldDefaultPwd);
		}
		// 保存新的默认密码
		save(defaultPwd);
	}

	@Override
	public DefaultPwd getDefaultPassword(String tenantId) {
		DefaultPwd defaultPwd = defaultpwdDao.getUserDefaultPassword(tenantId);
		// This returns null only when neither the tenant record nor the "systemInit" record
		// exists.
		if (defaultPwd == null) {
			defaultPwd = defaultpwdDao.getUserDefaultPassword("systemInit");
		}
		return defaultPwd;
	}

	// 验证新密码
	@Override
	public String checkNewDefaultPwd(PasswordLevel passwordLevel, String sPassword) {

		// 验证密码长度
		StringBuffer errorMsg = new StringBuffer();
		String checkPwdLenMsg = userPwdCheckerService.checkPwdLen(passwordLevel, sPassword);
		// Each failing check appends its message plus "<br/>". For example, a password that is too
		// short but complex enough returns the length message followed by "<br/>". A null result
		// means both checks passed.
		if (checkPwdLenMsg != null) {
			errorMsg.append(checkPwdLenMsg);
			errorMsg.append("<br/>");
		}
		// 验证密码复杂度
		String checkCmplxMsg = userPwdCheckerService.checkCmplx(passwordLevel, sPassword);
		if (checkCmplxMsg != null) {
			errorMsg.append(checkCmplxMsg);
			errorMsg.append("<br/>");
		}
		if (errorMsg.toString().length() > 0) {
			return errorMsg.toString();
		}
		return null;
	}

}

package com.galnovex.iuap.service.impl;

import com.galnovex.iuap.cache.DefaultPasswordCacheDetail;
import com.galnovex.iuap.cache.UserExstatusCacheDetail;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.entity.DefaultPwd;
import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.entity.PwdComplexity;
import com.galnovex.iuap.entity.UsedPassword;
import com.galnovex.iuap.entity.UserExstatus;
import com.galnovex.iuap.service.itf.IDefaultPasswordService;
import com.galnovex.iuap.service.itf.IPasswordlevelService;
import com.galnovex.iuap.service.itf.IPwdComplexityService;
import com.galnovex.iuap.service.itf.IUsedPasswordwordService;
import com.galnovex.iuap.service.itf.IUserExstatusService;
import com.galnovex.iuap.service.itf.PasswordStore;
import com.galnovex.uap.cache.DefaultCacheManager;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.springframework.beans.factory.annotation.Autowired;

/** Stand-in for the platform's password-policy services over PasswordStore; a change drops the current tenant's cached copy. */
public class PasswordServicesImpl implements IUserExstatusService, IPwdComplexityService, IUsedPasswordwordService,
		IDefaultPasswordService, IPasswordlevelService {
	@Autowired(required = false)
	private DefaultCacheManager caches;
	public void addlockUserExstatus(String userId) { add(userId, UserExstatus.SELF_LOCK); }
	public void addInitUserExstaus(String userId) { add(userId, UserExstatus.INIT); }
	public void adminLock(String userId) { add(userId, UserExstatus.ADMIN_LOCK); }
	public void add(String userId, int code) {
		delUserExByStatus(userId, code);
		PasswordStore.exstatus(userId).add(new UserExstatus(userId, code));
		if (caches != null) caches.getCacheDetail(UserExstatusCacheDetail.class).save(userId, null);
	}
	public void delUserExByStatus(String userId, int status) {
		List<UserExstatus> l = PasswordStore.exstatus(userId);
		for (UserExstatus s : l) if (s.getExstatuscode() == status) l.remove(s);
		if (caches != null) caches.getCacheDetail(UserExstatusCacheDetail.class).save(userId, null);
	}
	public List<UserExstatus> getUserExstatus(String userId) { return new ArrayList<UserExstatus>(PasswordStore.exstatus(userId)); }
	public boolean isUserInitStatus(String userId) { return has(userId, UserExstatus.INIT); }
	public boolean isUserResetStatus(String userId) { return has(userId, UserExstatus.RESET); }
	private boolean has(String userId, int code) {
		for (UserExstatus s : PasswordStore.exstatus(userId)) if (s.getExstatuscode() == code) return true;
		return false;
	}
	public PwdComplexity findPwdComplexityById(String id) { return id == null ? null : PasswordStore.COMPLEXITIES.get(id); }
	public List<UsedPassword> findUsedPasswordByUserId(String userId) { return new ArrayList<UsedPassword>(PasswordStore.used(userId)); }
	public void save(DefaultPwd defaultPwd) {
		String tenant = defaultPwd.getTenantId() != null ? defaultPwd.getTenantId() : InvocationInfoProxy.getTenantid();
		if (defaultPwd.getDefaultpwdId() == null) defaultPwd.setDefaultpwdId(UUID.randomUUID().toString());
		defaultPwd.setTenantId(tenant);
		PasswordStore.DEFAULTS.put(String.valueOf(tenant), defaultPwd);
		if (caches != null) caches.getCacheDetail(DefaultPasswordCacheDetail.class).save(null);
	}
	public void savePwdLevel(PasswordLevel level) {
		String tenant = level.getTenantId() != null ? level.getTenantId() : InvocationInfoProxy.getTenantid();
		if (level.getPwdlevelId() == null) level.setPwdlevelId(UUID.randomUUID().toString());
		level.setTenantId(tenant);
		PasswordStore.LEVELS.put(String.valueOf(tenant), level);
	}
}

package com.galnovex.iuap.sdk;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.entity.DefaultPwd;
import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.entity.PwdComplexity;
import com.galnovex.iuap.entity.UsedPassword;
import com.galnovex.iuap.entity.UserExstatus;
import com.galnovex.iuap.service.impl.PasswordServicesImpl;
import com.galnovex.iuap.service.impl.UserPasswordCheckerServiceImpl;
import com.galnovex.iuap.service.itf.PasswordStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/** Stand-in for the platform's password-policy SDK (a bean) over PasswordStore, checking with the context's extended checker. */
public class PasswordPolicyUtils {
	@Autowired
	private PasswordServicesImpl services;
	@Autowired(required = false)
	@Qualifier("apUserPasswordCheckerService")
	private UserPasswordCheckerServiceImpl checker = new UserPasswordCheckerServiceImpl();

	/** A copy of the tenant's default password, or of the platform's preset one (id "systemInit"). */
	public DefaultPwd getDefaultPwd(String tenantId) {
		DefaultPwd d = PasswordStore.DEFAULTS.get(String.valueOf(tenantId)), c = new DefaultPwd();
		if (d == null) d = PasswordStore.SYSTEM_DEFAULT_PWD;
		c.setDefaultpwdId(d.getDefaultpwdId());
		c.setDefaultpwd(d.getDefaultpwd());
		c.setTenantId(d.getTenantId());
		return c;
	}
	public String getUserDefaultPassword(String tenantId) {
		DefaultPwd d = getDefaultPwd(tenantId);
		return d == null ? null : d.getDefaultpwd();
	}
	/** The tenant's password level, or the platform's preset one ("PPL001"). */
	public PasswordLevel getPasswordLevelByTenantId(String tenantId) {
		PasswordLevel l = PasswordStore.LEVELS.get(String.valueOf(tenantId));
		return l != null ? l : PasswordStore.SYSTEM_LEVEL;
	}
	/** The level with this id (or, failing that, the level of the tenant with this id). */
	public PasswordLevel getPasswordLevel(String levelId) {
		for (PasswordLevel l : PasswordStore.LEVELS.values()) if (levelId != null && levelId.equals(l.getPwdlevelId())) return l;
		if (PasswordStore.SYSTEM_LEVEL_ID.equals(levelId)) return PasswordStore.SYSTEM_LEVEL;
		return getPasswordLevelByTenantId(levelId);
	}
	public String getPasswordLevelIdByTenantId(String tenantId) {
		PasswordLevel l = getPasswordLevelByTenantId(tenantId);
		return l == null ? null : l.getPwdlevelId();
	}
	public Map<String, String> getPwdComplexityMap() {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (PwdComplexity c : PasswordStore.COMPLEXITIES.values()) m.put(c.getPwdcomplexityId(), c.getName());
		return m;
	}
	/** Blank when the default password satisfies the level, else the failing check's message. */
	public String checkDefaultPwd(PasswordLevel level, String defaultPwd) {
		String msg = checker.checkPwdLen(level, defaultPwd);
		return msg.isEmpty() ? checker.checkCmplx(level, defaultPwd) : msg;
	}
	public String checkNewpassword(String tenantId, String userId, String userCode, String sPassword, String password, String pwdpolicy, int userType) {
		return checker.checkNewpassword(tenantId, userId, userCode, sPassword, password, pwdpolicy, userType);
	}
	public String getValidateTip(String start, PasswordLevel level) { return checker.getValidateTip(start, level); }
	public boolean isUserPwdDisabled(String start, PasswordLevel level) { return checker.isUserPwdInDisabled(start, level); }
	/** Records the new password (encoded) and clears the init/reset marks. */
	public void afterModifyPassword(String userId, String sPassword, String tenantId, String pwdLevelId, boolean modified) {
		UsedPassword u = new UsedPassword();
		u.setUsedpwdId(UUID.randomUUID().toString());
		u.setUserId(userId);
		u.setPassword(sPassword);
		u.setUsedpwdtime(new Date());
		PasswordStore.used(userId).add(u);
		services.delUserExByStatus(userId, UserExstatus.INIT);
		services.delUserExByStatus(userId, UserExstatus.RESET);
	}
	public void afterResetPassword(String userId) {
		services.add(userId, UserExstatus.RESET);
	}
	public void afterDeleteUserNeedDeletePwdInfo(String... userIds) {
		for (String userId : userIds) {
			PasswordStore.EXSTATUS.remove(userId);
			PasswordStore.USED.remove(userId);
		}
	}
	public boolean isLockByAdmin(String userId) { return has(userId, UserExstatus.ADMIN_LOCK); }
	public boolean isLockBySelf(String userId) { return has(userId, UserExstatus.SELF_LOCK); }
	public boolean getUserIsLockStatus(String userId, String tenantId) { return isLockByAdmin(userId) || isLockBySelf(userId); }
	public void lockUser(String userId) { services.adminLock(userId); }
	private boolean has(String userId, int code) {
		for (UserExstatus s : PasswordStore.exstatus(userId)) if (s.getExstatuscode() == code) return true;
		return false;
	}
	public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
	public List<UserExstatus> getUserExstatus(String userId) { return services.getUserExstatus(userId); }
	public String currentTenant() { return InvocationInfoProxy.getTenantid(); }
}

package com.galnovex.iuap.service.itf;

import com.galnovex.iuap.entity.DefaultPwd;
import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.entity.PwdComplexity;
import com.galnovex.iuap.entity.UsedPassword;
import com.galnovex.iuap.entity.UserExstatus;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the platform's password-policy storage (in memory, per JVM). */
public class PasswordStore {
	public static final Map<String, PasswordLevel> LEVELS = new ConcurrentHashMap<String, PasswordLevel>();
	public static final Map<String, DefaultPwd> DEFAULTS = new ConcurrentHashMap<String, DefaultPwd>();
	public static final Map<String, PwdComplexity> COMPLEXITIES = new ConcurrentHashMap<String, PwdComplexity>();
	public static final Map<String, List<UserExstatus>> EXSTATUS = new ConcurrentHashMap<String, List<UserExstatus>>();
	public static final Map<String, List<UsedPassword>> USED = new ConcurrentHashMap<String, List<UsedPassword>>();
	/** The platform's preset level and default password, used by tenants that have not set their own. */
	public static final String SYSTEM_LEVEL_ID = "PPL001", SYSTEM_DEFAULT_PWD_ID = "systemInit";
	public static final PasswordLevel SYSTEM_LEVEL = new PasswordLevel();
	public static final DefaultPwd SYSTEM_DEFAULT_PWD = new DefaultPwd();
	static {
		SYSTEM_LEVEL.setPwdlevelId(SYSTEM_LEVEL_ID);
		SYSTEM_LEVEL.setCode(SYSTEM_LEVEL_ID);
		SYSTEM_LEVEL.setMininumlength(6);
		SYSTEM_LEVEL.setErrorloginthreshold(5);
		SYSTEM_LEVEL.setIsautolock("Y");
		SYSTEM_LEVEL.setUnlocktime(30);
		SYSTEM_LEVEL.setAlertdays(7);
		SYSTEM_LEVEL.setPwdcomplexityId("1");
		SYSTEM_DEFAULT_PWD.setDefaultpwdId(SYSTEM_DEFAULT_PWD_ID);
		SYSTEM_DEFAULT_PWD.setDefaultpwd(System.getProperty("iuap.default.password", "Init-123"));
		COMPLEXITIES.put("1", new PwdComplexity("1", "any", ".*"));
		COMPLEXITIES.put("2", new PwdComplexity("2", "letters and digits", "^(?=.*[A-Za-z])(?=.*\\d).*$"));
		COMPLEXITIES.put("3", new PwdComplexity("3", "letters, digits and symbols", "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[^A-Za-z\\d]).*$"));
	}
	public static List<UserExstatus> exstatus(String userId) {
		List<UserExstatus> l = EXSTATUS.get(userId);
		if (l == null) {
			l = new CopyOnWriteArrayList<UserExstatus>();
			EXSTATUS.put(userId, l);
		}
		return l;
	}
	public static List<UsedPassword> used(String userId) {
		List<UsedPassword> l = USED.get(userId);
		if (l == null) {
			l = new CopyOnWriteArrayList<UsedPassword>();
			USED.put(userId, l);
		}
		return l;
	}
}

package com.galnovex.iuap.service.impl;

import com.galnovex.iuap.entity.DefaultPwd;
import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.entity.PwdComplexity;
import com.galnovex.iuap.entity.UsedPassword;
import com.galnovex.iuap.service.itf.IUserPasswordCheckerService;
import com.galnovex.iuap.service.itf.PasswordStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

/** Stand-in for the platform's password checker: default password, complexity, length, similarity, expiry and reuse, in the platform's wording. */
public class UserPasswordCheckerServiceImpl implements IUserPasswordCheckerService {
	private static final long DAY = 24L * 3600 * 1000;

	public String checkCmplx(PasswordLevel level, PwdComplexity complexity, String password) {
		if (complexity == null || complexity.getRegex() == null || password == null) return "";
		return password.matches(complexity.getRegex()) ? "" : "密码不符合复杂性要求,密码应由{" + complexity.getName() + "}组成";
	}
	public String checkCmplx(PasswordLevel level, String password) {
		return checkCmplx(level, level == null ? null : PasswordStore.COMPLEXITIES.get(String.valueOf(level.getPwdcomplexityId())), password);
	}
	public String checkPwdLen(PasswordLevel level, String password) {
		if (level == null) return "";
		int len = password == null ? 0 : password.length();
		return len < level.getMininumlength() ? "口令长度至少为" + level.getMininumlength() : "";
	}
	/** Share of the login name's characters found in the password, compared with the level's allowed degree (0..1). */
	public String checkSimilarityDegree(PasswordLevel level, String loginName, String password) {
		if (level == null || level.getSimilaritydegree() <= 0 || StringUtils.isEmpty(loginName) || password == null) return "";
		int same = 0;
		for (char c : loginName.toCharArray()) if (password.indexOf(c) >= 0) same++;
		double degree = (double) same / loginName.length();
		double allowed = level.getSimilaritydegree() > 1 ? level.getSimilaritydegree() / 100 : level.getSimilaritydegree();
		return degree > allowed ? "密码不满足相似度要求请修改密码" : "";
	}
	public String getValidateTip(String start, PasswordLevel level) {
		long left = daysLeft(start, level);
		if (left == Long.MAX_VALUE || left > level.getAlertdays()) return "";
		return "密码将在" + Math.max(left, 0) + "天后过期";
	}
	public boolean isUserPwdInDisabled(String start, PasswordLevel level) {
		return daysLeft(start, level) < 0;
	}
	private long daysLeft(String start, PasswordLevel level) {
		if (level == null || level.getValidatedays() <= 0 || StringUtils.isBlank(start)) return Long.MAX_VALUE;
		Date d;
		try {
			d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start);
		} catch (ParseException e) {
			try {
				d = new Date(Long.parseLong(start));
			} catch (NumberFormatException e2) {
				return Long.MAX_VALUE;
			}
		}
		return (d.getTime() + level.getValidatedays() * DAY - System.currentTimeMillis()) / DAY;
	}
	/** Checks a new password (plain sPassword) against the tenant's default and level (or the preset one), its encoded form (password) against the user's last passwords. */
	public String checkNewpassword(String tenantId, String userId, String userCode, String sPassword, String password, String pwdpolicy, int userType) {
		DefaultPwd d = PasswordStore.DEFAULTS.get(String.valueOf(tenantId));
		if (sPassword != null && sPassword.equals((d != null ? d : PasswordStore.SYSTEM_DEFAULT_PWD).getDefaultpwd())) return "请不要使用默认密码";
		PasswordLevel level = PasswordStore.LEVELS.get(String.valueOf(tenantId));
		if (level == null) level = PasswordStore.SYSTEM_LEVEL;
		String msg = checkPwdLen(level, sPassword);
		if (msg.isEmpty()) msg = checkCmplx(level, sPassword);
		if (msg.isEmpty()) msg = checkSimilarityDegree(level, userCode, sPassword);
		if (msg.isEmpty() && level.getRemembercount() > 0 && password != null) {
			List<UsedPassword> used = PasswordStore.used(userId);
			for (int i = Math.max(0, used.size() - level.getRemembercount()); i < used.size(); i++)
				if (password.equals(used.get(i).getPassword())) return "密码近期已用过，请更换密码";
		}
		return msg;
	}
}

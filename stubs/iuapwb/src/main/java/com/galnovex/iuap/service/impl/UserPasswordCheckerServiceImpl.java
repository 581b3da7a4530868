package com.galnovex.iuap.service.impl;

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

/** Stand-in for the platform's password checker: complexity, length, similarity, expiry and reuse. */
public class UserPasswordCheckerServiceImpl implements IUserPasswordCheckerService {
	private static final long DAY = 24L * 3600 * 1000;

	public String checkCmplx(PasswordLevel level, PwdComplexity complexity, String password) {
		if (complexity == null || complexity.getRegex() == null || password == null) return "";
		return password.matches(complexity.getRegex()) ? "" : "密码不符合复杂度要求：" + complexity.getName();
	}
	public String checkCmplx(PasswordLevel level, String password) {
		return checkCmplx(level, level == null ? null : PasswordStore.COMPLEXITIES.get(String.valueOf(level.getPwdcomplexityId())), password);
	}
	public String checkPwdLen(PasswordLevel level, String password) {
		if (level == null) return "";
		int len = password == null ? 0 : password.length();
		return len < level.getMininumlength() ? "密码长度不能小于" + level.getMininumlength() : "";
	}
	/** Share of the login name's characters found in the password, compared with the level's allowed degree (0..1). */
	public String checkSimilarityDegree(PasswordLevel level, String loginName, String password) {
		if (level == null || level.getSimilaritydegree() <= 0 || StringUtils.isEmpty(loginName) || password == null) return "";
		int same = 0;
		for (char c : loginName.toCharArray()) if (password.indexOf(c) >= 0) same++;
		double degree = (double) same / loginName.length();
		double allowed = level.getSimilaritydegree() > 1 ? level.getSimilaritydegree() / 100 : level.getSimilaritydegree();
		return degree > allowed ? "密码与用户名过于相似" : "";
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
	/** Checks a new password against the tenant's level and the user's last passwords (encoded form sPassword). */
	public String checkNewpassword(String tenantId, String userId, String userCode, String sPassword, String password, String pwdpolicy, int userType) {
		PasswordLevel level = PasswordStore.LEVELS.get(String.valueOf(tenantId));
		if (level == null) return "";
		String msg = checkPwdLen(level, password);
		if (msg.isEmpty()) msg = checkCmplx(level, password);
		if (msg.isEmpty()) msg = checkSimilarityDegree(level, userCode, password);
		if (msg.isEmpty() && level.getRemembercount() > 0 && sPassword != null) {
			List<UsedPassword> used = PasswordStore.used(userId);
			for (int i = Math.max(0, used.size() - level.getRemembercount()); i < used.size(); i++)
				if (sPassword.equals(used.get(i).getPassword())) return "新密码不能与最近使用过的密码相同";
		}
		return msg;
	}
}

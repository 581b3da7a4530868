/*
 * Checks users against the user table and issues SSO tokens. generateSSOAuthKey compares the
 * password's hash with the stored hash, then inserts a new key row with a random token. The two
 * getSSOAuthKey methods find that row again by token, or by user name and password.
 */
package com.galnovex.uap.um.ma.impl;

import com.galnovex.uap.um.ma.pubitf.ISSOLoginService;
import com.galnovex.uap.um.ma.vo.SSOAuthKeyVO;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import nc.vo.pub.BusinessException;

/**
 * 移动 SSO：用户取自表 ump_ma_user(user_code, user_password 为 SHA-256 十六进制, appid 为空表示所有应用)，
 * 认证信息存于表 ump_sso_authkey
 */
public class SSOLoginServiceImpl implements ISSOLoginService {
	private static final String KEYS = "ump_sso_authkey";

	static String hash(String pwd) {
		try {
			// A null password is hashed as "". Each of the 32 digest bytes becomes two lower-case
			// hex digits, giving 64 characters.
			byte[] d = MessageDigest.getInstance("SHA-256").digest((pwd == null ? "" : pwd).getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void loadUserInfo(String username) throws BusinessException {
		if (MaDb.queryString("select user_code from ump_ma_user where user_code=?", username) == null) {
			throw new BusinessException("user not found: " + username);
		}
	}

	@Override
	public void loadUserInfo(String username, String appid) throws BusinessException {
		// A row with a null appid matches every app. A null appid argument matches only such rows,
		// because "appid=null" is never true in SQL.
		if (MaDb.queryString("select user_code from ump_ma_user where user_code=? and (appid is null or appid=?)", username, appid) == null) {
			throw new BusinessException("user " + username + " not found for app " + appid);
		}
	}

	@Override
	public SSOAuthKeyVO generateSSOAuthKey(String username, String pwd) throws BusinessException {
		String stored = MaDb.queryString("select user_password from ump_ma_user where user_code=?", username);
		// The comparison ignores case, so a stored hash in upper-case hex also matches; an unknown
		// user and a wrong password give the same error.
		if (stored == null || !stored.equalsIgnoreCase(hash(pwd))) {
			throw new BusinessException("user name or password is wrong");
		}
		SSOAuthKeyVO vo = new SSOAuthKeyVO();
		vo.setToken(UUID.randomUUID().toString().replace("-", ""));
		vo.setUserLoginName(username);
		// The password is stored exactly as given, so getSSOAuthKey(username, pwd) can find this
		// row with the same value.
		vo.setPwd(pwd);
		vo.setTs(System.currentTimeMillis());
		MaDb.insert(KEYS, vo);
		return vo;
	}

	@Override
	public SSOAuthKeyVO getSSOAuthKey(String token) throws BusinessException {
		return MaDb.queryOne(SSOAuthKeyVO.class, "select * from " + KEYS + " where token=?", token);
	}

	@Override
	public SSOAuthKeyVO getSSOAuthKey(String username, String pwd) throws BusinessException {
		// When several keys match, the one with the latest ts comes first and is returned.
		return MaDb.queryOne(SSOAuthKeyVO.class, "select * from " + KEYS + " where userloginname=? and pwd=? order by ts desc",
				username, pwd);
	}
}

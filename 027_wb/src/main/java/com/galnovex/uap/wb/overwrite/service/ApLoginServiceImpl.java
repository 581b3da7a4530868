/*
 * Checks workbench logins and shapes what a successful login hands back. veryfiy runs a fixed
 * order of checks (blank input, unknown or disabled user, first-login or reset state, locks,
 * password match, policy, expiry). Each refusal is a LoginException whose message is a JSON string
 * of status code and text. The password match counts failures in Redis and locks the user past the
 * PPL001 threshold. getLoginCookies puts _A_P_ user cookies ahead of the parent's cookies, and
 * afterLogin, when the permission centre is integrated, stamps the tenant onto rows that have
 * none.
 */
package com.galnovex.uap.wb.overwrite.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.auth.token.TokenParameter;
import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.sdk.PasswordPolicyUtils;
import com.galnovex.iuap.service.itf.IUserExstatusService;
import com.galnovex.iuap.service.itf.IUserPasswordCheckerService;
import com.galnovex.uap.ieop.security.cache.RbacCacheManager;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.process.model.LoginUser;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.passwordpolicy.IWBPasswordPolicyService;
import com.galnovex.uap.wb.service.permission.IUserRoleService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import iuap.portal.login.LoginException;
import iuap.portal.login.impl.LoginServiceImpl;
import iuap.portal.model.User;
import iuap.portal.runtime.service.IUserManagerService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.http.Cookie;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class ApLoginServiceImpl extends LoginServiceImpl {
	private static final Logger log = LoggerFactory.getLogger(ApLoginServiceImpl.class);
	@Autowired
	IUserManagerService userManagerService;
	@Autowired
	IUserRoleService userRoleService;
	@Autowired
	IWBPubRoleService roleService;
	@Autowired
	private IUserExstatusService userExstatusService;
	@Autowired
	private IWBUserService userService;
	@Autowired
	private CacheManager cacheManager;
	@Autowired
	private PasswordPolicyUtils passwordPolicyUtils;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private IWBPasswordPolicyService wbPasswordPolicyService;
	@Autowired
	private IUserPasswordCheckerService userPasswordCheckService;

	/**
	 * Prefix for the cookies built here; ApMoreMenuPubServiceImpl reads the cookie named
	 * _A_P_userId, so changing the prefix breaks that lookup.
	 */
	private static final String COOKIE_PREF = "_A_P_";


	/**
	 * A LoginException from the tenant update is only logged, so the login still stands and the
	 * next integrated login retries the update.
	 */
	public void afterLogin(User loginuser) {
		try {
			RbacCacheManager.getInstance().login(CommonUtils.getTenantId(), CommonUtils.getSysCode(), loginuser.getUserId());
			//对接权限中心之后，修改数据库数据
			if(IntegrationVerifyUtils.isPermissionVerified()){
				updateTenantId();
			}
		}catch (LoginException e){
			log.error("登录后更新租户id失败",e);
		}
	}

	public void beforeLogin(User loginuser) throws LoginException {

	}

	@Override
	public Cookie[] getLoginCookies(User account) {
		Cookie[] superCookie = super.getLoginCookies(account);
		List<Cookie> res = new ArrayList<Cookie>();
		WBUser user = (WBUser) account.getAttr().get("user");
		try {
			if (user == null)
				return null;
			Cookie userId = new Cookie(COOKIE_PREF+"userId", user.getId()+"");
			userId.setPath("/");
			userId.setMaxAge(604800);
			res.add(userId);

			if(StringUtils.isNotBlank(user.getType())){
				Cookie userType = new Cookie(COOKIE_PREF+"userType", user.getType()+"");
				userType.setPath("/");
				userType.setMaxAge(604800);
				res.add(userType);
			}

			Cookie userLoginName = new Cookie(COOKIE_PREF+"userLoginName", user.getLoginName());
			userLoginName.setPath("/");
			userLoginName.setMaxAge(604800);
			res.add(userLoginName);

			// Avatar and name are URL-encoded twice in UTF-8, so a space becomes %2B and "%"
			// becomes %2525; readers must decode twice. A blank avatar is stored as an empty value
			// rather than skipped.
			Cookie userAvator = new Cookie(COOKIE_PREF+"userAvator", URLEncoder.encode(URLEncoder.encode(StringUtils.isBlank(user.getAvator())?"":user.getAvator(),"UTF-8"),"UTF-8"));
			userAvator.setPath("/");
			userAvator.setMaxAge(604800);
			res.add(userAvator);

			Cookie userName = new Cookie(COOKIE_PREF+"userName", URLEncoder.encode(URLEncoder.encode(user.getName(),"UTF-8"),"UTF-8"));
			userName.setPath("/");
			userName.setMaxAge(604800);
			res.add(userName);

			if(superCookie != null && superCookie.length > 0){
				res.addAll(Arrays.asList(superCookie));
			}
			return res.toArray(new Cookie[0]);
		} catch (UnsupportedEncodingException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	    *验证密码是否正确
	 */
	public User veryfiy(String userCode, String pwd) throws LoginException {

		// Blank input fails before any lookup, so it adds no failure count.
		if (isLoginInfoBlank(userCode, pwd))
			throw new LoginException(getRtnMsg("50001", "用户名或密码不能为空"));
		LoginUser user = (LoginUser) this.userManagerService.getUser(userCode);
		if ((user == null) || (StringUtils.isBlank(user.getUserId()))) {
			throw new LoginException(getRtnMsg("50013", "系统查无此用户"));
		}
		if (user.isEnabled()) {
			//首次登录更改密码
			if (userExstatusService.isUserInitStatus(user.getUserId())) {
				// A user in initial or reset status never gets through here: a wrong default
				// password gives 50014 and the right one gives 50006, asking for a new password.
				if(!isDefaultPassword(pwd)){//如果输入的密码不等于默认值，则提示默认值输入不正确
					throw new LoginException(getRtnMsg("50014", "默认密码输入不正确"));
				}else{
					throw new LoginException(getRtnMsg("50006", "首次登录，请修改默认密码"));
				}
			}
			// 判断密码是否已被重置
			if(userExstatusService.isUserResetStatus(user.getUserId())){
				if (!isDefaultPassword(pwd)) {// 如果输入的密码不等于默认值，则提示默认值输入不正确
					throw new LoginException(getRtnMsg("50014", "默认密码输入不正确"));
				} else {
					throw new LoginException(getRtnMsg("50006", "密码已被重置，请修改密码"));
				}
			}
			// With auto-unlock on, a self-lock message quotes the PPL001 unlock time in hours;
			// otherwise self- and admin-locks both give 50004.
			if (passwordPolicyUtils.isLockBySelf(user.getUserId())) {
				if (isAutoUnlocked(user.getUserId())) {
					throw new LoginException(
							getRtnMsg("50003", "当前用户已被锁定，请等待" + getUnlockTime() + "小时候自动解锁或联系管理员进行解锁"));
				}

				throw new LoginException(getRtnMsg("50004", "当前用户已被锁定，请联系管理员进行解锁"));
			}
			if (passwordPolicyUtils.isLockByAdmin(user.getUserId())) {
				throw new LoginException(getRtnMsg("50004", "当前用户已被锁定，请联系管理员进行解锁"));
			}

			String password = null;
			try {
				// A decode failure reads as a wrong password (50002) but, unlike a real mismatch,
				// adds nothing to the failure count.
				password = this.wbPasswordPolicyService.decryptPasswordEncodedByJS(pwd);
			} catch (BusinessException e1) {
				throw new LoginException(getRtnMsg("50002", "用户名或密码不正确"));
			}
			// The result holds "msg" only when this failure locked the user, which becomes 50008,
			// and "flag" "fail" on a mismatch.
			JSONObject obj = JSON.parseObject(encryptPassword(user.getUserCode(), password,user));
			if (obj.containsKey("msg")) {
				throw new LoginException(getRtnMsg("50008",obj.getString("msg")));
			}
			if ((obj.containsKey("flag")) && ("fail".equalsIgnoreCase(obj.getString("flag")))) {
				throw new LoginException(getRtnMsg("50002", "用户名或密码不正确"));
			}
			// These checks run after a match, so a correct password can still be refused: a policy
			// breach returns its own JSON, an expired password gives 50007 and one near expiry
			// gives 50012.
			String policyMsg = isPasswordAccordWithPolicy(userCode, password,user);
			if (policyMsg != null) {
				throw new LoginException(policyMsg);
			}
			if (isPasswordExpired()) {
				throw new LoginException(getRtnMsg("50007", "密码已过期，请设置新密码"));
			}
			String expireHint = isPasswordGoingToExpire();
			if (expireHint != null) {
				throw new LoginException(getRtnMsg("50012", expireHint.concat(",是否修改密码")));
			}

			// Catches an encryptPassword exception before "success" was written, for example while
			// deleting the counter, so only an explicit success logs in.
			if (!"success".equals(obj.getString("flag"))) {
				throw new LoginException(getRtnMsg("50002", "用户名或密码不正确"));
			}

		} else {
			throw new LoginException(getRtnMsg("50005", "当前用户已被停用"));
		}
		return user;
	}
	/**
	 * 	用户是否使用默认密码进行登录
	 * @return
	 */
	private boolean isDefaultPassword(String passwordEncodedByJS){
		try {
			// The default comes from the fixed tenant id "tenant" and is compared
			// case-insensitively; any exception, including a null default, yields false.
			String tenantId = "tenant";
			String defaultPassword = this.passwordPolicyUtils.getUserDefaultPassword(tenantId);
			if (defaultPassword.equalsIgnoreCase(this.wbPasswordPolicyService.decryptPasswordEncodedByJS(passwordEncodedByJS))){
				return true;
			}
		} catch (Exception e) {
			log.error("是否默认密码查询异常：", e);
		}
		return false;
	}

	private boolean isLoginInfoBlank(String loginName, String password) {
		return (StringUtils.isBlank(loginName)) || (StringUtils.isBlank(password));
	}

	private boolean isAutoUnlocked(String userId) {
		// An isautolock of "N" in any case means locks never lift by themselves.
		if ("N".equalsIgnoreCase(this.passwordPolicyUtils.getPasswordLevel("PPL001").getIsautolock())) {
			return false;
		}
		return this.passwordPolicyUtils.getUserIsLockStatus(userId, "PPL001");
	}

	private int getUnlockTime() {
		return this.passwordPolicyUtils.getPasswordLevel("PPL001").getUnlocktime();
	}

	private int getPasswordInputAllowedTimes() {
		return this.passwordPolicyUtils.getPasswordLevel("PPL001").getErrorloginthreshold();
	}

	/**
	 * Returns null on a pass; otherwise the first failure wins: complexity (50010), length
	 * (50009), then similarity to the WBUser login name (50011).
	 */
	private String isPasswordAccordWithPolicy(String loginName, String password,LoginUser loginuser) {
		WBUser user = (WBUser)loginuser.getAttr("user");
		PasswordLevel passwordLevel = this.passwordPolicyUtils.getPasswordLevel("PPL001");

		String checkComplexity = this.userPasswordCheckService.checkCmplx(passwordLevel, password);
		if (StringUtils.isNotBlank(checkComplexity)) {
			return getRtnMsg("50010", checkComplexity);
		}
		String checkLength = this.userPasswordCheckService.checkPwdLen(passwordLevel, password);
		if (StringUtils.isNotBlank(checkLength)) {
			return getRtnMsg("50009", checkLength);
		}
		String checkSimilarity = this.userPasswordCheckService.checkSimilarityDegree(
				passwordLevel, user.getLoginName(), password);
		if (StringUtils.isNotBlank(checkSimilarity)) {
			return getRtnMsg("50011", checkSimilarity);
		}

		return null;
	}

	/**
	 *    对登录名称和密码进行验证
	 * @param loginName
	 * @param password
	 * @param user
	 * @return
	 */
	private String encryptPassword(String loginName, String password,LoginUser user) {
		// Compares the stored password with the input encoded by id when the stored value contains
		// "ID:", else by code. A match deletes the Redis counter, so only consecutive failures
		// count. Exceptions are logged and the partial result returned.
		JSONObject results = new JSONObject();
		try {
			WBUser wbuser = (WBUser)user.getAttr("user");
			boolean flag = false;
			if(user.getPassword().contains("ID:")){
				flag = user.getPassword().equals(this.wbPasswordPolicyService.encryptPasswordById(wbuser,
						password));
			}else{
				flag = user.getPassword().equals(this.wbPasswordPolicyService.encryptPasswordByCode(wbuser,
						password));
			}
			if (flag) {
				cacheManager.getJedisTemplate().del("error_password_".concat(wbuser.getId()));
				results.put("flag", "success");
			} else {
				results.put("flag", "fail");
				String errorTimes = getErrorPasswordInputTimes(wbuser.getId());
				// The first failure sets the counter to "1" for 7200 seconds, and later increments
				// keep that expiry. Each later failure compares the count before incrementing:
				// with a threshold of 3 the first three wrong passwords take it to 3, and the
				// fourth locks the user.
				if (errorTimes == null) {
					cacheManager.getJedisTemplate().setex("error_password_".concat(wbuser.getId()), "1", 7200);
				} else {
					if (Integer.valueOf(getErrorPasswordInputTimes(wbuser.getId())).intValue() >= getPasswordInputAllowedTimes()) {
						lockUser(wbuser);
						results.put("msg", "密码输入错误次数超过" + getPasswordInputAllowedTimes() + "次，用户被锁定");
					}
					this.cacheManager.getJedisTemplate().incr("error_password_".concat(wbuser.getId()));
				}

			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return results.toJSONString();
	}

	/**
	 * If the save throws, encryptPassword logs it before adding the lock message, so the caller
	 * sees a plain 50002.
	 */
	private void lockUser(WBUser user) throws BusinessException {
		this.passwordPolicyUtils.lockUser(user.getId());
		user.setIslock("true");
		this.userService.save(user);
	}

	private String getErrorPasswordInputTimes(String id) {
		return this.cacheManager.getJedisTemplate().get("error_password_".concat(id));
	}

	/**
	 * A thrown error yields null, so it never blocks login.
	 */
	private String isPasswordGoingToExpire() {
		try {
			return this.passwordPolicyUtils.getValidateTip(
					String.valueOf(CommonUtils.getCurrentMillis()),
					this.passwordPolicyUtils.getPasswordLevel("PPL001"));
		} catch (Exception e) {
			log.error("时间解析异常：", e);
		}
		return null;
	}

	private boolean isPasswordExpired() {
		try {
			Date date = new Date();
			return this.passwordPolicyUtils.isUserPwdDisabled(String.valueOf(date.getTime()), this.passwordPolicyUtils.getPasswordLevel("PPL001"));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * The LoginException message text: a JSON object with "status" set to code and "msg" set to
	 * msg.
	 */
	private String getRtnMsg(String code, String msg) {
		JSONObject results = new JSONObject();
		results.put("status", code);
		results.put("msg", msg);
		return results.toJSONString();
	}

	/*
	 *判断是否已更新
	 *处理数据
	 */
	public void updateTenantId() throws LoginException{
		// Only wb_app_apps is checked, so null tenants in other tables are filled only while
		// wb_app_apps still has some.
		String tenantId = CommonUtils.getTenantId();
		String systemCode = IntegrationVerifyUtils.getSystemCode();
		if(isTenantUpdated(tenantId,systemCode)){
			return;
		}else{
			StringBuilder sb = new StringBuilder();
			// 只更新没有租户的数据，其他租户的数据不动
			sb.append("update pt_layout set tenant=? where tenant is null;")
					.append("update pt_layout_template set tenant=? where tenant is null;")
					.append("update pt_widget set system=? , tenant=? where tenant is null;")
					.append("update wb_app_apps set system=? , tenant_id=? where tenant_id is null;")
					.append("update wb_app_groups set tenant_id=? where tenant_id is null;")
					.append("update wb_areas set tenant_id=? where tenant_id is null;")
					.append("update wb_role_layoutperf set tenant_id=? where tenant_id is null;")
					.append("update wb_app_menu set tenant_id=? where tenant_id is null;")
					.append("update wb_menu set tenant_id=? where tenant_id is null;")
					.append("update wb_app_menu set tenant_id=? where tenant_id is null;");
			try{
				// Splitting on ";" drops the trailing empty piece. Statements with "system=?" bind
				// system code then tenant id, matching their placeholder order, and a failure
				// stops the loop with a LoginException.
				String[] sqlArray = new String(sb).split("\\;");
				// 以参数绑定方式执行，避免拼接租户id与系统编码
				for (String sql : sqlArray) {
					if (sql.contains("system=?")) {
						jdbcTemplate.update(sql, systemCode, tenantId);
					} else {
						jdbcTemplate.update(sql, tenantId);
					}
				}
			}catch(DataAccessException e){
				throw new LoginException("数据库链接失败！",e);
			}
		}
	}

	/**
	 * Wraps the value in double quotes: t1 becomes "t1" and null becomes "null".
	 */
	public String wrapperArgs(String tenantId){
		StringBuilder sb = new StringBuilder();
		sb.append("\"").append(tenantId).append("\"");
		return new String(sb);
	}

	/**
	 * 判断是否需要更新
	 * @param tenantId
	 * @param systemCode
	 * @return
	 */
	private boolean isTenantUpdated(String tenantId, String systemCode) throws LoginException {
		try {
			String querySql = "SELECT count(*) from wb_app_apps where tenant_id is null";
			int num = jdbcTemplate.queryForInt(querySql);
			if(num==0){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			throw new LoginException("数据库连接失败！",e);
		}
	}

	/**
	 * logints is the current time in milliseconds. Integrated, the ext values come from user
	 * attributes, with userType read from "type"; otherwise tenantid, userType and typeAlias are
	 * fixed literals.
	 */
	public TokenParameter getTokenParameter(User user) {
		TokenParameter tp = new TokenParameter();
		tp.setUserid(user.getUserId());
		tp.setLogints(System.currentTimeMillis() + "");
		if(IntegrationVerifyUtils.isPermissionVerified()){
			tp.getExt().put("tenantid", (String)user.getAttr("tenantid"));
			tp.getExt().put("logoImgUrl", (String)user.getAttr("logoImgUrl"));
			tp.getExt().put("userId",user.getUserId());
			tp.getExt().put("userType", (String)user.getAttr("type"));
		}else{
			tp.getExt().put("userId",user.getUserId());
			tp.getExt().put("tenantid", "tenant");
			tp.getExt().put("userType", "userType");
			tp.getExt().put("typeAlias", "typeAlias");
		}
		return tp;
	}
}

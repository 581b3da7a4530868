/*
 * Checks a login for a user name, password and system code, fetching Spring beans by name from
 * ContextHolder on each call instead of keeping them. userValidateService applies its checks in a
 * fixed order: unique user lookup, user state, tenant presence and activation, admin and self
 * locks, password comparison with a cached failure counter, forced change of an initial password,
 * expiry and warning tips, and default-password detection. It then calls validateRes, which
 * expands resource groups and passes each code to validateSingleRes. Outcomes return in a
 * JsonResponse that is marked failed or successful, or given status 2 (must change password), 3
 * (tip) or 4 (no tenant).
 */
package com.galnovex.uap.tenant.utils;

import com.galnovex.uap.tenant.entity.PasswordLevel;
import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantRes;
import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.service.impl.PasswordPolicyUtils;
import com.galnovex.uap.tenant.service.impl.ResGroupService;
import com.galnovex.uap.tenant.service.impl.ResTenantService;
import com.galnovex.uap.tenant.service.impl.TenantResService;
import com.galnovex.uap.tenant.service.impl.TenantService;
import com.galnovex.uap.tenant.service.impl.TenantUserService;
import com.galnovex.uap.tenant.service.impl.UserPermissionService;
import com.galnovex.uap.tenant.service.itf.ITenantRes;
import com.galnovex.uap.tenant.web.filter.PerformanceLoggerCollector;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springside.modules.security.utils.Digests;
import org.springside.modules.utils.Encodes;

import uap.web.cache.CacheManager;
import uap.web.core.ContextHolder;
import uap.web.utils.PropertyUtil;

public class LoginRestUtil {
	private static final Logger logger = LoggerFactory.getLogger(UserValidate.class);

	/**
	 * Each getter looks up its bean on every call and nothing is stored in fields, so the
	 * application context must be available before any method here runs.
	 */
	public TenantUserService getTenantUserService() {
		return ((TenantUserService) (ContextHolder.getContext().getBean("userService")));
	}

	public TenantService getTenantService() {
		return ((TenantService) (ContextHolder.getContext().getBean("tenantService")));
	}

	public PasswordPolicyUtils getPasswordPolicyUtils() {
		return ((PasswordPolicyUtils) (ContextHolder.getContext().getBean("passwordUtil")));
	}

	public JdbcTemplate getJdbcTemplate() {
		return (JdbcTemplate) ContextHolder.getContext().getBean("jdbcTemplateDao");
	}

	/**
	 * 缓存
	 */
	public CacheManager getCacheManager() {
		return (CacheManager) ContextHolder.getContext().getBean("cacheManager");
	}

	/**
	 * 获取资源组
	 */
	public ResGroupService getResGroupService() {
		return (ResGroupService) ContextHolder.getContext().getBean("resGroupService");
	}

	public ResTenantService getResTenantService() {
		return (ResTenantService) ContextHolder.getContext().getBean("resTenantService");
	}

	public TenantResService getTenantResService() {
		return (TenantResService) ContextHolder.getContext().getBean("tenantResService");
	}

	public UserPermissionService getUserPermissionService() {
		return (UserPermissionService) ContextHolder.getContext().getBean("userPermissionService");
	}

	/**
	 * 根据参数判断用户是否有权限
	 * 
	 * @param userName
	 * @param password
	 * @param systemId
	 */
	public JsonResponse userValidateService(String userName, String password, String systemId) {
		PerformanceLoggerCollector.start("validateUser");
		JsonResponse json = new JsonResponse();
		if (StringUtils.isBlank(userName) || StringUtils.isBlank(password)) {
			json.failed("用户名或密码为空");
			return json;
		}
		TenantUser user = null;
		PerformanceLoggerCollector.start("queryuser");
		List<TenantUser> userList = getTenantUserService().findByLoginName(userName);
		// Login names must be unique: both zero and several matches end the login with a logged
		// data error.
		if (userList.size() == 0) {
			logger.error("数据有错误：根据用户名查找用户未匹配到用户，用户名：" + userName);
			json.failed("该用户名未匹配到用户");
			return json;
		}

		if (userList.size() > 1) {
			logger.error("数据有错误：根据用户名查找用户匹配到多个用户，用户名：" + userName);
			json.failed("该用户名匹配到多个用户");
			return json;
		}

		user = userList.get(0);

		String checkPwd = null;
		if (user != null) {
			// The candidate hash combines the submitted password with the user's salt and user
			// code. It is compared later with both the stored hash and the encoded tenant default
			// password.
			checkPwd = PasswordUtils.encodePasswordByUserCode(password, user.getSalt(), user.getUserCode());

			// State 0 is checked before the tenant and the password, so a disabled account is
			// refused even when the password is wrong.
			if (user.getUserStates() == 0) {
				json.failed("用户已被停用");
				return json;
			} else {
				PerformanceLoggerCollector.stop("queryuser");
				PerformanceLoggerCollector.start("querytenant");
				Tenant tenant = getTenantService().getPubTenantById(user.getTenantId());
				// Status 4 marks a user whose tenant record is missing; the response carries only
				// the mobile number, not the user.
				if (tenant == null) {
					json.setStatus(4);
					json.setMessage("请先注册租户信息再登录");
					json.put("userTel", user.getUserMobile());
					return json;
				}
				// validateTenant refuses only a tenant whose state is 0.
				String errorMsg = validateTenant(tenant, user, null);
				if (StringUtils.isNotBlank(errorMsg)) {
					return json.failedWithReturn(errorMsg); // 租户不正确
				}

				PerformanceLoggerCollector.stop("querytenant");

				// 1、先判断，是否被管理员锁定，2、在判断是否被系统锁定
				PerformanceLoggerCollector.start("queryPasswordPolicy");
				// statusSet feeds the admin-lock, self-lock and init/reset checks below, and
				// extime goes to the self-lock check.
				Map<String, Object> map = getPasswordPolicyUtils().getUserStatus(user.getUserId());
				Set<Integer> statusSet = (Set) map.get("statusSet");
				Date exTime = (Date) map.get("extime");
				PasswordLevel pwdLevel = getPasswordPolicyUtils().getPasswordLevel(tenant.getPasswordPolicy());

				if (getPasswordPolicyUtils().isLockByAdmin(statusSet)) {
					json.failed("账户被管理员锁定，请联系管理员解锁");
					return json;
				}
				// A self-locked account continues only when getUserIsLockStatus returns true for
				// the stored time, the policy and the user.
				if (getPasswordPolicyUtils().isLockBySelf(statusSet)) {
					if (!getPasswordPolicyUtils().getUserIsLockStatus(exTime, pwdLevel, user.getUserId())) {
						json.failed("账户已被锁定，请稍后再试");
						return json;
					}
				}
				if (!checkPwd.equals(user.getUserPassword())) {
					// Failures are counted only when the tenant's policy enables locking. The
					// count is kept in the cache under errorPasswordCount_ plus the user id.
					if (getPasswordPolicyUtils().isLock(pwdLevel)) {
						String cacheKey = "errorPasswordCount_" + user.getUserId();
						Integer count = (Integer) getCacheManager().get(cacheKey);
						// The first failure starts the counter at 1 with a lifetime of 3600.
						if (count == null) {
							getCacheManager().putTimedCache(cacheKey, Integer.valueOf(1), 3600);
						} else {
							// Later failures test the stored count plus one; a stored 4 tests 5.
							// When the threshold is reached, the user is locked and the counter is
							// removed, so counting starts again from 1.
							if (getPasswordPolicyUtils().isExceedErrorPasswordCount(pwdLevel, count + 1)) {
								getPasswordPolicyUtils().lockUser(user.getUserId());
								getCacheManager().removeCache(cacheKey);
								return json.failedWithReturn(
										"密码输错次数超过" + pwdLevel.getErrorloginthreshold() + "次，账户被锁定");
							}
							// Writing the incremented count back with the remaining TTL keeps the
							// first failure's window. Failures spread over more than that window
							// therefore start a fresh count.
							Long ttl = getCacheManager().getTTL(cacheKey);
							getCacheManager().putTimedCache(cacheKey, ++count, ttl.intValue());
						}
					}
					// The caller gets the same message whether or not the counter changed.
					json.failed("用户名或密码错误");
					return json;
				}

				// Status 2 asks the client to change the password. Here it applies when the status
				// set shows an initial or reset state and the tenant's policy forces the change.
				if (getPasswordPolicyUtils().isUserInitOrResetExStatus(statusSet) && mustModifyDefaultPwd(user.getTenantId())) {
					json.setStatus(2);
					json.setMessage("请修改密码");
					json.put("tenant", tenant.getTenantName());
					json.put("usertype", user.getTypeId());
					json.put("user", user);
					return json;
				}

				boolean flag = false;
				try {
					// Any exception from the password-age check ends the login with a query error
					// instead of letting it pass.
					flag = getPasswordPolicyUtils().isUserPwdDisabled(user.getPwdstarttime(), pwdLevel);
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					json.failed("查询出错");
					return json;
				}
				if (flag) {
					json.setStatus(2);
					json.setMessage("密码已经超过有效期，请修改密码");
					json.put("tenant", tenant.getTenantName());
					json.put("usertype", user.getTypeId());
					json.put("user", user);
					return json;
				}

				String tip = null;
				try {
					// A non-blank tip ends the login with status 3 instead of success, even though
					// the password matched.
					tip = getPasswordPolicyUtils().getValidateTip(user.getPwdstarttime(), pwdLevel);
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					json.failed("查询出错");
					return json;
				}

				if (StringUtils.isNotBlank(tip)) {
					json.setStatus(3);
					json.setMessage(tip);
					json.put("url", "http://");
					json.put("tenant", tenant.getTenantName());
					json.put("usertype", user.getTypeId());
					json.put("user", user);
					return json;
				}

				String tenantDefaultPwdSQL = "select defaultpwd from pub_defaultpwd where tenant_id=?";
				// a tenant without its own default password has no row (queryForObject would throw)
				List<String> tenantDefaultPwds = getJdbcTemplate().queryForList(tenantDefaultPwdSQL, String.class, user.getTenantId());
				// Only the first row is used if a tenant has several.
				String tenantDefaultPassword = tenantDefaultPwds.isEmpty() ? null : tenantDefaultPwds.get(0);
				// mustModifyDefaultPwd runs only when a default password row exists.
				if (tenantDefaultPassword != null && mustModifyDefaultPwd(user.getTenantId())) {
					// The default is SHA-1 hashed and hex encoded before the salt-and-user-code
					// encoding. It therefore matches checkPwd when the submitted password equals
					// the SHA-1 hex of the tenant's default.
					String sha1DefaultPwd = Encodes.encodeHex(Digests.sha1(tenantDefaultPassword.getBytes()));
					// 运行加密
					String defaultPwd = PasswordUtils.encodePasswordByUserCode(sha1DefaultPwd, user.getSalt(), user.getUserCode());
					if (defaultPwd.equals(checkPwd)) {
						json.setStatus(2);
						json.setMessage("使用默认密码登陆，请修改密码");
						json.put("tenant", tenant.getTenantName());
						json.put("usertype", user.getTypeId());
						json.put("user", user);
						return json;
					}
				}

				PerformanceLoggerCollector.stop("queryPasswordPolicy");

				// The response is filled for success first; validateRes can still turn it into a
				// failure for the requested systemId.
				json.success("认证成功");
				json.put("tenant", tenant.getTenantName());
				json.put("usertype", user.getTypeId());
				PerformanceLoggerCollector.start("fromObject");

				json.put("user", user);
				PerformanceLoggerCollector.stop("fromObject");
				PerformanceLoggerCollector.stop("validateUser");

				errorMsg = validateRes(tenant, user, systemId, null);// 验证资源
				if (StringUtils.isNotBlank(errorMsg)) {
					return json.failedWithReturn(errorMsg); // 资源不正确
				}

				return json;
			}
		} else {
			json.failed("用户或密码不正确");
		}

		return json;
	}

	/**
	 * 判断租户状态
	 * 
	 * @param tenant
	 * @param user
	 * @param request
	 */
	public String validateTenant(Tenant tenant, TenantUser user, HttpServletRequest request) {
		// A null tenant passes, and neither user nor request is consulted.
		if ((tenant != null) && (tenant.getTenantStates() == 0)) {
			return "租户未激活，请通过邮箱的链接激活租户";
		}
		return null;
	}

	/**
	 * 验证资源
	 * 
	 * @param tenant
	 * @param user
	 * @param systemCode
	 * @param request
	 */
	public String validateRes(Tenant tenant, TenantUser user, String systemCode, HttpServletRequest request) {
		// errorMsg starts empty, which counts as blank, so a path that sets no message returns
		// null.
		String errorMsg = new String();
		if (StringUtils.isNotBlank(systemCode)) {
			// The two tenant management codes need no purchased resource; only user type 3 is
			// refused them.
			if (systemCode.equals("tenantuser") || systemCode.equals("tenant")) {
				if (user.getTypeId() == 3) { // 普通用户
					errorMsg = "普通用户只能登录已购买的应用";
				}
			} else {
				// In a group, the first member code that validates admits the login. For members
				// [A, B] where A fails and B passes, the result is null. If every member fails,
				// the last member's error is returned. An empty group leaves errorMsg empty, which
				// returns null.
				if (getResGroupService().isGroupCode(systemCode)) { // 资源组
					String[] resCodes = getResGroupService().getResCodes(systemCode);
					for (String resCode : resCodes) {
						errorMsg = validateSingleRes(tenant, user, resCode, request);
						if (StringUtils.isBlank(errorMsg)) { // 资源组只要一个通过即可登录
							return null;
						}
					}
				} else { // 单个资源
					errorMsg = validateSingleRes(tenant, user, systemCode, request);
				}
			}
		} else {
			// A blank system code is refused outright.
			return "没有此应用";
		}

		if (StringUtils.isNotBlank(errorMsg))
			return errorMsg;
		else
			return null;
	}

	/**
	 * 验证单个资源
	 */
	public String validateSingleRes(Tenant tenant, TenantUser user, String systemCode, HttpServletRequest request) {
		// The empty start value is what callers treat as success, and it is returned unchanged
		// when isNeedTenant gives a code other than 1 or 2.
		String errorMsg = new String();
		// isNeedTenant gives 2 for an unknown resource and 1 for one needing a tenant.
		int code = getResTenantService().isNeedTenant(systemCode);
		if (code == 2) { // 资源不存在
			errorMsg = "没有此应用";
		} else if (code == 1) { // 需要租户信息
			if (tenant == null) { // 没有租户不能登录
				errorMsg = "该应用需要有相应权限才能登录";
				return errorMsg;
			}
			TenantRes res;
			try {
				// 查询租户购买的资源
				PerformanceLoggerCollector.start("queryTenantRes");
				// The purchase record is looked up by the user's tenant id, not by the id of the
				// tenant argument.
				res = getTenantResService().findByTenantIdAndSystemCode2(user.getTenantId(), systemCode);
				PerformanceLoggerCollector.stop("queryTenantRes");
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				return "查询出错";
			}
			if (res == null) { // 没有资源
				errorMsg = "没有此应用";
				return errorMsg;
			}

			// 租户资源是否需要验证应用是否已经初始化(若已设置为true，需要初始化成功后才允许登陆；反之想初始化未成功也允许登录)
			String checkTenantRes = PropertyUtil.getPropertyByKey("validate.checkTenantRes");
			// Boolean.valueOf is true only for "true" in any letter case, so a missing or other
			// value turns the initialisation check off.
			boolean isCheckTenantRes = Boolean.valueOf(checkTenantRes);
			if (isCheckTenantRes) {
				if (ITenantRes.STATUS_INIT == res.getStates()) {
					errorMsg = "应用还未初始化，请先初始化应用";
					return errorMsg;
				} else if (ITenantRes.STATUS_ERROR == res.getStates()) {
					errorMsg = "应用初始化失败";
					return errorMsg;
				}
			}

			// Type 1 users skip the lease and permission checks; every other type needs both.
			if (user.getTypeId() != 1) { // 非管理员

				try {
					// A false result from DateUtils.after on the end date asks for renewal, and a
					// ParseException fails the login with a conversion error.
					if (!DateUtils.after(res.getEndDate())) {
						errorMsg = "请先续租该应用";
						return errorMsg;
					}
				} catch (ParseException e1) {
					logger.error(e1.getMessage(), e1);
					return "转化出错";
				}

				boolean hasPerssion;
				try {
					PerformanceLoggerCollector.start("queryPermission");
					hasPerssion = getUserPermissionService().havePermission(user.getUserId(), systemCode);
					PerformanceLoggerCollector.stop("queryPermission");
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					return "查询出错";
				}
				if (!hasPerssion) {
					errorMsg = "当前用户无权限";
					return errorMsg;
				}
			}
		}
		return errorMsg;
	}

	// 判断租户的密码策略是否要求修改默认密码
	private boolean mustModifyDefaultPwd(String tenantId) {
		String sql = "SELECT t.tenant_pwdpolicy from pub_tenant t where t.tenant_id = ?";
		// queryForObject expects exactly one tenant row and throws when there is none. A blank
		// policy falls back to a fixed default policy id.
		String passwordPolicy = getJdbcTemplate().queryForObject(sql, String.class, tenantId);// 租户密码策略
		if (StringUtils.isBlank(passwordPolicy)) {
			passwordPolicy = "5c5865ce-cf83-4b0d-bc7d-5fae9da95701";// 默认密码策略
		}
		sql = "SELECT t.force_modify_default_pwd from pub_passwordlevel t where t.pwdlevel_id = ?";
		String forceModifyDefaultPwd = getJdbcTemplate().queryForObject(sql, String.class, passwordPolicy);
		// Any value other than "N", including a null column, forces the change: "Y" and null both
		// return true.
		if ("N".equals(forceModifyDefaultPwd)) {
			return false;
		} else {
			return true;
		}
	}
}

/*
 * Serves the REST API under /rest/user for a tenant's users. It covers paged and keyed lookups,
 * existence checks, create, update and delete, login validation, password change and reset, enable
 * and disable, removal from a tenant, app availability, WeChat unbinding and avatar upload.
 * Handlers read request parameters, delegate to the injected services and report the outcome
 * through a JsonResponse status, message and data instead of throwing. Login runs validateUser,
 * then validateTenant, validateRes and validateSingleRes, then the tenant's password policy and a
 * per-user wrong-password counter kept in CacheManager. Users returned to clients first pass
 * through dealUserAvator, which turns stored avatar names into URLs using the configured host.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.tenant.entity.PasswordLevel;
import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantRes;
import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.entity.UserPermission;
import com.galnovex.uap.tenant.sdk.PasswordPolicyUtils;
import com.galnovex.uap.tenant.service.itf.IAuthResService;
import com.galnovex.uap.tenant.service.itf.IResGroupService;
import com.galnovex.uap.tenant.service.itf.IResTenantService;
import com.galnovex.uap.tenant.service.itf.ITenantRes;
import com.galnovex.uap.tenant.service.itf.ITenantService;
import com.galnovex.uap.tenant.service.itf.ITenantUserService;
import com.galnovex.uap.tenant.service.itf.ITransactionalService;
import com.galnovex.uap.tenant.service.itf.IUserPermissionService;
import com.galnovex.uap.tenant.service.itf.IUserWeiXinService;
import com.galnovex.uap.tenant.utils.Constants;
import com.galnovex.uap.tenant.utils.DateUtils;
import com.galnovex.uap.tenant.utils.EventUtils;
import com.galnovex.uap.tenant.utils.IDGenerator;
import com.galnovex.uap.tenant.utils.JsonResponse;
import com.galnovex.uap.tenant.utils.PasswordUtils;
import com.galnovex.uap.tenant.utils.ValidatorResultHandler;
import com.galnovex.uap.tenant.utils.securitylog.UserAuthSecurityLogUtils;
import com.galnovex.uap.tenant.utils.securitylog.UserSecurityLogUtils;
import com.galnovex.uap.tenant.web.filter.PerformanceLoggerCollector;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.groups.Default;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.orm.ObjectOptimisticLockingFailureException;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;
import org.springside.modules.persistence.SearchFilter;

import uap.web.cache.CacheManager;
import uap.web.file.fdfs.FastdfsClient;
import uap.web.utils.PropertyUtil;
import uap.web.utils.RSAUtils;

@RestController
@RequestMapping(value = "/rest/user")
public class TenantUserRestController {
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	@Autowired
	private ITenantUserService userService;
	@Autowired
	private IAuthResService authResService;
	@Autowired
	private IUserPermissionService userPermissionService;
	@Autowired
	private ITenantService tenantService;
	@Autowired
	private IResTenantService resTenantService;
	@Autowired
	private ITransactionalService transactionalService;
	@Autowired
	private EventUtils eventUtil;

	@Autowired
	private PasswordPolicyUtils passwordUtil;

	@Autowired
	private ITenantRes tenantResService;

	/**
	 * Holds the timed wrong-password counters under keys "errorPasswordCount_" plus the user id,
	 * shared by validateUser and resetErrorPasswordCount.
	 */
	@Autowired
	protected CacheManager cacheManager;
	/**
	 * Login audit trail: the login checks write onAuthFailed before most of their failure returns,
	 * and onAuthSuccess on success.
	 */
	@Autowired
	private UserAuthSecurityLogUtils userAuthSecurityLogUtils;
	@Autowired
	private IResGroupService resGroupService;
	@Autowired
	private IUserWeiXinService weiXinService;
	/**
	 * Audit trail for administrative actions: delete, enable and disable.
	 */
	@Autowired
	private UserSecurityLogUtils userSecurityLogUtils;
	/**
	 * 用户分页查询
	 * 
	 */
	@RequestMapping(value = "page", method = RequestMethod.GET)
	public JsonResponse userList(@RequestParam(value = "pn", defaultValue = "1") int pageNumber,
			@RequestParam(value = "ps", defaultValue = "20") int pageSize,
			@RequestParam(value = "sortType", defaultValue = "auto") String sortType, Model model,
			ServletRequest request) {
		// Filter map keyed "OPERATOR_field", the form springside's SearchFilter parses into
		// criteria.
		Map<String, Object> searchParams = new HashMap<String, Object>();
		String tenantId = request.getParameter("tenantId");
		String userCode = request.getParameter("userCode");
		String userName = request.getParameter("userName");

		try {
			if (StringUtils.isNotBlank(userCode)) {
				// Reads the raw parameter bytes as ISO-8859-1, reinterprets them as UTF-8, then
				// URL-decodes once more, so both a Latin-1 container decoding and a double-encoded
				// client value are undone. For example "a%20b" becomes "a b".
				userCode = URLDecoder.decode(new String(userCode.getBytes("ISO-8859-1"), "utf-8"), "utf-8");
			}
			if (StringUtils.isNotBlank(userName)) {
				userName = URLDecoder.decode(new String(userName.getBytes("ISO-8859-1"), "utf-8"), "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			return new JsonResponse(Constants.FAILED, "url解码错误");
		}
		// The tenant is mandatory, so a listing never spans tenants; it is checked after decoding,
		// so a decoding error is reported first.
		if (StringUtils.isBlank(tenantId)) {
			return new JsonResponse(Constants.FAILED, "租户ID不能为空");
		}
		PageRequest pageRequest = this.buildPageRequest(pageNumber, pageSize, sortType);
		if (!StringUtils.isBlank(userCode)) {
			// SearchFilter.Operator.LIKE prints as its enum name, giving the key "LIKE_userCode"
			// for a partial match on the code.
			searchParams.put(SearchFilter.Operator.LIKE + "_" + "userCode", userCode);
		}
		if (!StringUtils.isBlank(userName)) {
			searchParams.put(SearchFilter.Operator.LIKE + "_" + "userName", userName);
		}
		// The tenant filter is added unconditionally, as an exact match, in addition to any LIKE
		// filters.
		searchParams.put(SearchFilter.Operator.EQ + "_" + "tenantId", tenantId);
		Page<TenantUser> accountPage = userService.getUserPage(searchParams, pageRequest);
		// 添加头像前缀
		for (TenantUser user : accountPage.getContent()) {
			dealUserAvator(user);
		}
		JsonResponse json = new JsonResponse();
		json.success();
		json.put("users",
				JSONArray.fromObject(accountPage, userService.getUserJsonConfig(false)));
		return json;
	}

	/**
	 * 根据主键查询用户
	 * 
	 */
	@RequestMapping(value = "/{userId}", method = RequestMethod.GET)
	public JsonResponse getUserById(@PathVariable("userId") String userId) {
		TenantUser user = null;
		JsonResponse json = new JsonResponse();
		// Any exception from the lookup, such as more than one row for the id, becomes a failed
		// response. A null user is not an error here.
		try {
			user = userService.findByUserId(userId);
			dealUserAvator(user);
		} catch (Exception e) {
			logger.error("用重复数据，userId = " + userId, e);
			json.failed("用重复数据，userId = " + userId);
			return json;
		}
		json.success();
		json.put("user", JSONObject.fromObject(user, userService.getUserJsonConfig(false)));
		return json;
	}

	/**
	 * 判断某手机号是否有对应用户
	 * 
	 */
	@RequestMapping(value = "istelexist/{tel}", method = RequestMethod.GET)
	public JsonResponse isTelExist(@PathVariable("tel") String tel) {
		JsonResponse json = new JsonResponse();
		// Reported as 1 or 0 instead of a JSON boolean; the other exists and isadmin endpoints
		// below use the same convention.
		int flag = userService.isTelExist(tel) ? 1 : 0;
		json.success();
		json.put("flag", flag);
		return json;
	}

	/**
	 * 判断某用户编码是否有对应用户
	 * 
	 */
	@RequestMapping(value = "isusercodeexist/{usercode:.+}", method = RequestMethod.GET)
	public JsonResponse isUserCodeExist(@PathVariable("usercode") String userCode) {
		JsonResponse json = new JsonResponse();
		int flag = userService.isUserCodeExist(userCode) ? 1 : 0;
		json.success();
		json.put("flag", flag);
		return json;
	}

	/**
	 * 根据用户名查询用户
	 * 
	 */
	@RequestMapping(value = "loginname/{userName:.+}", method = RequestMethod.GET)
	public JsonResponse getUserByLoginName(@PathVariable("userName") String userName) {
		JsonResponse json = new JsonResponse();
		TenantUser user = null;
		try {
			// A lookup that throws, such as several users sharing the login name, is reported as
			// bad data instead of picking one.
			user = userService.findByLoginName(userName);
			dealUserAvator(user);
		} catch (Exception e) {
			logger.error("用户表中按用户名查询有垃圾数据：" + userName, e);
			json.failed("用户表中按用户名查询有垃圾数据：" + userName);
			return json;
		}
		json.success();
		json.put("user", JSONObject.fromObject(user, userService.getUserJsonConfig(false)));
		return json;
	}

	/**
	 * 判断是否是管理员
	 * 
	 */
	@RequestMapping(value = "isadmin/{userCode:.+}", method = RequestMethod.GET)
	public JsonResponse isAdmin(@PathVariable("userCode") String userCode) {
		JsonResponse json = new JsonResponse();
		int flag = userService.isAdmin(userCode) ? 1 : 0;
		json.success();
		json.put("flag", flag);
		return json;
	}

	/**
	 * 构建用户列表的分页排序请求
	 * 
	 */
	private PageRequest buildPageRequest(int pageNumber, int pagzSize, String sortType) {
		// "auto" sorts by userCode ascending and "name" by userName ascending. Any other sortType
		// leaves sort null, so the page is unsorted.
		Sort sort = null;
		if ("auto".equals(sortType)) {
			sort = new Sort(Sort.Direction.ASC, "userCode");
		} else if ("name".equals(sortType)) {
			sort = new Sort(Sort.Direction.ASC, "userName");
		}
		// Clients send 1-based page numbers while PageRequest is 0-based: pn=1, ps=20 asks for
		// rows 0 to 19.
		return new PageRequest(pageNumber - 1, pagzSize, sort);
	}

	/**
	 * 保存用户信息
	 * 
	 */
	@RequestMapping(value = "/user", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse addUser(
			@Validated(value = { TenantUser.AddUserChecks.class, Default.class }) TenantUser user,
			BindingResult result, HttpServletRequest resq) {
		// Bean validation runs with both the AddUserChecks and Default groups; the first failed
		// stage returns before anything is written.
		JsonResponse json = ValidatorResultHandler.handle(result);
		if (json.isfailed()) {
			return json;
		}
		// Uniqueness is checked before any password or id work, so a duplicate is rejected without
		// touching the store.
		json = userService.checkUnique(user);
		if (json.isfailed()) {
			return json;
		}
		String cuser = resq.getParameter("cuser");
		String systemCode = resq.getParameter("systemId");
		try {
			// Every user created through this endpoint is an ordinary user (type 3), whatever the
			// client sent.
			user.setTypeId(3);
			// The salt must be set before encoding. The stored value is the tenant's default
			// password, SHA-hashed, then passed with the salted user through encodebyUserCode, and
			// the two setUserPassword calls must stay in this order.
			PasswordUtils.setSalt(user);
			String password = passwordUtil.getUserDefaultPassword(user.getTenantId());
			user.setUserPassword(PasswordUtils.encodePasswordUsingSHA(password));
			user.setUserPassword(PasswordUtils.encodebyUserCode(user));
			user.setPwdstarttime(DateUtils.getCurrectTime());
			// Clears any client-bound id before saving, and the saved entity returned by the
			// service replaces the local reference.
			user.setUserId(null);
			user = userService.saveUser(user);

			dealUserAvator(user);
			// 保存授权
			if (StringUtils.isNotBlank(systemCode) && StringUtils.isNotBlank(cuser)) {
				// systemCode授权资源有可能是资源编码，也有可能是组编码，所以需要判断一下
				if (resGroupService.isGroupCode(systemCode)) {
					// systemCode是组编码的情况
					String[] resCodes = resGroupService.getAllBuyRes(systemCode, user.getTenantId());
					this.authWhenAddUser(user, cuser, resCodes);
				} else {
					// systemCode是资源编码的情况
					this.authWhenAddUser(user, cuser, new String[] { systemCode });
				}
			}
			// The password-policy bookkeeping receives the final stored hash, not the plain
			// default password.
			passwordUtil.afterInsertUser(user.getTenantId(), user.getUserId(), user.getUserPassword());
			// 发布用户新增事件
			eventUtil.dispatchAfterAddEvent(user, systemCode);
			json.successWithData("user",
					JSONObject.fromObject(user, userService.getUserJsonConfig(false)));

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			json.failed("保存失败");
		}

		return json;
	}

	/**
	 * Builds one UserPermission per resource code, each with a fresh id, the resource id resolved
	 * from its code, the user's tenant, id and code, cuser as authorizer and the current time. All
	 * rows are handed to the service in a single save call, and an empty code array saves an empty
	 * list.
	 */
	private void authWhenAddUser(TenantUser user, String cuser, String[] resCodes) {
		List<UserPermission> permissionList = new ArrayList<UserPermission>();
		for (String resCode : resCodes) {
			UserPermission permission = new UserPermission();
			permission.setId(IDGenerator.generate());
			// 根据资源编码查询资源ID
			String systemId = authResService.getResId(resCode);
			permission.setResId(systemId);
			permission.setResCode(resCode);
			permission.setTenantId(user.getTenantId());
			permission.setUserId(user.getUserId());
			permission.setUserCode(user.getUserCode());
			permission.setAuthorizerId(cuser);
			permission.setAuthTime(DateUtils.getCurrectTime());
			permissionList.add(permission);
		}
		userPermissionService.save(permissionList);
	}

	/**
	 * 根据主键删除用户信息
	 * 
	 */
	@RequestMapping(value = "/{userId}", method = RequestMethod.DELETE)
	@ResponseBody
	public JsonResponse delete(@PathVariable("userId") String id, HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		// The source system is passed only to the delete event so listeners know where the
		// deletion came from.
		String sourceSystem = request.getParameter("systemId");
		TenantUser user = userService.findByUserId(id);
		if (user != null) {
			// Tenant administrators (type 1) are refused; only other user types can be deleted
			// here.
			if (1 == user.getTypeId()) {
				json.failed("租户管理员不可删除");
			} else {
				try {
					userService.deleteUserByID(id);
				} catch (ObjectOptimisticLockingFailureException e) {
					logger.error(e.getMessage(), e);
					json.setStatus(Constants.OPTIMISTICLOCKINGFAILURE);
					json.setMessage("乐观锁失败");
					return json;
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					json.failed("删除失败");
					return json;
				}
				// Clean-up, pending-password removal, event and audit log run only after the
				// delete succeeded; exceptions from them are not caught here.
				userService.afterDelUser(user);

				// 删除用户也要删除回收的密码中间表
				passwordUtil.afterDeleteUserNeedDeletePwdInfo(new String[] { user.getUserId() });
				// 删除用户后，需要发送消息
				eventUtil.dispatchAfterDeleteEvent(user, sourceSystem);
				// 记录删除日志
				userSecurityLogUtils.onDeleteSuccess(request, user);
				json.success();
			}

		} else {
			json.failed("用户不存在");
		}
		return json;
	}

	/**
	 * 根据主键更新用户信息
	 * 
	 */
	@RequestMapping(value = "/{userId}", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse updateUser(@PathVariable("userId") String id, TenantUser user,
			HttpServletRequest request) {
		// Service-side validation of the bound entity runs first; a failure returns before any
		// lookup.
		JsonResponse json = userService.validateUser(user);
		if (json.isfailed()) {
			return json;
		}
		String systemId = user.getSystemId();
		// The stored user is found by the bound entity's userId, and updateUser merges the
		// submitted fields into that stored copy.
		TenantUser dbuser = userService.findByUserId(user.getUserId());
		if (dbuser != null) {
			userService.updateUser(dbuser, user);
			// Company and department are copied over after the merge, so they take the submitted
			// values even when those are null.
			dbuser.setCompanyId(user.getCompanyId());
			dbuser.setDepartmentId(user.getDepartmentId());

			// 这里需要捕获并发异常
			try {
				// Only this save and what follows are inside the try, so the optimistic lock
				// conflict and other failures are reported separately.
				user = userService.saveUser(dbuser);

				dealUserAvator(user);

				// 发布用户更新消息
				eventUtil.dispatchAfterUpdateEvent(user, systemId);
			} catch (ObjectOptimisticLockingFailureException e) {
				logger.error(e.getMessage(), e);
				json.setStatus(Constants.OPTIMISTICLOCKINGFAILURE);
				json.setMessage("乐观锁失败");
				return json;
			} catch (Exception e) {
				logger.error("更新出错!", e);
				json.failed("保存失败");
				return json;
			}

			json.put("user", JSONObject.fromObject(user, userService.getUserJsonConfig(false)));
			json.success("保存成功");
		} else {
			json.failed("不存在这个用户");
		}
		return json;
	}

	/**
	 * 根据主键获取多个用户
	 * 
	 */
	@RequestMapping(value = "/users", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse getUsers(HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		// Ids come as a repeated "userIds" parameter. More than 50 ids is refused, which bounds
		// the size of a single query.
		String[] userIds = request.getParameterValues("userIds");
		if (userIds == null) {
			return json.failedWithReturn("请传入要处理的数据");
		}
		if (userIds.length > 50) {
			return json.failedWithReturn("数组大小超过50");
		}
		final List<TenantUser> userList = userService.queryUserByPks(userIds);
		for (TenantUser user : userList) {
			// 添加头像前缀
			dealUserAvator(user);
		}
		json.successWithData("users",
				JSONArray.fromObject(userList, userService.getUserJsonConfig(false)));
		return json;
	}

	/**
	 * 用户验证，用来登录验证
	 * 
	 */
	@RequestMapping(method = RequestMethod.POST, value = "validate")
	public JsonResponse validateUser(HttpServletRequest request, HttpServletResponse response,
			Model model) throws IOException {
		// Timers are keyed by name and only appear in the performance log when started and stopped
		// in pairs around each stage.
		PerformanceLoggerCollector.start("validateUser");
		String userName = request.getParameter("userName");
		String password = request.getParameter("userPassword");
		String systemCode = request.getParameter("systemId");
		JsonResponse json = new JsonResponse();
		// Both fields are required; blank values fail before any lookup or audit entry.
		if (StringUtils.isBlank(userName) || StringUtils.isBlank(password)) {
			json.failed("用户名或密码为空");
			return json;
		}
		TenantUser user = null;
		// 查询用户
		PerformanceLoggerCollector.start("queryuser");
		// The lookup throws when one login name matches several users; that case is refused and
		// audited by name, since no single user exists.
		try {
			user = userService.findByLoginName(userName);
		} catch (Exception e) {
			logger.error("数据有错误：根据用户名查找用户，用户名：" + userName, e);
			json.failed("该用户名匹配到多个用户");
			userAuthSecurityLogUtils.onAuthFailed(userName, request,
					"数据有错误：根据用户名查找用户，用户名：" + userName);
			return json;
		}
		if (user != null) {
			// A disabled account (userStates 0) is refused before any tenant or password work.
			if (user.getUserStates() == 0) {
				json.failed("用户已被停用");
				userAuthSecurityLogUtils.onAuthFailed(user, request, json.getMessage());
				return json;
			}
			PerformanceLoggerCollector.stop("queryuser");
			// 查询租户
			PerformanceLoggerCollector.start("querytenant");

			Tenant tenant = tenantService.getPubTenantById(user.getTenantId());
			// 租户为空且是租户管理员
			if (tenant == null && user.getTypeId() == 1) {
				json.setStatus(4);
				json.setMessage("请先注册租户信息再登录");
				json.put("userTel", user.getUserMobile());
				userAuthSecurityLogUtils.onAuthFailed(user, request, "请先注册租户信息再登录");
				return json;
			}
			// 校验租户
			String errorMsg = this.validateTenant(tenant, user, request);
			if (StringUtils.isNotBlank(errorMsg)) {
				return json.failedWithReturn(errorMsg);
			}
			PerformanceLoggerCollector.stop("querytenant");
			// 校验资源
			errorMsg = this.validateRes(tenant, user, systemCode, request);
			if (StringUtils.isNotBlank(errorMsg)) {
				return json.failedWithReturn(errorMsg);
			}

			// After the access checks an ordinary user may still have no tenant; the empty Tenant
			// lets getPasswordPolicy and getTenantName below run, with null policy and name.
			if (tenant == null) {
				// 普通用户，tenant为空的话，后面进行空指针了
				tenant = new Tenant();
			}
			PerformanceLoggerCollector.start("queryPasswordPolicy");
			// 查询用户状态
			Map<String, Object> map = passwordUtil.getUserStatus(user.getUserId());
			Set<Integer> statusSet = (Set<Integer>) map.get("statusSet");
			Date exTime = (Date) map.get("extime");
			// 验证是否被锁定，或用户锁定
			PasswordLevel pwdLevel = passwordUtil.getPasswordLevel(tenant.getPasswordPolicy());
			// An administrator lock is checked first and always refuses. A self-lock refuses only
			// while getUserIsLockStatus, given exTime, the level and the user id, returns false.
			if (passwordUtil.isLockByAdmin(statusSet)) {
				json.failed("账户被管理员锁定，请联系管理员解锁");
				userAuthSecurityLogUtils.onAuthFailed(user, request, json.getMessage());
				return json;
			} else if (passwordUtil.isLockBySelf(statusSet)
					&& !passwordUtil.getUserIsLockStatus(exTime, pwdLevel, user.getUserId())) {
				json.failed("账户已被锁定，请稍后再试");
				userAuthSecurityLogUtils.onAuthFailed(user, request, json.getMessage());
				return json;
			}
			// 验证密码
			password = RSAUtils.decryptString(password);
			String checkPwd = PasswordUtils.encodePasswordByUserCode(password, user.getSalt(),
					user.getUserCode());
			if (checkPwd.equals(user.getUserPassword())) {
				// Status 2 tells the client to change the password. Status 2, status 3 and every
				// other non-success outcome are logged as authentication failures, even after a
				// correct password.
				if (passwordUtil.isUserInitOrResetExStatus(statusSet)) {
					json.setStatus(2);
					json.setMessage("请修改密码");
					json.put("tenant", tenant.getTenantName());
					json.put("usertype", user.getTypeId());
					json.put("user", user);
					userAuthSecurityLogUtils.onAuthFailed(user, request, json.getMessage());
					return json;
				}
				boolean flag = false;
				try {
					// The expiry check is based on pwdstarttime, which create, modify and reset
					// all set to the current time.
					flag = passwordUtil.isUserPwdDisabled(user.getPwdstarttime(), pwdLevel);
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					json.failed("查询出错");
					userAuthSecurityLogUtils.onAuthFailed(user, request, e.getMessage());
					return json;
				}
				if (flag) {
					json.setStatus(2);
					json.setMessage("密码已经超过有效期，请修改密码");
					json.put("tenant", tenant.getTenantName());
					json.put("usertype", user.getTypeId());
					json.put("user", user);
					userAuthSecurityLogUtils.onAuthFailed(user, request, json.getMessage());
					return json;
				}
				String tip = null;
				try {
					tip = passwordUtil.getValidateTip(user.getPwdstarttime(), pwdLevel);
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					json.failed("查询出错");
					userAuthSecurityLogUtils.onAuthFailed(user, request, e.getMessage());
					return json;
				}
				// A non-blank tip, for example a notice that the password is about to expire,
				// yields status 3 with the user data, without a full success.
				if (StringUtils.isNotBlank(tip)) {
					json.setStatus(3);
					json.setMessage(tip);
					json.put("url", "http://");
					json.put("tenant", tenant.getTenantName());
					json.put("usertype", user.getTypeId());
					json.put("user", user);
					userAuthSecurityLogUtils.onAuthFailed(user, request, json.getMessage());
					return json;
				}

				PerformanceLoggerCollector.stop("queryPasswordPolicy");
				// Only this path reaches success and onAuthSuccess. The user entity is put into
				// the response as is, not through the service's JSON config.
				json.success("认证成功");
				userAuthSecurityLogUtils.onAuthSuccess(user, request, json.getMessage());
				json.put("tenant", tenant.getTenantName());
				json.put("usertype", user.getTypeId());
				PerformanceLoggerCollector.start("fromObject");
				json.put("user", user);
				PerformanceLoggerCollector.stop("fromObject");
				PerformanceLoggerCollector.stop("validateUser");
			} else {
				// 如果配置了密码锁定策略，则需要记录密码错误的次数
				if (passwordUtil.isLock(pwdLevel)) {
					// 从缓存中依次取到错误密码次数
					String cacheKey = "errorPasswordCount_" + user.getUserId();

					// 第一次就设置为1,对应密码不正确的第一次，缓存时间1小时，3600s
					Integer count = (Integer) cacheManager.get(cacheKey);
					if (count == null) {
						// The first failure stores 1 for 3600 seconds, so the counting window
						// starts at the first wrong attempt.
						cacheManager.putTimedCache(cacheKey, 1, 3600);
					} else {
						// 超过了最多错误密码次数，则需要设置用户锁定
						if (passwordUtil.isExceedErrorPasswordCount(pwdLevel, count)) {
							// 这里密码错误，将用户锁定
							passwordUtil.lockUser(user.getUserId());
							cacheManager.removeCache(cacheKey);  //用户锁定后，需要把原来的缓存删除掉
							userAuthSecurityLogUtils.onAuthFailed(user,request,"密码输错次数超过"+(count - 1)+"次，账户被锁定");
							return json.failedWithReturn(
									"密码输错次数超过" + (count - 1) + "次，账户被锁定");
						} else {
							// 在缓存项剩余的TTL内，把错误次数加1
							Long ttl = cacheManager.getTTL(cacheKey);
							cacheManager.putTimedCache(cacheKey, count + 1, ttl.intValue());
						}
					}
				}
				json.failed("用户名或密码错误");
				userAuthSecurityLogUtils.onAuthFailed(user, request, json.getMessage());
				return json;
			}
		} else {
			// The unknown-user branch logs by name, since no user object exists.
			json.failed("用户或密码不正确");
			userAuthSecurityLogUtils.onAuthFailed(userName, request, json.getMessage());
		}
		return json;
	}

	/**
	 * 验证租户
	 * 
	 */
	public String validateTenant(Tenant tenant, TenantUser user, HttpServletRequest request) {
		// 租户没激活
		if (tenant != null && tenant.getTenantStates() == 0) {
			userAuthSecurityLogUtils.onAuthFailed(user, request, "租户未激活");
			return "租户未激活，请通过邮箱的链接激活租户";
		}
		return null;
	}

	/**
	 * 验证资源
	 * 
	 */
	public String validateRes(Tenant tenant, TenantUser user, String systemCode, HttpServletRequest request) {
		// Errors are signalled by a non-blank string; the empty initial value means passed.
		String errorMsg = new String();

		if (StringUtils.isNotBlank(systemCode)) {
			// "tenantuser" and "tenant" are the management systems. Only ordinary users (type 3)
			// are refused there, and every other type passes without resource checks.
			if (systemCode.equals("tenantuser")
					|| systemCode.equals("tenant")) {
				// 校验是否是普通用户登录
				if (user.getTypeId() == 3) {
					errorMsg = "普通用户只能登录已购买的应用";
					userAuthSecurityLogUtils.onAuthFailed(user, request, errorMsg);
				}
			} else if (resGroupService.isGroupCode(systemCode)) {
				// For a group, the first member that passes admits the user. If all fail, the last
				// member's message is returned. An empty group leaves errorMsg empty and therefore
				// passes.
				String[] resCodes = resGroupService.getResCodes(systemCode);
				// 组内任一资源校验通过即可登录
				for (String resCode : resCodes) {
					errorMsg = this.validateSingleRes(tenant, user, resCode, request);
					if (StringUtils.isBlank(errorMsg)) {
						return null;
					}
				}

			} else {
				errorMsg = this.validateSingleRes(tenant, user, systemCode, request);
			}

			if (StringUtils.isNotBlank(errorMsg)) {
				return errorMsg;
			}

		} else {
			// A blank system code is refused, so every login must name a target system.
			userAuthSecurityLogUtils.onAuthFailed(user, request, "没有此应用");
			return "没有此应用";
		}

		return null;
	}

	/**
	 * 验证单个资源项
	 * 
	 */
	public String validateSingleRes(Tenant tenant, TenantUser user, String systemCode, HttpServletRequest request) {
		String errorMsg = new String();
		// 登录到其它应用的时候需要判断
		int code = resTenantService.isNeedTenant(systemCode);
		if (code == 2) {
			errorMsg = "没有此应用";
			userAuthSecurityLogUtils.onAuthFailed(user, request, errorMsg);
			return errorMsg;
		} else if (code == 1) {
			// 此系统需要租户的话，才需要验证租户
			if (tenant == null) {
				return "该应用需要有相应权限才能登录";
			}
			TenantRes res;
			try {
				PerformanceLoggerCollector.start("queryTenantRes");
				res = tenantResService.findByTenantIdAndSystemCode2(user.getTenantId(), systemCode);
				PerformanceLoggerCollector.stop("queryTenantRes");
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				userAuthSecurityLogUtils.onAuthFailed(user, request, e.getMessage());
				return "查询出错";
			}
			if (res == null) {
				errorMsg = "没有此应用";
				userAuthSecurityLogUtils.onAuthFailed(user, request, errorMsg);
				return errorMsg;
			}
			// 按配置决定是否验证应用的初始化状态
			String checkTenantRes = PropertyUtil.getPropertyByKey("validate.checkTenantRes");
			boolean isCheckTenantRes = Boolean.valueOf(checkTenantRes);
			if (isCheckTenantRes) {
				if (ITenantRes.STATUS_INIT == res.getStates()) {
					errorMsg = "应用还未初始化，请先初始化应用";
					userAuthSecurityLogUtils.onAuthFailed(user, request, errorMsg);
					return errorMsg;
				} else if (ITenantRes.STATUS_ERROR == res.getStates()) {
					errorMsg = "应用初始化失败";
					userAuthSecurityLogUtils.onAuthFailed(user, request, errorMsg);
					return errorMsg;
				}
			}
			// 租户管理员不用验证续租到期时间和权限
			if (user.getTypeId() != 1) {
				// 需要判断应用续租时间是否过期
				try {
					// DateUtils.after returning false for the lease end date means the
					// subscription has lapsed.
					if (!DateUtils.after(res.getEndDate())) {
						errorMsg = "请先续租该应用";
						userAuthSecurityLogUtils.onAuthFailed(user, request, errorMsg);
						return errorMsg;
					}
				} catch (ParseException e) {
					logger.error(e.getMessage(), e);
					userAuthSecurityLogUtils.onAuthFailed(user, request, e.getMessage());
					return "转化出错";
				}
				// 普通用户，需要判断下权限表
				boolean hasPerssion;
				try {
					PerformanceLoggerCollector.start("queryPermission");
					// Ordinary users also need an explicit permission row for this system code,
					// such as those written by authWhenAddUser.
					hasPerssion = userPermissionService.havePermission(user.getUserId(),
							systemCode);
					PerformanceLoggerCollector.stop("queryPermission");
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					userAuthSecurityLogUtils.onAuthFailed(user, request, e.getMessage());
					return "查询出错";
				}
				if (!hasPerssion) {
					errorMsg = "当前用户无权限";
					userAuthSecurityLogUtils.onAuthFailed(user, request, errorMsg);
					return errorMsg;
				}
			}
		}
		return errorMsg;
	}

	public void resetErrorPasswordCount(String userId) {
		// Must build the same key as validateUser so that it clears the login failure counter for
		// that user.
		String cacheKey = "errorPasswordCount_" + userId;
		cacheManager.removeCache(cacheKey);
	}

	/**
	 * 修改密码
	 * 
	 */
	@RequestMapping(value = "modifypassword", method = RequestMethod.POST)
	public JsonResponse modifyPassword(HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		String encryptOldPassword = request.getParameter("userPassword");
		// Both passwords are RSA-decrypted before the blank check, so an undecryptable value is
		// caught by the blank check below.
		String oldpassword = RSAUtils.decryptString(encryptOldPassword);// 原密码
		String encryptPassword = request.getParameter("newPassword");
		String password = RSAUtils.decryptString(encryptPassword);// 新密码
		String userName = request.getParameter("userName");
		request.getParameter("systemId");
		if (StringUtils.isBlank(userName) || StringUtils.isBlank(oldpassword)
				|| StringUtils.isBlank(password)) {
			json.failed("用户编码或者密码为空");
			return json;
		}

		TenantUser user = userService.findByLoginName(userName);
		if (user != null) {
			Tenant tenant = tenantService.getPubTenantById(user.getTenantId());
			if (tenant == null) {
				tenant = new Tenant();
			}
			// Here the old password is SHA-hashed before encoding with salt and user code, the
			// same chain used when addUser and resetPassword store a password.
			String checkPwd = PasswordUtils.encodePasswordByUserCode(
					PasswordUtils.encodePasswordUsingSHA(oldpassword), user.getSalt(),
					user.getUserCode());
			if (checkPwd.equals(user.getUserPassword())) {
				// 密码校验
				String newPassword = PasswordUtils.encodePasswordByUserCode(
						PasswordUtils.encodePasswordUsingSHA(password), user.getSalt(),
						user.getUserCode());
				// The policy check receives both the plain new password and its encoded form,
				// along with the tenant's policy; a non-blank message refuses the change before
				// anything is saved.
				String errorMsg = passwordUtil.checkNewpassword(user.getTenantId(),
						user.getUserId(), user.getUserCode(), password, newPassword,
						tenant.getPasswordPolicy());
				if (StringUtils.isNotBlank(errorMsg)) {
					return json.failedWithReturn(errorMsg);
				}
				user.setUserPassword(newPassword);
				// Resetting pwdstarttime restarts the expiry period that validateUser checks.
				user.setPwdstarttime(DateUtils.getCurrectTime());
				// 保存密码需要考虑并发
				try {
					// Only an optimistic lock conflict is caught around the save; other save
					// errors propagate out of the handler.
					userService.saveUser(user);
				} catch (ObjectOptimisticLockingFailureException e) {
					logger.error(e.getMessage(), e);
					json.setStatus(Constants.OPTIMISTICLOCKINGFAILURE);
					json.setMessage("乐观锁失败");
					return json;
				}

				// Runs after the save, so a failure here reports an error although the new
				// password is already stored.
				try {
					passwordUtil.afterModifyPassword(user.getUserId(), user.getUserPassword(),
							user.getTenantId(), tenant.getPasswordPolicy(), true);
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					return json.failedWithReturn("查询出错");
				}

				json.put("tenant", tenant.getTenantName());
				json.put("usertype", user.getTypeId());
				json.put("user", JSONObject.fromObject(user, userService.getUserJsonConfig(false)));
				json.success("修改成功");
			} else {
				json.failed("原密码错误");
			}

		} else {
			json.failed("不存在这个用户");
		}
		return json;
	}

	/**
	 * 重置用户密码
	 * 
	 */
	@RequestMapping(value = "resetpassword", method = RequestMethod.POST)
	public JsonResponse resetPassword(HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		String userId = request.getParameter("userId");
		String adminId = request.getParameter("adminId");

		if (StringUtils.isBlank(userId) || StringUtils.isBlank(adminId)) {
			return json.failedWithReturn("用户ID或管理员ID不能为空");
		}
		// 前端传过来的systemCode
		String sourceSystem = request.getParameter("systemId");
		TenantUser user = userService.findByUserId(userId);
		// 验证用户是否是普通用户
		this.validateUser(user, json);
		if (json.isfailed()) {
			return json;
		}
		// 验证管理员信息
		TenantUser admin = userService.findByUserId(adminId);
		this.validateAdmin(admin, json);
		if (json.isfailed()) {
			return json;
		}
		// 租户管理员只能重置本租户下的用户的密码
		if (!admin.getTenantId().equals(user.getTenantId())) {
			return json.failedWithReturn("管理员只能重置租户下的用户");
		}

		// 取租户的默认密码
		String password = passwordUtil.getUserDefaultPassword(user.getTenantId());
		// 先做SHA加密，再按用户编码加密后存库
		String shaPassword = PasswordUtils.encodePasswordUsingSHA(password);
		user.setUserPassword(PasswordUtils.encodePasswordByUserCode(shaPassword, user.getSalt(),
				user.getUserCode()));
		user.setPwdstarttime(DateUtils.getCurrectTime());
		// 保存时需要捕获乐观锁失败异常
		try {
			userService.saveUser(user);
		} catch (ObjectOptimisticLockingFailureException e) {
			logger.error(e.getMessage(), e);
			json.setStatus(Constants.OPTIMISTICLOCKINGFAILURE);
			json.setMessage("乐观锁失败");
			return json;
		}
		// 重置密码时需要删除密码中间表的记录
		passwordUtil.afterResetPassword(userId);
		// 重置密码后，需要发布事件
		eventUtil.dispatchAfterResetPassword(user, sourceSystem);
		json.success();
		return json;
	}

	/**
	 * 验证管理员
	 * 
	 */
	private void validateAdmin(TenantUser admin, JsonResponse json) {
		// Checks run in order and the first failure wins: existence, then a non-blank tenant, then
		// type 1.
		if (admin == null) {
			json.failed("管理员不存在");
			return;
		}
		if (StringUtils.isBlank(admin.getTenantId())) {
			json.failed("管理员的租户ID为空");
			return;
		}
		if (admin.getTypeId() != 1) {
			json.failed("只有管理员才能进行重置用户的密码、启停用用户等操作");
			return;
		}
	}

	/**
	 * 验证用户是否是普通用户
	 * 
	 */
	private void validateUser(TenantUser user, JsonResponse json) {
		// Same order as validateAdmin, but it requires type 3, so administrators' passwords and
		// states cannot be changed through these endpoints.
		if (user == null) {
			json.failed("用户不存在");
			return;
		}
		if (StringUtils.isBlank(user.getTenantId())) {
			json.failed("用户的租户ID为空");
			return;
		}
		if (user.getTypeId() != 3) {
			json.failed("只能重置普通用户的密码");
			return;
		}
	}

	/**
	 * 租户管理员调用接口从自己的租户内移除某些用户（仅仅移除租户关系）
	 * 
	 */
	@RequestMapping(value = "remove", method = RequestMethod.POST)
	public JsonResponse removeFromTenant(@RequestBody JSONObject jsonObject) {
		JsonResponse json = new JsonResponse();
		// Expects a JSON body with a "userIds" array of strings. More than 100 ids is refused, and
		// the whole removal runs through the transactional service.
		String[] userIds = (String[]) JSONArray.toArray(jsonObject.getJSONArray("userIds"), String.class);
		if (userIds == null) {
			return json.failedWithReturn("请传入要处理的数据");
		}
		if (userIds.length > 100) {
			return json.failedWithReturn("数组大小超过100");
		}
		try {
			transactionalService.removeFromTenant(userIds);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return json.failedWithReturn("解除关联失败");
		}
		json.success("解除关联成功");
		return json;
	}

	/**
	 * 获取该用户可用的应用
	 * 
	 */
	@RequestMapping(value = "app", method = RequestMethod.GET)
	public JsonResponse getAvailableApp(@RequestParam String userName,
			@RequestParam String systemCode) {
		JsonResponse json = new JsonResponse();
		String errorMsg = new String();
		TenantUser user = userService.findByLoginName(userName);
		if (user == null) {
			return json.failedWithReturn("不存在这个用户");
		}
		Tenant tenant = tenantService.getPubTenantById(user.getTenantId());
		List<String> resList = new ArrayList<String>();
		// The management codes are listed only for tenant administrators. For a group, each member
		// is tested and every passing one is collected. Success is returned even when the list is
		// empty.
		if (systemCode.equals("tenantuser")
				|| systemCode.equals("tenant")) {
			if (user.getTypeId() == 1) {
				resList.add(systemCode);
			}
		} else if (resGroupService.isGroupCode(systemCode)) {
			// systemCode是组编码的情况
			String[] resCodes = resGroupService.getResCodes(systemCode);
			for (String resCode : resCodes) {
				errorMsg = this.validateSingleRes(tenant, user, resCode);
				if (StringUtils.isBlank(errorMsg)) {
					resList.add(resCode);
				}
			}
		} else {
			errorMsg = this.validateSingleRes(tenant, user, systemCode);
			if (StringUtils.isBlank(errorMsg)) {
				resList.add(systemCode);
			}
		}
		json.successWithData("apps", resList);
		return json;
	}

	/**
	 * 验证单个资源项
	 * 
	 */
	public String validateSingleRes(Tenant tenant, TenantUser user, String systemCode) {
		// Applies the same checks as the four-argument overload but writes no audit entries, and
		// it checks the lease end date for administrators as well.
		String errorMsg = new String();
		// 登录到其它应用的时候需要判断
		int code = resTenantService.isNeedTenant(systemCode);
		// Code 2 sets the message but does not return, falling through to the final return with
		// that message.
		if (code == 2) {
			errorMsg = "没有此应用";
		} else if (code == 1) {
			// 此系统需要租户的话，才需要验证租户
			if (tenant == null) {
				return "该应用需要有相应权限才能登录";
			}
			TenantRes res;
			try {
				res = tenantResService.findByTenantIdAndSystemCode2(user.getTenantId(), systemCode);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				return "查询出错";
			}
			if (res == null) {
				errorMsg = "没有此应用";
				return errorMsg;
			}
			// 按配置决定是否验证应用的初始化状态
			String checkTenantRes = PropertyUtil.getPropertyByKey("validate.checkTenantRes");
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
			// 需要判断应用续租时间是否过期
			try {
				if (!DateUtils.after(res.getEndDate())) {
					errorMsg = "请先续租该应用";
					return errorMsg;
				}
			} catch (ParseException e) {
				logger.error(e.getMessage(), e);
				return "转化出错";
			}
			// 租户管理员不用验证权限
			if (user.getTypeId() != 1) {
				// 普通用户，需要判断下权限表
				boolean hasPerssion;
				try {
					hasPerssion = userPermissionService.havePermission(user.getUserId(),
							systemCode);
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

	/**
	 * 根据用户编码删除用户微信绑定关系
	 * 
	 */
	@RequestMapping(value = "weixin/{userCode}", method = RequestMethod.DELETE)
	public JsonResponse deleteWeixinBinding(@PathVariable("userCode") String userCode) {
		JsonResponse json = new JsonResponse();
		try {
			// Any failure message from the service is returned to the client as is.
			weiXinService.deleteByUserCode(userCode);
			json.success();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			json.failed(e.getMessage());
		}
		return json;
	}

	/**
	 * 启用用户
	 * 
	 */
	@RequestMapping(value = "enable", method = RequestMethod.POST)
	public JsonResponse enableUser(HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		String userId = request.getParameter("userId");
		String adminId = request.getParameter("adminId");

		if (StringUtils.isBlank(userId) || StringUtils.isBlank(adminId)) {
			return json.failedWithReturn("用户ID或管理员ID不能为空");
		}
		// 前端传过来的systemCode
		String sourceSystem = request.getParameter("systemId");
		TenantUser user = userService.findByUserId(userId);
		// 验证用户是否是普通用户
		this.validateUser(user, json);
		if (json.isfailed()) {
			return json;
		}
		// 验证管理员信息
		TenantUser admin = userService.findByUserId(adminId);
		this.validateAdmin(admin, json);
		if (json.isfailed()) {
			return json;
		}
		// 租户管理员只能启停本租户下的用户
		if (!admin.getTenantId().equals(user.getTenantId())) {
			return json.failedWithReturn("管理员只能启停租户下的用户");
		}

		// State 1 is the enabled state that validateUser's userStates 0 check lets through at
		// login.
		user.setUserStates(1);
		try {
			userService.saveUser(user);
		} catch (ObjectOptimisticLockingFailureException e) {
			logger.error(e.getMessage(), e);
			json.setStatus(Constants.OPTIMISTICLOCKINGFAILURE);
			json.setMessage("乐观锁失败");
			userSecurityLogUtils.onEnableFailed(request,e.getMessage());
			return json;
		}
		eventUtil.dispatchAfterEnableUserEvent(user, sourceSystem);
		List<TenantUser> users = new ArrayList<TenantUser>();
		users.add(user);
		userSecurityLogUtils.onEnableSuccess(request, users);
		json.success();
		return json;
	}

	/**
	 * 禁用用户
	 * 
	 */
	@RequestMapping(value = "disable", method = RequestMethod.POST)
	public JsonResponse disableUser(HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		String userId = request.getParameter("userId");
		String adminId = request.getParameter("adminId");

		if (StringUtils.isBlank(userId) || StringUtils.isBlank(adminId)) {
			return json.failedWithReturn("用户ID或管理员ID不能为空");
		}
		// 前端传过来的systemCode
		String sourceSystem = request.getParameter("systemId");
		TenantUser user = userService.findByUserId(userId);
		// 验证用户是否是普通用户
		this.validateUser(user, json);
		if (json.isfailed()) {
			return json;
		}
		// 验证管理员信息
		TenantUser admin = userService.findByUserId(adminId);
		this.validateAdmin(admin, json);
		if (json.isfailed()) {
			return json;
		}
		// 租户管理员只能启停本租户下的用户
		if (!admin.getTenantId().equals(user.getTenantId())) {
			return json.failedWithReturn("管理员只能启停租户下的用户");
		}

		// State 0 makes validateUser refuse this user's next login with the account-disabled
		// message.
		user.setUserStates(0);
		try {
			userService.saveUser(user);
		} catch (ObjectOptimisticLockingFailureException e) {
			logger.error(e.getMessage(), e);
			json.setStatus(Constants.OPTIMISTICLOCKINGFAILURE);
			json.setMessage("乐观锁失败");
			userSecurityLogUtils.onEnableFailed(request,e.getMessage());
			return json;
		}
		eventUtil.dispatchAfterDisableUserEvent(user, sourceSystem);
		List<TenantUser> users = new ArrayList<TenantUser>();
		users.add(user);
		userSecurityLogUtils.onDisableSuccess(request, users);
		json.success();
		return json;
	}

	/**
	 * 用户头像名称获取图片路径
	 * 
	 */
	private TenantUser dealUserAvator(TenantUser user) {
		// Mutates the entity itself, so it must run once per loaded user; a second call would
		// prefix the host again. A null user or blank avatar is left unchanged.
		if (user != null) {
			String userAvator = user.getUserAvator();
			String hostUrl = this.getHostUrl();
			if (StringUtils.isNotBlank(userAvator)) {
				if (userAvator.startsWith("/tenantuser/")) {
					// Removes the "/tenantuser/" prefix before joining the host. For example
					// "/tenantuser/file/x" with host H becomes H followed by "file/x", while a
					// name without the prefix is simply appended to H.
					userAvator = userAvator.replaceAll("/tenantuser/", "");
				}
				// 拼接路径
				user.setUserAvator(hostUrl + userAvator);
			}
		}
		return user;
	}

	/**
	 * 获得图片的域名地址
	 * 
	 */
	private String getHostUrl() {
		// 读取配置文件中的hostname
		return PropertyUtil.getPropertyByKey("hostname");
	}

	/**
	 * 图片上传，用于用户头像上传
	 * 
	 */
	@RequestMapping(value = "uploadavator", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse uploadAvator(HttpServletRequest request) {
		// Uploaded files are returned as this download path plus "?id=" and the storage id.
		String downUrl = "/tenantuser/file/fdfsimg/down";
		String fileName = "";
		JsonResponse json = new JsonResponse();
		// The resolver here only tests for multipart content. The cast below relies on the request
		// already being a MultipartHttpServletRequest, and a non-multipart request returns an
		// untouched response.
		CommonsMultipartResolver multipartResolver = new CommonsMultipartResolver();
		// 检查请求是否为multipart/form-data
		if (multipartResolver.isMultipart(request)) {
			MultipartHttpServletRequest multiRequest = (MultipartHttpServletRequest) request;
			// 获取multiRequest 中所有的文件名
			Iterator<String> iter = multiRequest.getFileNames();

			// Each file overwrites the response, so with several files the reply describes only
			// the last one, unless an oversize file stops the loop first.
			while (iter.hasNext()) {
				MultipartFile file = multiRequest.getFile(iter.next().toString());
				if (file != null) {
					// 头像大小不能大于1M
					if (file.getSize() > 1000 * 1000) {
						json.failed("图片大于 1M");
						json.put("fileName", "-1");
						return json;
					}
					// 上传到fastdfs服务器
					try {
						FastdfsClient client = FastdfsClient.getInstance();
						fileName = client.upload(file.getBytes());
						json.success("上传成功");
						json.put("fileName", downUrl + "?id=" + fileName);
					} catch (IllegalStateException e) {
						logger.error("上传文件错误", e);
						json.failed("上传文件错误" + e.getMessage());
					} catch (IOException e) {
						logger.error("上传文件错误", e);
						json.failed("上传文件错误" + e.getMessage());
					} catch (Exception e) {
						logger.error("上传文件到fdfs错误", e);
						json.failed("上传文件到fdfs错误" + e.getMessage());
					}
				}

			}
		}
		return json;
	}
}

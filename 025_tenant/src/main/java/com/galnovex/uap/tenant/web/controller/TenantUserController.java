/*
 * Handles user accounts: admin self-registration, admin and user edits, adding a user with the
 * tenant's default password and an optional system grant, single and batch delete, batch enable
 * and disable, an admin registration-status lookup, and password reset. Most handlers validate
 * first, then save through ITenantUserService. Only after the save returns do they run, in order,
 * password-policy bookkeeping, an EventUtils event and a security-log entry. A failed validation
 * or save therefore returns early without the event. Stored passwords are the SHA digest of the
 * plain password, re-encoded with the user's salt and user code.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.entity.UserPermission;
import com.galnovex.uap.tenant.sdk.PasswordPolicyUtils;
import com.galnovex.uap.tenant.service.itf.IAuthResService;
import com.galnovex.uap.tenant.service.itf.ITenantUserService;
import com.galnovex.uap.tenant.service.itf.IUserPermissionService;
import com.galnovex.uap.tenant.utils.Constants;
import com.galnovex.uap.tenant.utils.DateUtils;
import com.galnovex.uap.tenant.utils.EventUtils;
import com.galnovex.uap.tenant.utils.IDGenerator;
import com.galnovex.uap.tenant.utils.JsonResponse;
import com.galnovex.uap.tenant.utils.PasswordUtils;
import com.galnovex.uap.tenant.utils.RandomValueUtils;
import com.galnovex.uap.tenant.utils.ValidatorResultHandler;
import com.galnovex.uap.tenant.utils.securitylog.AuthSecurityLogUtils;
import com.galnovex.uap.tenant.utils.securitylog.UserSecurityLogUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.groups.Default;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import uap.web.file.fdfs.FastdfsClient;
import uap.web.utils.RSAUtils;

@Controller
@RequestMapping("user")
public class TenantUserController {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private ITenantUserService userService;

	@Autowired
	private EventUtils eventUtil;

	@Autowired
	private RandomValueUtils randomValueUtils;

	@Autowired
	private PasswordPolicyUtils passwordUtil;

	@Autowired
	private IAuthResService authResService;

	@Autowired
	private IUserPermissionService userPermissionService;

	@Autowired
	private UserSecurityLogUtils userSecurityLogUtils;

	@Autowired
	private AuthSecurityLogUtils authSecurityLogUtils;

	/**
	 * 管理员用户自注册
	 * 
	 * @param user
	 * @param resq
	 * @return
	 */
	@RequestMapping(value = "adminregister", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse adminregister(TenantUser user, HttpServletRequest resq) {
		// The request is refused before any validation unless its randomValue parameter is known
		// to randomValueUtils.
		if (!randomValueUtils.isRandomValueExist(resq.getParameter("randomValue"))) {
			return new JsonResponse(Constants.FAILED, "请求超期");
		}
		JsonResponse json = userService.validateWhenAdminRegister(user);
		if (json.isfailed()) {
			return json;
		}

		json = userService.checkUnique(user);
		if (json.isfailed()) {
			return json;
		}
		// The password field holds an RSA-encrypted value tagged with "_encrypted". The tag is
		// removed before decryption, and a blank result stops registration.
		String encryptedPassWord = user.getUserPassword();
		encryptedPassWord = encryptedPassWord.replace("_encrypted", "");
		String passWord = RSAUtils.decryptStringByJs(encryptedPassWord);
		if (StringUtils.isBlank(passWord)) {
			return json.failedWithReturn("密码不能为空");
		}
		user.setUserPassword(PasswordUtils.encodePasswordUsingSHA(passWord));
		try {
			// setSalt must run before encodebyUserCode, which re-encodes the already SHA-hashed
			// password held on the user.
			PasswordUtils.setSalt(user);
			user.setUserPassword(PasswordUtils.encodebyUserCode(user));
			// The policy check receives both the plain and the encoded password. A non-blank
			// message aborts before anything is saved.
			String errorMsg = passwordUtil.checkNewpassword(null, null, user.getUserCode(), passWord,
					user.getUserPassword(), null);
			if (StringUtils.isNotBlank(errorMsg)) {
				json.failed(errorMsg);
				return json;
			}
			// Self-registered admins get typeId 1 (addUser uses 3), and the user name is set to
			// the user code.
			user.setTypeId(1);
			user.setUserName(user.getUserCode());
			user.setPwdstarttime(DateUtils.getCurrectTime());
			user.setSourceId("1");
			// A systemId that getResId cannot resolve is silently cleared here, whereas addUser
			// rejects an unknown system code.
			if (StringUtils.isNotBlank(user.getSystemId())) {
				String resId = authResService.getResId(user.getSystemId());
				if (StringUtils.isBlank(resId)) {
					user.setSystemId(null);
				}
			}
			user = userService.saveUser(user);
			// afterRegisterUser needs the id assigned by saveUser, so it must follow the save.
			passwordUtil.afterRegisterUser(null, user.getUserId(), user.getUserPassword());
			json.success("注册成功");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			json.failed("注册失败");
		}
		return json;
	}

	/**
	 * 修改管理用户信息
	 * 
	 * @param user
	 * @return
	 */
	@RequestMapping(value = "admin", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse updateAdmin(@Validated({ TenantUser.AdminUpdateChecks.class,
			Default.class }) TenantUser user, BindingResult result,HttpServletRequest request) {
		// Binding errors from the AdminUpdateChecks and Default groups return before any lookup.
		JsonResponse  json = ValidatorResultHandler.handle(result);
		if(json.isfailed()){
			return json;
		}
		TenantUser dbuser = userService.findByUserId(user.getUserId());
		if (dbuser != null) {
			// Only name, email and avatar are copied onto the stored record. Other posted fields
			// are ignored.
			dbuser.setUserName(user.getUserName());
			if (!StringUtils.equals(dbuser.getUserEmail(), user.getUserEmail())) {
				dbuser.setUserEmail(user.getUserEmail());
				// Uniqueness is checked only for a non-blank, changed email, so clearing the email
				// is accepted.
				if (StringUtils.isNotBlank(dbuser.getUserEmail())
						&& !userService.isLoginNameAvailable(dbuser.getUserEmail())) {
					json.failed("邮箱已经存在");
					userSecurityLogUtils.onUpdateFailed(request, json.getMessage());
					return json;
				}

			}
			// The avatar is replaced only when the posted value is non-blank and differs. The old
			// file is deleted using the text after the first "=", so "x?f=g1/a.jpg" deletes
			// "g1/a.jpg". With no "=", indexOf gives -1 and the whole URL is used.
			if (StringUtils.isNotBlank(user.getUserAvator()) && !user.getUserAvator().equals(dbuser.getUserAvator())) {
				String url = dbuser.getUserAvator();
				if (StringUtils.isNotBlank(url)) {
					url = url.substring(url.indexOf("=") + 1);
					// A failed file delete is only logged, so the new avatar is still saved.
					try {
						FastdfsClient client = FastdfsClient.getInstance();
						client.delete(url);
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
					}
				}
				dbuser.setUserAvator(user.getUserAvator());
			}
			try {
				// user is reassigned to the saved record, so the event and the log see the
				// persisted state.
				user = userService.saveUser(dbuser);
				eventUtil.dispatchAfterUpdateEvent(user);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				json.failed("保存失败");
				userSecurityLogUtils.onUpdateFailed(request, json.getMessage());
				return json;
			}
			json.success("保存成功");
			userSecurityLogUtils.onUpdateSuccess(request, user);
		} else {
			json.failed("不存在这个用户");
			userSecurityLogUtils.onUpdateFailed(request, json.getMessage());
		}
		return json;
	}

	/**
	 * 根据手机号绑定tenantID
	 * 
	 * @param tel
	 * @param tenantID
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET, value = "updataTenant")
	@ResponseBody
	public boolean updateUserTenantInfo(@RequestParam(value = "user_mobile") String tel,
			@RequestParam(value = "tenantid") String tenantID) {
		// Returns false only when no user has this mobile number. Otherwise it stores the tenant
		// id and dispatches the add event, not the update event.
		TenantUser user = userService.findByUserMobile(tel);
		if (user == null) {
			return false;
		}
		user.setTenantId(tenantID);
		userService.saveUser(user);
		eventUtil.dispatchAfterAddEvent(user);
		return true;
	}

	/**
	 * 保存用户
	 * 
	 * @param user
	 */
	@RequestMapping(value = "user", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse addUser(@Validated(Default.class) TenantUser user, BindingResult result, HttpServletRequest resq) {
		JsonResponse json = ValidatorResultHandler.handle(result);
		if(json.isfailed()){
			return json;
		}
		// cuser becomes the authorizerId of the grant. The systemId parameter is a system code,
		// resolved to a resource id below.
		String cuser = resq.getParameter("cuser");
		String systemCode = resq.getParameter("systemId");
		json = userService.checkUnique(user);
		if (json.isfailed()) {
			userSecurityLogUtils.onAddFailed(resq,json.getMessage());
			return json;
		}
		try {
			user.setTypeId(3);
			// The salt is set before encoding because encodePasswordByUserCode reads it. New users
			// get the tenant's default password, SHA-hashed and then encoded with salt and user
			// code.
			PasswordUtils.setSalt(user);
			String password = passwordUtil.getUserDefaultPassword(user.getTenantId());
			String shaPassword = PasswordUtils.encodePasswordUsingSHA(password);
			user.setUserPassword(PasswordUtils.encodePasswordByUserCode(shaPassword, user.getSalt(),
					user.getUserCode()));
			user.setPwdstarttime(DateUtils.getCurrectTime());
			user.setSourceId("1");
			// An unknown system code fails before the user is saved.
			if (StringUtils.isNotBlank(systemCode)) {
				user.setSystemId(authResService.getResId(systemCode));
				if (StringUtils.isBlank(user.getSystemId())) {
					json.failed("系统编码无效");
					userSecurityLogUtils.onAddFailed(resq,json.getMessage());
					return json;
				}
			}
			// Clearing userId means any userId sent in the form is not reused for the save.
			user.setUserId(null);
			user = userService.saveUser(user);
			if (StringUtils.isNotBlank(systemCode)) {
				// The grant is made after the save. If it fails, the user stays saved but
				// afterInsertUser and the add event are skipped.
				json = authWhenAddUser(user, cuser, systemCode, json,resq);
			}
			if (json.isfailed()) {
				userSecurityLogUtils.onAddFailed(resq,json.getMessage());
				return json;
			}
			passwordUtil.afterInsertUser(user.getTenantId(), user.getUserId(), user.getUserPassword());
			eventUtil.dispatchAfterAddEvent(user);
			userSecurityLogUtils.onAddSuccess(resq, user);
			json.success("保存成功");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			userSecurityLogUtils.onAddFailed(resq, e.getMessage());
			json.failed("保存失败");
		}
		return json;
	}

	/**
	 * 新增用户时，同时给用户授权
	 * 
	 * @param user
	 * @param cuser
	 * @param systemCode
	 * @param json
	 * @param request
	 * @return
	 */
	private JsonResponse authWhenAddUser(TenantUser user, String cuser, String systemCode, JsonResponse json,HttpServletRequest request) {
		// Builds one UserPermission linking the saved user to the resource. It returns the
		// caller's json unchanged on success, so the caller's failure check only reacts to an
		// unresolved code.
		UserPermission permission = new UserPermission();
		permission.setId(IDGenerator.generate());
		String systemId = authResService.getResId(systemCode);
		if (StringUtils.isBlank(systemId)) {
			return json.failedWithReturn("系统编码无效");
		}

		permission.setResId(systemId);
		permission.setResCode(systemCode);
		permission.setTenantId(user.getTenantId());
		permission.setUserId(user.getUserId());
		permission.setUserCode(user.getUserCode());
		permission.setAuthorizerId(cuser);
		permission.setAuthTime(DateUtils.getCurrectTime());
		userPermissionService.save(permission);
		authSecurityLogUtils.onAuthSuccess(request, permission);
		return json;
	}

	/**
	 * 修改用户
	 * 
	 * @param user
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "usermodify", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse usermodify(TenantUser user, HttpServletRequest request) {
		// Service-level validation failures are security-logged before returning.
		JsonResponse json = userService.validateUser(user);
		if (json.isfailed()) {
			userSecurityLogUtils.onUpdateFailed(request, json.getMessage());
			return json;
		}
		TenantUser dbuser = userService.findByUserId(user.getUserId());
		if (dbuser != null) {
			// updateUser merges the posted values into the loaded record, which is then saved.
			// Which fields are merged is decided by the service.
			userService.updateUser(dbuser, user);
			try {
				user = userService.saveUser(dbuser);
				eventUtil.dispatchAfterUpdateEvent(user);
				userSecurityLogUtils.onUpdateSuccess(request, user);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				userSecurityLogUtils.onUpdateFailed(request, e.getMessage());
				json.failed("保存失败");
				return json;
			}
			json.success("保存成功");
		} else {
			json.failed("不存在这个用户");
			userSecurityLogUtils.onUpdateFailed(request, json.getMessage());
		}
		return json;
	}

	/**
	 * 删除 User 根据ID
	 * 
	 * @param id
	 */
	@RequestMapping(value = "user", method = RequestMethod.DELETE)
	@ResponseBody
	public JsonResponse delete(@RequestParam(value = "userId") String id, HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		// The user is loaded before deletion so the follow-up hooks, the event and the log still
		// have its data.
		TenantUser user = userService.findByUserId(id);
		if (user == null) {
			json.failed("不存在这个用户");
			userSecurityLogUtils.onDeleteFailed(request, json.getMessage());
			return json;
		}
		try {
			userService.deleteUserByID(id);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			json.failed("删除失败");
			userSecurityLogUtils.onDeleteFailed(request, e.getMessage());
			return json;
		}
		// These hooks run only after deleteUserByID succeeded, in this order: service cleanup,
		// password-info removal, event, log.
		userService.afterDelUser(user);
		passwordUtil.afterDeleteUserNeedDeletePwdInfo(new String[] { user.getUserId() });
		eventUtil.dispatchAfterDeleteEvent(user);
		userSecurityLogUtils.onDeleteSuccess(request, user);
		json.success();
		return json;
	}

	/**
	 * 批量删除用户
	 * 
	 * @param resq
	 * @return
	 */
	@RequestMapping(value = "/del", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse batchDelUser(HttpServletRequest resq) {
		JsonResponse json = new JsonResponse();
		// Ids come from repeated "userId[]" parameters. With none sent, getParameterValues returns
		// null and the call is refused.
		String[] pks = resq.getParameterValues("userId[]");
		if (pks == null) {
			json.failed("请先选择数据再删除");
			return json;
		}
		// Records are fetched before deletion so the batch event and the log receive full users.
		List<TenantUser> userList = userService.queryUserByPks(pks);
		try {
			userService.batchDeleteUsers(pks);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			json.failed("批量删除失败");
			userSecurityLogUtils.onBatchDeleteFailed(resq, json.getMessage());
			return json;
		}
		userService.afterBatchDelUser(pks);
		passwordUtil.afterDeleteUserNeedDeletePwdInfo(pks);
		eventUtil.dispatchAfterBatchDeleteEvent(userList);
		userSecurityLogUtils.onBatchDeleteSuccess(resq, userList);
		json.success();
		return json;
	}

	/**
	 * 批量启用用户
	 * 
	 * @param resq
	 * @return
	 */
	@RequestMapping(value = "/enable", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse enableUser(HttpServletRequest resq) {
		JsonResponse json = new JsonResponse();
		String[] pks = resq.getParameterValues("userId[]");
		if (pks == null) {
			json.failed("请先选择数据再启用");
			return json;
		}
		// Only users not already enabled are loaded and set to 1, so the event and the log cover
		// just the users that changed. An empty list is still saved and reported as success.
		List<TenantUser> userList = userService.queryNonEnabledUsers(pks);
		for (TenantUser u : userList) {
			u.setUserStates(1);
		}
		try {
			userList = userService.saveUser(userList);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			json.failed("启用失败");
			userSecurityLogUtils.onEnableFailed(resq, json.getMessage());
			return json;
		}
		eventUtil.dispatchAfterBatchEnableEvent(userList);
		userSecurityLogUtils.onEnableSuccess(resq, userList);
		json.success();
		return json;
	}

	/**
	 * 批量停用用户
	 * 
	 * @param resq
	 * @return
	 */
	@RequestMapping(value = "/disable", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse disableUser(HttpServletRequest resq) {
		JsonResponse json = new JsonResponse();
		String[] pks = resq.getParameterValues("userId[]");
		if (pks == null) {
			json.failed("请先选择数据再停用");
			return json;
		}
		// Mirrors enableUser: only users not already disabled are loaded and set to 0.
		List<TenantUser> userList = userService.queryNonDisabledUsers(pks);
		for (TenantUser u : userList) {
			u.setUserStates(0);
		}
		try {
			userList = userService.saveUser(userList);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			json.failed("停用失败");
			userSecurityLogUtils.onDisableFailed(resq, json.getMessage());
			return json;
		}
		eventUtil.dispatchAfterBatchDisableEvent(userList);
		userSecurityLogUtils.onDisableSuccess(resq, userList);
		json.success();
		return json;
	}

	/**
	 * 获取管理员用户的注册状态
	 * 
	 * @param userTel
	 * @param resq
	 * @return
	 */
	@RequestMapping(value = "/getregstatus", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse getRegisterStatuc(@RequestParam String userTel, HttpServletRequest resq) {
		JsonResponse json = new JsonResponse();
		TenantUser user = userService.findAdminByMoblie(userTel);
		// flag is 1 only when an admin with this mobile exists and has no tenant id. A missing
		// user or one already bound to a tenant gives 0, and the response is always a success.
		if (user != null && StringUtils.isBlank(user.getTenantId())) {
			json.successWithData("flag", 1);
		} else {
			json.successWithData("flag", 0);
		}
		return json;
	}

	/**
	 * 重置密码
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/resetpassword", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse resetPassword(HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		String userId = request.getParameter("userId");
		TenantUser user = userService.findByUserId(userId);
		if (user == null) {
			json.failed("不存在这个用户");
			return json;
		}
		// Resets to the tenant's default password with the same encoding as addUser and restarts
		// pwdstarttime. These steps are not wrapped in try, so exceptions propagate to the caller.
		String password = passwordUtil.getUserDefaultPassword(user.getTenantId());
		String shaPassword = PasswordUtils.encodePasswordUsingSHA(password);
		user.setUserPassword(PasswordUtils.encodePasswordByUserCode(shaPassword, user.getSalt(), user.getUserCode()));
		user.setPwdstarttime(DateUtils.getCurrectTime());
		userService.saveUser(user);
		passwordUtil.afterResetPassword(userId);
		eventUtil.dispatchAfterResetPassword(user);
		userSecurityLogUtils.onResetPasswordSuccess(request,user);
		json.success();
		return json;
	}

}

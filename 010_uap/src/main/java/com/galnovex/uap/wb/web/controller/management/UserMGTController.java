/*
 * Spring MVC controller under /userMGT that manages tenant users over JSON: creating, editing,
 * deleting, locking and enabling them, admin password reset, personal settings, role links, avatar
 * upload and download, and Excel import. Each handler builds a JsonResponse, turns the exceptions
 * it catches into a failure message and logs them, so most failures reach the client as a failed
 * response rather than an HTTP error. Writes go through IWBUserService first. They are then
 * mirrored into UserCacheService, the user exception-status table, password-policy records and
 * cache keys of the form error_password_ plus the user id. Role endpoints read and rewrite the
 * user-role link table through IUserRoleService and resolve role ids to Role rows with
 * IWBPubRoleService.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.file.FileManager;
import com.galnovex.iuap.file.client.FastdfsClient;
import com.galnovex.iuap.file.utils.BucketPermission;
import com.galnovex.iuap.sdk.PasswordPolicyUtils;
import com.galnovex.iuap.service.itf.IUserExstatusService;
import com.galnovex.iuap.utils.PropertyUtil;
import com.galnovex.uap.annotation.LiceControlAuto;
import com.galnovex.uap.exception.MessageSendException;
import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.passwordpolicy.service.IWBPasswordPolicyService;
import com.galnovex.uap.wb.cache.user.UserCacheService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.process.model.PersonalSettingVO;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.permission.IUserRoleService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.service.validation.ValidationFailure;
import com.galnovex.uap.wb.service.validation.management.WBUserValidator;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.ExcelParser;
import com.galnovex.uap.wb.utils.FileUtils;
import com.galnovex.uap.wb.utils.IConst;
import com.galnovex.uap.wb.utils.IValidationConst;
import com.galnovex.uap.wb.utils.JSONToObjectUtils;
import com.galnovex.uap.wb.utils.JsonResponse;
import com.galnovex.uap.wb.utils.MsgSendingUtils;

import iuap.portal.web.BaseController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.exception.ConstraintViolationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.orm.ObjectOptimisticLockingFailureException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;
import org.springside.modules.web.Servlets;

/**
 * 
 * 用户管理Controller
 */
@Controller
@RequestMapping("/userMGT")
@LiceControlAuto(productCode = "010004")
public class UserMGTController extends BaseController {

	private static final Logger log = LoggerFactory
			.getLogger(UserMGTController.class);
	/**
	 * Loads and saves WBUser records, and supplies the non-blank and repeatability checks that
	 * create, update and personal settings run before saving.
	 */
	@Autowired
	private IWBUserService userService;
	/**
	 * Reads, creates, deletes and cancels user-role link rows; the role endpoints and
	 * getLinkedRoleIds all go through it.
	 */
	@Autowired
	private IUserRoleService userRoleService;
	/**
	 * Resolves role ids to Role entities and lists a tenant's roles, for allCases and
	 * buildUserRoleListToSave.
	 */
	@Autowired
	private IWBPubRoleService roleService;
	/*
	 * 密码策略
	 */
	@Autowired
	private PasswordPolicyUtils passwordPolicyUtils;
	/**
	 * Holds each user's exception-status rows: a row set is initialised after create and after
	 * import, admin locking writes to it, and unlocking deletes statuses 1 and 2.
	 */
	@Autowired
	private IUserExstatusService userExstatusService;

	/**
	 * Encrypts a password for a given user and decrypts passwords encoded in the browser;
	 * resetPassword and checkPassword both hash through encryptPasswordById, so a stored hash can
	 * be recomputed and compared.
	 */
	@Autowired
	private IWBPasswordPolicyService wbPasswordPolicyService;

	/**
	 * Holds the entries keyed by error_password_ plus user id, removed on unlock and on reset, and
	 * exposes the Jedis template used for direct key deletion.
	 */
	@Autowired
	private CacheManager cacheManager;

	/**
	 * User data mirrored beside the database: added on create, updated on update and personal
	 * setting, removed on delete together with the tenant id.
	 */
	@Autowired
	private UserCacheService userCacheService;

	/**
	 * 创建用户
	 */
	@RequestMapping(value = "/create", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse create(@RequestBody String data) {
		// The checks run in a fixed order (raw-body screen, non-blank, repeatability,
		// WBUserValidator), and the first one that fails returns its message before anything is
		// written.
		JsonResponse results = new JsonResponse();
		try {
			// 对数据进行安全校验
			if (CommonUtils.isDataStrContainsPercentSign(data)) {
				results.failed("用户编码为数字、字母、下划线或其组合！");
				return results;
			}
			// The same '+' to %2B escaping as in update is applied before CommonUtils decodes the
			// body; JSONToObjectUtils must produce a WBUser, or the cast below throws and the
			// generic handler answers.
			Object obj = JSONToObjectUtils.jsonToObj(CommonUtils
					.dataDecode(data.replace("+", "%2B")));
			WBUser entity = (WBUser) obj;
			// 非空验证
			String nonBlankValidationMsg = userService.nonBlankValidation(entity);
			if(nonBlankValidationMsg != null){
				results.failed(nonBlankValidationMsg);
				return results;
			}
			// 重复验证
			String repeatValidationMsg = userService.repeatabilityValidation(entity);
			if(repeatValidationMsg != null){
				results.failed(repeatValidationMsg);
				return results;
			}
			// 其他验证
			WBUserValidator validator = new WBUserValidator();
			ValidationFailure failure = validator.validate(entity);
			if (failure != null) {
				// 验证异常，返回前端
				results.failed(failure.getMessage());
				return results;
			}
			// 保存用户
			WBUser userData = userService.save(entity);
			// 初始化用户异常状态表
			userExstatusService.addInitUserExstaus(userData.getId());
			// add cache
			this.userCacheService.add(userData);
			// The id assigned by save is returned under "data"; it has already keyed the
			// exception-status rows and the cache entry, so those steps must stay after save.
			results.success("保存成功!", "data", userData.getId());
		} catch (UnsupportedEncodingException e) {
			results.failed("不支持的编码格式!");
			log.error("不支持的编码格式：", e);
		} catch (ClassNotFoundException e) {
			results.failed("映射类路径不存在!");
			log.error("映射类路径不存在：", e);
		} catch (IOException e) {
			results.failed("JSON操作异常!");
			log.error("JSON操作异常：", e);
		} catch (DataIntegrityViolationException | ConstraintViolationException e) {
			// A database constraint failure on save is reported as a duplicate user code, even
			// when repeatabilityValidation passed.
			results.failed("用户编码已存在!");
			log.error("用户编码已存在：", e);
		} catch (BusinessException e) {
			results.failed("保存失败!");
			log.error("保存异常：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试!");
			log.error("服务异常： ", e);
		}
		return results;
	}

	/**
	 * 更新用户
	 * 
	 * @param data
	 * @return
	 */
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse update(@RequestBody String data) {
		JsonResponse results = new JsonResponse();
		try {
			// 对数据进行安全校验
			if (CommonUtils.isDataStrContainsPercentSign(data)) {
				results.failed("用户编码为数字、字母、下划线或其组合！");
				return results;
			}
			// 对前台传入的数据进行URL解码
			data = URLDecoder.decode(data.replace("+", "%2B"), "UTF-8");
			// URLDecoder reads '+' as an encoded space, so '+' was first rewritten as %2B: "a+b"
			// becomes "a%2Bb" and decodes back to "a+b" instead of "a b".
			Object obj = JSONToObjectUtils.jsonToObj(data);
			WBUser entity = (WBUser) obj;
			// 非空验证
			String nonBlankValidationMsg = userService.nonBlankValidation(entity);
			if(nonBlankValidationMsg != null){
				results.failed(nonBlankValidationMsg);
				return results;
			}
			// 重复验证
			String repeatValidationMsg = userService.repeatabilityValidation(entity);
			if(repeatValidationMsg != null){
				results.failed(repeatValidationMsg);
				return results;
			}
			// 其他验证
			WBUserValidator validator = new WBUserValidator();
			ValidationFailure failure = validator.validate(entity);
			if (failure != null) {
				// 验证异常，返回前端
				results.failed(failure.getMessage());
				return results;
			}
			// The cache is refreshed with the entity from the request, not a reloaded copy, and
			// only after the database update has gone through.
			userService.update(entity);
			// update cache
			this.userCacheService.update(entity);
			results.success("修改成功！");
		} catch (UnsupportedEncodingException e) {
			results.failed("不支持的编码格式!");
			log.error("不支持的编码格式：", e);
		} catch (ClassNotFoundException e) {
			results.failed("映射类路径不存在!");
			log.error("映射类路径不存在：", e);
		} catch (IOException e) {
			results.failed("JSON操作异常!");
			log.error("JSON操作异常：", e);
		} catch (BusinessException e) {
			results.failed(e.getLocalizedMessage());
			log.error(e.getLocalizedMessage(), e);
		} catch (ObjectOptimisticLockingFailureException e) {
			// A version conflict on save means the row changed after the client loaded it; the
			// client is asked to refresh, and nothing is logged.
			results.failed("当前数据已被他人操作，请刷新后重试！");
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试!");
			log.error("服务异常： ", e);
		}
		return results;
	}

	/**
	 * 删除用户
	 * 
	 * @return
	 */
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse delete(@PathVariable("id") String id) {
		JsonResponse results = new JsonResponse();
		try {
			// 删除用户
			userService.delete(id);
			// Runs only after the user row is deleted; the hook takes an array of ids, here a
			// one-element array holding the deleted id. If the delete throws, this and the cache
			// removal are skipped.
			this.passwordPolicyUtils
					.afterDeleteUserNeedDeletePwdInfo(ArrayUtils
							.toArray(new String[] { id }));
			// The cache entry is keyed by user id together with the tenant taken from
			// InvocationInfoProxy.
			this.userCacheService.remove(id, InvocationInfoProxy.getTenantid());
			results.success("删除成功！");
		} catch (BusinessException e) {
			results.failed(e.getLocalizedMessage());
			log.error(e.getLocalizedMessage(), e);
		} catch (ObjectOptimisticLockingFailureException e) {
			results.failed("当前数据已被他人操作，请刷新后重试！");
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试!");
			log.error("服务异常：", e);
		}
		return results;
	}

	/**
	 * 个人设置信息修改
	 * 
	 * @param data
	 * @return
	 */
	@RequestMapping(value = "/personalSetting", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse personanSetting(@RequestBody String data) {

		JsonResponse results = new JsonResponse();
		try {
			// The body is decoded with CommonUtils.utf8Decoder, then parsed with fastjson into a
			// PersonalSettingVO.
			data = CommonUtils.utf8Decoder(data);
			// 转换为个人设置对象
			PersonalSettingVO personalSettingVO = JSON.toJavaObject(
					JSON.parseObject(data),
					PersonalSettingVO.class);
			// Any id sent by the client is replaced with the logged-in user's id, so this endpoint
			// only ever edits the caller's own record.
			personalSettingVO.setId(CommonUtils.getUserId());
			// The merged user, the stored record with the five editable fields replaced, is what
			// every check below validates and what gets saved.
			WBUser user = personalSettingVoToWBUser(personalSettingVO);
			// 非空验证
			String nonBlankValidationMsg = userService.nonBlankValidation(user);
			if(nonBlankValidationMsg != null){
				results.failed(nonBlankValidationMsg);
				return results;
			}
			// 重复验证
			String repeatValidationMsg = userService.repeatabilityValidation(user);
			if(repeatValidationMsg != null){
				results.failed(repeatValidationMsg);
				return results;
			}
			// 其他验证
			WBUserValidator validator = new WBUserValidator();
			ValidationFailure failure = validator.validate(user);
			if (failure != null) {
				// 验证异常，返回前端
				results.failed(failure.getMessage());
				return results;
			}
			// Saved with save rather than update, then the cache is refreshed with the same
			// object.
			if (user != null) {
				userService.save(user);
				this.userCacheService.update(user);
			}
			results.success("操作成功！");
		} catch (UnsupportedEncodingException e) {
			results.failed("不支持的编码格式！");
			log.error("不支持的编码格式：", e);
		} catch (BusinessException e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		} catch (Exception e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		}
		return results;
	}

	/**
	 * 获取用户个人设置信息（031_controller中同名控制器的处理方法）
	 * @return
	 */
	@RequestMapping(value = "/getPersonalSettingInfo", method = RequestMethod.GET)
	public @ResponseBody JsonResponse getPersonalSettingInfo() {
		JsonResponse results = new JsonResponse();
		try {
			// The response is built from six fields of the current user, so password and salt
			// never enter it; if getOne returns null, user.getId() throws and the generic handler
			// reports a service error.
			WBUser user = userService.getOne(CommonUtils.getUserId());
			PersonalSettingVO personalSettingVO = new PersonalSettingVO(user.getId(),user.getLoginName(),
					user.getName(),user.getPhone(), user.getEmail(), user.getAvator());
			results.success("操作成功！", "data", personalSettingVO);
		} catch (BusinessException e) {
			results.failed("操作异常！");
			log.error("操作异常：", e);
		}catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}

	/**
	 * 获取当前登录用户脱敏后的手机、邮箱以及密码策略中的验证方式
	 * 
	 */
	@RequestMapping(value = "/getValidationPhone", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse getValidationPhone() {
		JsonResponse results = new JsonResponse();
		try {
			// 查询用户
			WBUser user = userService.getOne(CommonUtils.getUserId());
			// 查询密码策略
			PasswordLevel passwordLevel = passwordPolicyUtils
					.getPasswordLevelByTenantId(CommonUtils.getTenantId());
			// Phone and email both pass through CommonUtils.replacePartOfPhone before leaving the
			// server; msgtype carries the validation type from the tenant's password level.
			JSONObject obj = new JSONObject();
			obj.put("userId", user.getId());
			obj.put("phone", CommonUtils.replacePartOfPhone(user.getPhone()));
			obj.put("email", CommonUtils.replacePartOfPhone(user.getEmail()));
			obj.put("msgtype", passwordLevel.getValidateType());
			// 返回前台
			results.success("操作成功！", "data", obj);
		} catch (BusinessException e) {
			results.failed("操作失败！");
			log.error("操作失败！");
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}

	/**
	 * 根据账号(手机号、邮箱或用户编码)查询用户，返回脱敏后的手机、邮箱
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/getByCode", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse getByCode(HttpServletRequest request) {
		JsonResponse results = new JsonResponse();
		try {
			String code = request.getParameter("code");
			if (StringUtils.isBlank(code)) {
				results.failed("请输入账号");
				return results;
			}
			WBUser user = null;
			// The account string picks the lookup: a value matching the mobile pattern is searched
			// by phone, one matching the email pattern by email, anything else by user code, so a
			// code shaped like a phone number is only ever searched as a phone.
			if (IValidationConst.isMobileMatches(code)) {
				user = this.userService.getByPhone(code);
			} else if (IValidationConst.isEmailMatches(code)) {
				user = this.userService.getByEmail(code);
			} else {
				user = this.userService.getByCode(code);
			}
			if (user == null) {
				results.failed("账号不存在！");
				return results;
			}
			// 查询密码策略
			PasswordLevel passwordLevel = passwordPolicyUtils
					.getPasswordLevelByTenantId(CommonUtils.getTenantId());
			// Builds the same masked payload as getValidationPhone, using the password level of
			// the tenant id from CommonUtils.getTenantId().
			JSONObject obj = new JSONObject();
			obj.put("userId", user.getId());
			obj.put("phone", CommonUtils.replacePartOfPhone(user.getPhone()));
			obj.put("email", CommonUtils.replacePartOfPhone(user.getEmail()));
			obj.put("msgtype", passwordLevel.getValidateType());
			// 返回前台
			results.success("操作成功！", "data", obj);
		} catch (BusinessException e) {
			results.failed("操作失败！");
			log.error("操作失败！");
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}

	/**
	 * 根据id获取用户
	 */
	@ResponseBody
	@RequestMapping(value = "/getById/{id}", method = RequestMethod.GET)
	public JsonResponse getById(@PathVariable("id") String id,
			HttpServletRequest request) {
		JsonResponse results = new JsonResponse();
		try {

			if (StringUtils.isBlank(id)) {
				results.failed("用户主键不能为空！");
				return results;
			}
			WBUser user = this.userService.getOne(id);
			// On a found user, password and salt are overwritten with the text "null", not a Java
			// null, on the entity that is serialised into the response.
			if (user == null) {
				results.failed("用户不存在！");
				return results;
			} else {
				// 隐藏用户的密码和盐值
				user.setPassword("null");
				user.setSalt("null");
				results.success("操作成功！", "data", user);
			}
		} catch (BusinessException e) {
			results.failed("操作失败！");
			log.error("操作失败！");
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}

	/**
	 * 分页查询
	 */
	@RequestMapping(value = "/pagingList", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse PagingList(
			@RequestParam(value = "pn", defaultValue = "1") int pn,
			@RequestParam(value = "ps", defaultValue = "12") int ps,
			@RequestParam(value = "sortColumn", defaultValue = "auto") String sortColumn,
			HttpServletRequest request) {
		JsonResponse results = new JsonResponse();
		try {
			// Every parameter prefixed with search_ is collected with the prefix stripped, so
			// search_name=abc becomes key "name" with value "abc"; the map then passes through
			// CommonUtils.buildSearchParam to the service. Without parameters pn is 1, ps 12 and
			// sortColumn "auto".
			Map<String, Object> searchParam = Servlets
					.getParametersStartingWith(request, "search_");
			Page<WBUser> userPage = userService.getPage(pn, ps, sortColumn,
					CommonUtils.buildSearchParam(searchParam));
			// 隐藏用户的密码和盐值
			if (userPage != null) {
				// Same masking as getById, applied to every user on the page; a null page is
				// returned as it is.
				for (WBUser user : userPage.getContent()) {
					user.setPassword("null");
					user.setSalt("null");
				}
			}
			results.success("操作成功!", "data", userPage);
		} catch (BusinessException e) {
			results.failed("分页查询失败!");
			log.error("分页查询失败：", e);
		} catch (UnsupportedEncodingException e) {
			results.failed("不支持的编码格式!");
			log.error("不支持的编码格式：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常: ", e);
		}
		return results;
	}

	/**
	 * 按角色编码分页查询用户
	 * 
	 * @param pn
	 *            页码
	 * @param ps
	 *            分页大小
	 * @param sortColumn
	 *            排序字段
	 * @param request
	 *            查询条件 keyword、roleCode、flag
	 */
	@RequestMapping(value = "/pagingListByRole", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse pagingListByRole(
			@RequestParam(value = "pn", defaultValue = "1") int pn,
			@RequestParam(value = "ps", defaultValue = "12") int ps,
			@RequestParam(value = "sortColumn", defaultValue = "auto") String sortColumn,
			HttpServletRequest request) {
		JsonResponse results = new JsonResponse();
		String keyword = request.getParameter("keyword");
		String roleCode = request.getParameter("roleCode");
		// A missing or blank flag becomes 0; parsing runs before the try block, so a non-numeric
		// flag raises NumberFormatException outside the handlers below.
		int flag = StringUtils.isBlank(request.getParameter("flag")) ? 0
				: Integer.valueOf(request.getParameter("flag"));
		try {

			// keyword and roleCode are passed through unchanged and are null when absent.
			Page<WBUser> userPage = userService.getPageByRoleCode(pn, ps,
					sortColumn, roleCode, keyword, flag);
			results.success("操作成功!", "data", userPage);
		} catch (BusinessException e) {
			results.failed("分页查询失败!");
			log.error("分页查询失败：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常: ", e);
		}

		return results;
	}

	/**
	 * 锁定/解除锁定
	 * 
	 * @param userId
	 * @param islock
	 *            锁定状态
	 * @return
	 */
	@RequestMapping(value = "/optUserStatus/{id}", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse optUserStatus(@PathVariable("id") String userId,
			@RequestParam("islock") String islock) {
		JsonResponse results = new JsonResponse();
		try {
			// 查询用户
			WBUser user = this.userService.getOne(userId);
			// An unknown id changes nothing but still reports success.
			if (user != null) {
				// islock is stored as given, while Boolean.valueOf alone picks the branch: "true"
				// in any letter case locks, and every other value, "1" included, takes the unlock
				// path.
				user.setIslock(islock);
				this.userService.save(user);
				if (Boolean.valueOf(islock)) {
					// 将用户的异常状态设为管理员锁定
					this.userExstatusService.adminLock(userId);
				} else {
					// 管理员解锁用户，清除状态1、2的异常记录及密码错误缓存
					this.userExstatusService.delUserExByStatus(userId, 1);
					// The error_password_ key removed here is the same key resetPassword deletes
					// through the Jedis template.
					this.userExstatusService.delUserExByStatus(userId, 2);
					this.cacheManager.removeCache("error_password_"
							.concat(userId));
				}
			}
			results.success("操作成功！");
		} catch (BusinessException e) {
			results.failed("操作失败!");
			log.error("操作失败：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常: ", e);
		}
		return results;
	}

	/**
	 * 更改启用状态
	 * 
	 * @param id
	 * @param state
	 * @return
	 */
	@RequestMapping(value = "/optUserState/{id}", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse optUserState(@PathVariable("id") String id,
			@RequestParam("states") String state) {
		JsonResponse results = new JsonResponse();
		try {
			// 查询用户
			WBUser user = this.userService.getOne(id);
			// An unknown id changes nothing but still reports success.
			if (user != null) {
				// Only "1" and "0" change the state; any other value still saves the user
				// unchanged and returns success.
				if ("1".equalsIgnoreCase(state)) {
					user.setStates("1");
				} else if ("0".equalsIgnoreCase(state)) {
					user.setStates("0");
				}
				this.userService.save(user);
			}
			results.success("操作成功！");
		} catch (BusinessException e) {
			results.failed("操作失败!");
			log.error("操作失败：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常: ", e);
		}
		return results;
	}

	/**
	 * 重置密码(管理员操作)
	 */
	@RequestMapping(value = "/resetPassword/{id}", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse resetPassword(@PathVariable("id") String id) {
		JsonResponse results = new JsonResponse();
		try {
			if (StringUtils.isBlank(id)) {
				results.failed("用户主键不能为空！");
				return results;
			}
			// 修改对应用户的密码为默认密码
			WBUser user = this.userService.getOne(id);
			if (user == null) {
				results.failed("系统查无此用户！");
				return results;
			} else {
				// 获取该租户下的用户默认密码
				String defaultPassword = passwordPolicyUtils
						.getUserDefaultPassword(CommonUtils.getTenantId());
				// checkPassword hashes its input through the same encryptPasswordById call, so the
				// two must keep using the same method for the comparison to match.
				user.setPassword(this.wbPasswordPolicyService
						.encryptPasswordById(user, defaultPassword));
				this.userService.save(user);
				// The password-policy hook runs only after the save, and the mail only after the
				// hook.
				this.passwordPolicyUtils.afterResetPassword(user.getId());
				// sendEmailNotification logs a MessageSendException and does not rethrow it, so a
				// failed mail does not stop the reset or the key cleanup below.
				sendEmailNotification(user.getName(), user.getEmail(),
						defaultPassword);
				// 清空用户密码错误次数
				this.cacheManager
						.getJedisTemplate()
						.del(new String[] { "error_password_"
								.concat(user.getId()) });
				// 清空用户密码过期修改内容缓存
				this.cacheManager
						.getJedisTemplate()
						.del(new String[] { "password_modify_"
								.concat(user.getId()) });
				// Both keys are deleted directly through the Jedis template, unlike optUserStatus,
				// which goes through cacheManager.removeCache for the error_password_ key.
				results.success("操作成功！");
			}
		} catch (BusinessException e) {
			results.failed("操作失败!");
			log.error("操作失败：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常: ", e);
		}
		return results;
	}

	/**
	 * 验证密码(查询当前登录用户)
	 * 
	 * @param data
	 * @return
	 */
	@RequestMapping(value = "/checkPassword", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse checkPassword(@RequestBody String data) {
		JsonResponse results = new JsonResponse();
		try {
			// 根据userId获取用户
			WBUser user = this.userService.getOne(CommonUtils.getUserId());
			if (user == null) {
				results.failed("当前登录用户不存在！");
				return results;
			} else {
				// 检查输入的密码与当前用户的密码是否一致，不一致则返回前台提示
				data = CommonUtils.utf8Decoder(data);
				// The body is a JSON object whose "password" field arrives encoded by the browser
				// and is decrypted first; a blank result is rejected before any hashing.
				JSONObject jsonObj = JSON.parseObject(data);
				String inputPassword = this.wbPasswordPolicyService
						.decryptPasswordEncodedByJS(jsonObj
								.getString("password"));
				if (StringUtils.isBlank(inputPassword)) {
					results.failed("密码不能为空！");
					return results;
				}
				String inputPasswordEncoded = this.wbPasswordPolicyService
						.encryptPasswordById(user, inputPassword);
				// The input is hashed with the same call resetPassword uses and compared with the
				// stored hash ignoring letter case.
				if (!inputPasswordEncoded.equalsIgnoreCase(user.getPassword())) {
					results.failed("输入密码与当前用户密码不一致！");
					return results;
				}
				// 验证成功
				results.success("操作成功！");
			}
		} catch (UnsupportedEncodingException e) {
			results.failed("不支持的编码格式!");
			log.error("不支持的编码格式：", e);
		} catch (BusinessException e) {
			results.failed("查询用户异常！");
			log.error("查询用户异常：", e);
		}
		return results;
	}

	/**
	 * 上传图片至阿里云
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/alioss/imgUpload", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse aliossImgUpload(HttpServletRequest request,
			HttpServletResponse response) {
		JsonResponse results = new JsonResponse();
		try {
			// A new CommonsMultipartResolver is built only to test isMultipart; the cast below
			// expects the request to be a MultipartHttpServletRequest already.
			CommonsMultipartResolver resolver = new CommonsMultipartResolver();
			if (resolver.isMultipart(request)) {
				MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
				Iterator<String> iterator = multipartRequest.getFileNames();
				while (iterator.hasNext()) {
					MultipartFile multipartFile = multipartRequest
							.getFile(iterator.next().toString());
					// Each file is uploaded with READ permission and its URL is put under "data";
					// with several files each put replaces the one before, so only the last URL is
					// returned. A non-multipart request returns success with no data.
					String fileaName = FileManager
							.uploadFile(multipartFile.getOriginalFilename(),
									multipartFile.getBytes(),
									BucketPermission.READ);
					String imgUrl = FileManager.getImgUrl(BucketPermission.READ,
							fileaName, 0);
					results.put("data", imgUrl);
				}
			}
			results.success("头像上传成功！");
		} catch (Exception e) {
			results.failed("头像上传失败！");
			log.error("头像上传失败：", e);
		}
		return results;
	}

	/**
	 * 上传图片至FastDfs
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/fastDfs/imgUpload", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse fastDfsImgUpload(HttpServletRequest request) {
		JsonResponse results = new JsonResponse();
		try {
			JSONObject obj = new JSONObject();
			CommonsMultipartResolver resolver = new CommonsMultipartResolver();
			if (resolver.isMultipart(request)) {
				MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
				Iterator<String> iterator = multipartRequest.getFileNames();
				while (iterator.hasNext()) {
					MultipartFile multipartFile = multipartRequest
							.getFile(iterator.next().toString());
					// The size limit is checked per file; the first file over it ends the request
					// with a failure, while files handled before it stay uploaded.
					if (isFileSizeAcceptable(multipartFile)) {
						// The storeType property picks the backend: "Local" in any letter case
						// uses FileManager, any other value the FastDFS client.
						if (PropertyUtil.getPropertyByKey("storeType")
								.equalsIgnoreCase("Local")) {
							// 截取文件后缀名
							String OringinalFilename = multipartFile
									.getOriginalFilename();
							// Only the extension, dot included, becomes the name passed to
							// FileManager: "photo.jpg" gives ".jpg", and a name without a dot
							// gives the empty string because the index falls back to the length.
							String savedFilename = OringinalFilename
									.substring(OringinalFilename
											.lastIndexOf(".") >= 0 ? OringinalFilename
											.lastIndexOf(".") : OringinalFilename.length());
							String fileName = FileManager.uploadFile(
									BucketPermission.FULL.toString(),
									savedFilename, multipartFile.getBytes());
							obj.put("accessAddress", FileManager.getImgUrl(
									BucketPermission.READ, fileName, 0));
							obj.put("fileName", fileName);
						} else {
							// The FastDFS id is returned as fileName; accessAddress ends up null
							// when the id is blank, otherwise a URL from getImgUrl.
							FastdfsClient client = FastdfsClient.getInstance();
							String fileName = client.upload(multipartFile
									.getBytes());
							obj.put("fileName", fileName);
							if (!StringUtils.isNotBlank(fileName)) {
								obj.put("accessAddress", null);
							}
							obj.put("accessAddress", StringUtils.isNotBlank(fileName) ? getImgUrl(fileName) : null);
						}
					} else {
						results.failed("头像大小限制最大为200KB！");
						return results;
					}
					// One obj is shared by all files, so with several files "data" holds the
					// fields written for the last one.
					results.put("data", obj);
				}
			}
			results.success("头像上传成功！");
		} catch (Exception e) {
			results.failed("头像上传失败！");
			log.error("头像上传失败：", e);
		}
		return results;
	}

	/**
	 * 从FastDfs中读取图片
	 * 
	 * @param id
	 * @param response
	 */
	@RequestMapping(value = "/fastDfs/imgDownLoad", method = RequestMethod.GET)
	@ResponseBody
	public void fastDfsImgDownLoad(@RequestParam("id") String id,
			HttpServletResponse response) {
		// The content type is fixed to image/jpeg whatever bytes are stored, and is set before any
		// output.
		response.setContentType("image/jpeg");
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			// 文件id转为字节数组
			byte[] bytes = FastdfsClient.getInstance().download(id);
			// When download returns null, the method only logs and returns, leaving an empty body
			// with the content type already set.
			if (bytes == null) {
				log.error("没有相应的图片内容！");
				return;
			}
			bis = new BufferedInputStream(new ByteArrayInputStream(bytes));
			// 获取响应输出流
			bos = new BufferedOutputStream(response.getOutputStream());
			// 设置输出参数
			byte[] buff = new byte[1024];
			int length;
			// Copies in 1024-byte chunks; closing bos in the finally block flushes whatever is
			// still buffered.
			while ((length = bis.read(buff, 0, buff.length)) != -1) {
				bos.write(buff, 0, length);
			}
		} catch (Exception e) {
			log.error("下载头像失败：", e);
		} finally {
			try {
				FileUtils.closeOutputStream(bos);
			} catch (IOException e) {
				log.error("BufferedInputStream 关闭异常：", e);
			}
			try {
				FileUtils.closeInputStream(bis);
			} catch (IOException e) {
				log.error("BufferedOutputStream 关闭异常：", e);
			}
		}
	}

	/**
	 *
	 * 为用户指定角色
	 * 
	 * @param data
	 *            json格式的角色id数组
	 * @return
	 */
	@RequestMapping(value = "/userRole/assignRole/{id}", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse assignRole(@PathVariable("id") String id,
			@RequestBody String data) {
		JsonResponse results = new JsonResponse();
		try {
			data = URLDecoder.decode(data, "UTF-8");
			// Every array element must be a JSON string; a number such as 5 fails the String cast
			// and ends in the generic service-error response.
			JSONArray arr = JSON.parseArray(data);
			Iterator<Object> it = arr.iterator();
			List<String> roleIdsToSave = new ArrayList<String>();
			while (it.hasNext()) {
				roleIdsToSave.add((String) it.next());
			}
			// 先删除该用户的全部关联记录
			this.userRoleService.delete(userRoleService.getByUserId(id));
			// 添加用户角色中间表
			WBUser user = this.userService.getOne(id);
			// This endpoint replaces links instead of adding to them: all existing links were
			// deleted above, so an empty array removes every role, and an id with no user still
			// loses its links before this check skips creation.
			if (user != null && !roleIdsToSave.isEmpty()) {
				this.userRoleService.create(this.buildUserRoleListToSave(user,
						roleIdsToSave));
			}
			results.success("操作成功！");
		} catch (UnsupportedEncodingException e) {
			results.failed("不支持的编码格式！");
			log.error("不支持的编码格式：", e);
		} catch (BusinessException e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}

	/**
	 *
	 * 将用户关联给角色
	 * 
	 * @param data
	 *            json格式的角色id数组
	 * @return
	 */
	@RequestMapping(value = "/userRole/assignUserRole/{userId}", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse assignUserRole(
			@PathVariable("userId") String userId, @RequestBody String data) {
		JsonResponse results = new JsonResponse();
		try {
			data = URLDecoder.decode(data, "UTF-8");
			// Counterpart of assignRole that only adds links; nothing is deleted.
			List<String> roleIds = JSON.parseArray(data, String.class);
			List<UserRole> urs = this.userRoleService.getByUserId(userId);
			List<String> assignRoleIds = new ArrayList<>();
			if(urs != null && !urs.isEmpty()){
				for (UserRole ur : urs) {
					assignRoleIds.add(ur.getRoleID());
				}
			}
			// Ids already linked are dropped from the request: existing links A and B with request
			// [B, C] leave [C], so only new links are created. Repeats inside the request itself
			// are not removed here.
			Iterator<String> it = roleIds.iterator();
			while(it.hasNext()){
				String roleid = it.next();
				if(assignRoleIds.contains(roleid)){
					it.remove();
				}
			}
			// 添加用户角色中间表
			WBUser user = this.userService.getOne(userId);
			// If every requested role is already linked, the list is empty and nothing is written,
			// yet success is still reported.
			if (user != null && !roleIds.isEmpty()) {
				this.userRoleService.create(this.buildUserRoleListToSave(user,
						roleIds));
			}
			results.success("操作成功！");
		} catch (UnsupportedEncodingException e) {
			results.failed("不支持的编码格式！");
			log.error("不支持的编码格式：", e);
		} catch (BusinessException e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}

	/**
	 *
	 * 取消用户关联角色
	 * 
	 * @param userId
	 *            用户uuid
	 * @param data
	 *            json格式的角色id数组
	 * @return
	 */
	@RequestMapping(value = "/userRole/cancelUserRole/{userId}", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse cancelUserRole(
			@PathVariable("userId") String userId, @RequestBody String data) {
		JsonResponse results = new JsonResponse();
		try {
			data = URLDecoder.decode(data, "UTF-8");
			List<String> array = JSON.parseArray(data, String.class);
			// Removing the listed role links for the user is left entirely to the service's
			// cancelUserRole.
			this.userRoleService.cancelUserRole(userId, array);
			results.success("操作成功！");
		} catch (UnsupportedEncodingException e) {
			results.failed("不支持的编码格式！");
			log.error("不支持的编码格式：", e);
		} catch (BusinessException e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}

	/**
	 * 加载对应用户的所有已关联角色以及未关联角色
	 * 
	 * @param id
	 *            根据用户来加载全部角色数据
	 * @return
	 */
	@RequestMapping(value = "/userRole/allCases/{id}", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse allCases(@PathVariable("id") String id) {
		JsonResponse results = new JsonResponse();
		try {
			JSONObject obj = new JSONObject();
			// 先查出该租户下的全部角色
			List<Role> allRoles = this.roleService.findByTenandId(CommonUtils
					.getTenantId());
			// 过滤掉syssource角色
			allRoles = filterRoles(allRoles);
			// 获取已关联角色的roleId集合
			List<String> linkedRoleIds = getLinkedRoleIds(id);
			// Linked roles are fetched by id without the syssource filter, so a linked syssource
			// role still appears under "linked".
			List<Role> linkedRoles = new ArrayList<>();
			if (linkedRoleIds != null && !linkedRoleIds.isEmpty()) {
				linkedRoles = this.roleService.findByIds(linkedRoleIds);
			}
			obj.put("linked", linkedRoles);
			// removeAll matches by Role.equals: with tenant roles A, B and C where A is linked,
			// "linked" is [A] and "unlink" is [B, C].
			allRoles.removeAll(linkedRoles);
			obj.put("unlink", allRoles);
			results.success("操作成功！", "data", obj);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}

	/**
	 * 下载用户导入模板文件
	 * 
	 * @param requeset
	 * @param response
	 */
	@RequestMapping(value = "/downloadExcelTemplate", method = RequestMethod.GET)
	@ResponseBody
	public void downloadExcelTemplate(HttpServletRequest requeset,
			HttpServletResponse response) {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			// 获取模板文件所在的路径
			String path = this.getClass().getClassLoader().getResource("/")
					.getPath();
			// 获取模板所在的真实路径
			String realPath = getRealTemplatePath(path);
			// 获取模板file对象
			File templateFile = new File(realPath);
			// When the template file is absent, nothing is written and the client gets an empty
			// response with no error message.
			if (templateFile.exists()) {
				// 向响应中塞入头部信息等属性
				response.setContentType("application/x-excel");
				response.setCharacterEncoding("UTF-8");
				// The headers, including Content-Length from the file size, are set before the
				// output stream is obtained and written to.
				response.setHeader("Content-Disposition",
						"attachment; filename=userTemplate.xlsx");
				response.setHeader("Content-Length",
						String.valueOf(templateFile.length()));
				// 获取硬盘上的文件的输入流
				bis = new BufferedInputStream(new FileInputStream(templateFile));
				// 获取向客户端响应输出流
				bos = new BufferedOutputStream(response.getOutputStream());
				byte[] bytes = new byte[1024];
				// 每次读取的字节个数
				int len = 0;
				while ((len = bis.read(bytes, 0, bytes.length)) != -1) {
					bos.write(bytes, 0, len);
				}
			}
		} catch (FileNotFoundException e) {
			log.error("模板文件不存在：", e);
		} catch (IOException e) {
			log.error("文件输入输出异常：", e);
		} finally {
			try {
				// Output is closed first so its buffer is flushed, then the file input is
				// released; each close has its own try so one failure does not skip the other.
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				log.error("输入流关闭异常：", e);
			}
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
				log.error("输出流关闭异常：", e);
			}
		}
	}

	/**
	 * 上传导入Excel，解析Excel里面的数据，将数据入库
	 */
	@RequestMapping(value = "/uploadExcelTemplate", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse uploadExcelTemplate(
			@RequestParam("localExcelPath") String localExcelPath) {
		JsonResponse results = new JsonResponse();
		try {
			// 上传Excel文件为空时
			if (StringUtils.isBlank(localExcelPath)) {
				results.failed("上传文件不存在！");
				return results;
			}
			List<WBUser> userList = new ArrayList<>();
			// The path names a file the server reads itself through ExcelParser; each parsed row
			// is a list of cell strings.
			List<List<String>> parseResult = ExcelParser
					.parseExcel(localExcelPath);
			// The first row is treated as the header and discarded; an empty parse result makes
			// remove(0) throw, which lands in the generic handler.
			parseResult.remove(0);
			if (CollectionUtils.isNotEmpty(parseResult)) {
				for (List<String> item : parseResult) {
					// 针对excel中每一行数据，构建用户list
					WBUser user = this.buildUserList(item);
					userList.add(user);
				}
			}
			// Every row is converted before anything is saved, so one malformed row aborts the
			// whole import. Users returned by batchSave then get their exception-status rows one
			// at a time. These rows are not run through the non-blank, repeatability or
			// WBUserValidator checks that create applies.
			if (CollectionUtils.isNotEmpty(userList)) {
				// 批量存储用户
				List<WBUser> usersList = this.userService.batchSave(userList);
				// 初始化用户异常状态表
				for (WBUser user : usersList) {
					this.userExstatusService.addInitUserExstaus(user.getId());
				}
			}
			results.success("操作成功！");
		} catch (BusinessException e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试!");
			log.error("服务异常：", e);
		}
		return results;
	}

	/**
	 * Drops roles whose label is "syssource"; every Role is cast to WBRole, and a null or empty
	 * list is returned unchanged rather than copied.
	 */
	private List<Role> filterRoles(List<Role> roles) {
		if (roles == null || roles.size() <= 0) {
			return roles;
		} else {
			List<Role> roleResults = new ArrayList<>();

			for (Role r : roles) {
				WBRole role = (WBRole) r;
				if (!"syssource".equals(role.getLabel())) {
					roleResults.add(r);
				}
			}
			return roleResults;
		}
	}

	/**
	 * 构建用户角色中间表
	 * 
	 * @param user
	 * @param roleIdsToSave
	 * @return
	 * @throws BusinessException
	 */
	private List<UserRole> buildUserRoleListToSave(WBUser user,
			List<String> roleIdsToSave) throws BusinessException {
		// Builds one link row per role that findByIds returns, not per requested id, so ids with
		// no matching role are silently dropped. Each row gets a fresh id from
		// CommonUtils.getEntityId and the tenant of the current context.
		List<UserRole> results = new ArrayList<>();
		List<Role> roles = this.roleService.findByIds(roleIdsToSave);
		for (int i = 0; i < roles.size(); i++) {
			UserRole userRole = new UserRole();
			userRole.setId(CommonUtils.getEntityId());
			userRole.setUserID(user.getId());
			userRole.setUserCode(user.getLoginName());
			userRole.setRoleID(roles.get(i).getId());
			userRole.setRoleCode(roles.get(i).getRoleCode());
			userRole.setTenantId(CommonUtils.getTenantId());
			results.add(userRole);
		}
		return results;
	}

	/**
	 * Lookup errors are logged and swallowed, so callers get an empty list; allCases then shows
	 * every role as unlinked.
	 */
	private List<String> getLinkedRoleIds(String userId) {
		List<String> results = new ArrayList<String>();
		// 关联角色设置
		List<UserRole> userHasRoleList = null;
		try {
			userHasRoleList = this.userRoleService.getByUserId(userId);
		} catch (Exception e) {
			log.error("查询用户关联角色异常：", e);
		}
		if (userHasRoleList != null && !userHasRoleList.isEmpty()) {
			Iterator<UserRole> linkedUserRole = userHasRoleList.iterator();
			while (linkedUserRole.hasNext()) {
				results.add(linkedUserRole.next().getRoleID());
			}
		}
		return results;
	}

	/**
	 * 上传的文件不能超过200KB
	 * 
	 * @param file
	 * @return
	 */
	private boolean isFileSizeAcceptable(MultipartFile file) {
		log.info("file size = " + file.getSize());
		// The limit is inclusive: a file exactly IConst.MAX_IMG_SIZE bytes long passes.
		if (file.getSize() <= IConst.MAX_IMG_SIZE) {
			return true;
		}
		return false;
	}

	/**
	 * 根据fileId，获取访问连接
	 * 
	 * @param fileName
	 * @return
	 */
	private String getImgUrl(String fileName) {
		// "@100h" is appended to the FastDFS id only when building this READ-permission URL; the
		// fileName returned to the client stays without it.
		return FileManager.getImgUrl(BucketPermission.READ,
				fileName.concat("@100h"), 0);
	}

	/**
	 * 封装前台传输对象为user对象
	 * 
	 * @param personalSettingVO
	 * @throws BusinessException
	 */
	private WBUser personalSettingVoToWBUser(
			PersonalSettingVO personalSettingVO) throws BusinessException {
		// Returns the loaded entity with login name, phone, name, email and avatar replaced, so
		// password, salt and every other field keep their stored values when it is saved; a null
		// from getOne makes the first setter throw.
		WBUser user = this.userService.getOne(personalSettingVO.getId());
		user.setLoginName(personalSettingVO.getLoginName());
		user.setPhone(personalSettingVO.getPhone());
		user.setName(personalSettingVO.getName());
		user.setEmail(personalSettingVO.getEmail());
		user.setAvator(personalSettingVO.getAvator());
		return user;
	}

	/**
	 * 邮件通知
	 * 
	 * @param name
	 * @param email
	 * @param defaultPassword
	 */
	private void sendEmailNotification(String name, String email,
			String defaultPassword) {
		try {
			// The mail body is HTML carrying the user's name and the plain default password;
			// MessageSendException is logged here and never reaches the caller.
			String title = "【示例公司】工作台信息通知";
			StringBuffer sb = new StringBuffer();
			sb.append("尊敬的").append(name)
					.append(": <br/>&nbsp;&nbsp;您的密码已被管理员重置成功，重置后默认密码为：")
					.append(defaultPassword).append("，请登录重新修改密码！<br/>");
			MsgSendingUtils.sendEmail(title, new String(sb), email);

		} catch (MessageSendException e) {
			log.error("发送短信通知异常", e);
		}
	}

	/**
	 * 手机短信通知
	 * 
	 * @param phone
	 * @param defaultPassword
	 */
	private void sendSMSNotification(String phone, String defaultPassword) {
		try {
			// Sends the default password by SMS and passes the reply's messageResponse list to
			// handleMessageResponse; a non-blank return is logged as an error, and a
			// MessageSendException is logged but never thrown.
			JSONObject results = MsgSendingUtils.sendSMSDefaultPassword(phone,
					defaultPassword);
			String rtnStr = MsgSendingUtils.handleMessageResponse((List)results.get("messageResponse"));
			if(StringUtils.isNotBlank(rtnStr)){
				log.error("发送短信验证码异常，异常信息为：{}", rtnStr);
			}
		} catch (MessageSendException e1) {
			log.error("短信发送默认密码异常：", e1);
		}
	}

	/**
	 * 根据path获取模板的路径
	 * 
	 * @param path
	 * @return
	 */
	private String getRealTemplatePath(String path) {
		StringBuffer sb = new StringBuffer();
		// Cuts the path at the last "classes" and drops the leading slash when the drive colon
		// sits at index 2. For example, "/C:/app/WEB-INF/classes/" yields "C:/app/WEB-INF/", while
		// "/opt/app/WEB-INF/classes/" keeps its slash and yields "/opt/app/WEB-INF/". "template",
		// the separator and "userTemplate.xlsx" are then appended.
		path = path.substring(path.indexOf(':') == 2 ? 1 : 0, path.lastIndexOf("classes"));
		sb.append(path).append("template").append(File.separator)
				.append("userTemplate.xlsx");
		return new String(sb);
	}

	/**
	 * 构建user对象
	 * 
	 * @param item
	 * @return
	 */
	private WBUser buildUserList(List<String> item) {
		if (item != null && !item.isEmpty()) {
			// Columns are read by position as name, login name, phone, email, tenant id and
			// remark, and a cell holding "_" or nothing becomes null. A row with fewer than six
			// cells throws, and a null or empty row yields a null user that is still added to the
			// list.
			String name = !item.get(0).equals("_") && !item.get(0).equals("") ? item
					.get(0) : null;
			String loginName = !item.get(1).equals("_")
					&& !item.get(1).equals("") ? item.get(1) : null;
			String phone = !item.get(2).equals("_") && !item.get(2).equals("") ? item
					.get(2) : null;
			String email = !item.get(3).equals("_") && !item.get(3).equals("") ? item
					.get(3) : null;
			String tenantId = !item.get(4).equals("_")
					&& !item.get(4).equals("") ? item.get(4) : null;
			String remark = !item.get(5).equals("_") && !item.get(5).equals("") ? item
					.get(5) : null;
			return new WBUser(name, loginName, phone, email, tenantId, remark);
		}
		return null;
	}

}

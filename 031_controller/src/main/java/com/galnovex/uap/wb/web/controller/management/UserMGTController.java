/*
 * Exposes JSON endpoints under /userMGT for managing user accounts: create, update and delete
 * users, lock and enable them, reset and check passwords, edit personal settings, assign roles,
 * upload and download avatars, and bulk-import users from Excel. Most endpoints build a
 * JsonResponse and run their work inside a try block. They map each caught exception type to a
 * failure message, so the caller gets a result object rather than an error status. User writes go
 * through IWBUserService and are mirrored into UserCacheService, while lock and password state
 * also touches IUserExstatusService, PasswordPolicyUtils and CacheManager. Private helpers at the
 * end convert payloads, filter roles, build file paths and map spreadsheet rows.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.file.FileManager;
import com.galnovex.iuap.file.client.FastdfsClient;
import com.galnovex.iuap.file.utils.BucketPermission;
import com.galnovex.iuap.sdk.PasswordPolicyUtils;
import com.galnovex.iuap.service.itf.IUserExstatusService;
import com.galnovex.uap.annotation.LiceControlAuto;
import com.galnovex.uap.exception.MessageSendException;
import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.wb.cache.UserCacheService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.process.model.PersonalSettingVO;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.passwordpolicy.IWBPasswordPolicyService;
import com.galnovex.uap.wb.service.permission.IUserRoleService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.service.validation.ValidationFailure;
import com.galnovex.uap.wb.service.validation.management.WBUserValidator;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.ExcelParser;
import com.galnovex.uap.wb.utils.FileUtils;
import com.galnovex.uap.wb.utils.IConst;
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

@Controller
@RequestMapping(value = "/userMGT") // 此路径为根路径
@LiceControlAuto(productCode="010004")
public class UserMGTController extends BaseController {
	private static final Logger log = LoggerFactory.getLogger(UserMGTController.class);

	@Autowired
	private IWBUserService userService;
	@Autowired
	private IUserRoleService userRoleService;
	@Autowired
	private IWBPubRoleService roleService;
	@Autowired
	private PasswordPolicyUtils passwordPolicyUtils;
	@Autowired
	private IUserExstatusService userExstatusService;
	@Autowired
	private IWBPasswordPolicyService wbPasswordPolicyService;
	/**
	 * Holds per-user password counters under keys built as a prefix plus the user id, such as
	 * "error_password_" plus the id; unlocking and password reset both clear them.
	 */
	@Autowired
	private CacheManager cacheManager;
	/**
	 * Kept in step with the database by create, update, delete and personal settings, each right
	 * after the matching service call succeeds.
	 */
	@Autowired
	private UserCacheService userCacheService;
	
	/**
	 * Checks run in a fixed order (percent sign, decode, non-blank, repeatability,
	 * WBUserValidator), and the first failure returns at once, so a later check never sees input
	 * an earlier one rejected.
	 */
	@RequestMapping(value = "/create", method = RequestMethod.POST)
	public @ResponseBody JsonResponse create(@RequestBody String data) {
		JsonResponse results = new JsonResponse();
		try {
			
			// Runs on the raw body before any decoding, and a positive result is reported as a
			// user-code format error rather than a decoding error.
			boolean  containsPercentSign=CommonUtils.isDataStrContainsPercentSign(data);
			if(containsPercentSign){
				results.failed("用户编码为数字、字母、下划线或其组合！");
				return results;
			}
			// Plus signs are escaped to %2B before CommonUtils.dataDecode, the same way update
			// does before URLDecoder, so a literal '+' in the payload is not turned into a space.
			Object obj = JSONToObjectUtils.jsonToObj(CommonUtils.dataDecode(data.replace("+", "%2B")));
			WBUser entity = (WBUser) obj;
			
			String nonBlankValidationMsg = userService.nonBlankValidation(entity);
			if (nonBlankValidationMsg != null) {
				results.failed(nonBlankValidationMsg);
				return results;
			}
			String repeatValidationMsg = userService.repeatabilityValidation(entity);
			if (repeatValidationMsg != null) {
				results.failed(repeatValidationMsg);
				return results;
			}
			WBUserValidator validator = new WBUserValidator();
			ValidationFailure failure = validator.validate(entity);
			if (failure != null) {
				results.failed(failure.getMessage());
				return results;
			}
			
			// The saved entity, not the submitted one, supplies the id, so the extended status row
			// and cache entry use the id assigned by the save.
			WBUser userData =  userService.save(entity);
			userExstatusService.addInitUserExstaus(userData.getId());
			userCacheService.add(userData);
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
		}catch(DataIntegrityViolationException | ConstraintViolationException e){
			results.failed("用户编码已存在!");
			log.error("用户编码已存在：", e);
		}catch (BusinessException e) {
			results.failed("保存失败!");
			log.error("保存异常：", e);
		}catch(Exception e){
			results.failed("服务异常，请稍后重试!");
			log.error("服务异常： ", e);
		}
		return results;
	}
	
	/**
	 * Uses the same validation chain as create. Unlike create, it passes a BusinessException's own
	 * message back to the caller, and it reports an optimistic-lock conflict as data changed by
	 * someone else without logging it.
	 */
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public @ResponseBody JsonResponse update(@RequestBody String data) {
		JsonResponse results = new JsonResponse();
		try {
			boolean  containsPercentSign=CommonUtils.isDataStrContainsPercentSign(data);
			if(containsPercentSign){
				results.failed("用户编码为数字、字母、下划线或其组合！");
				return results;
			}
			// URLDecoder turns '+' into a space, so '+' is first escaped: "a+b" becomes "a%2Bb"
			// and decodes back to "a+b".
			data = URLDecoder.decode(data.replace("+", "%2B"), "UTF-8");
			Object obj = JSONToObjectUtils.jsonToObj(data);
			WBUser entity = (WBUser) obj;
			
			String nonBlankValidationMsg = userService.nonBlankValidation(entity);
			if (nonBlankValidationMsg != null) {
				results.failed(nonBlankValidationMsg);
				return results;
			}
			
			String repeatValidationMsg = userService.repeatabilityValidation(entity);
			if (repeatValidationMsg != null) {
				results.failed(repeatValidationMsg);
				return results;
			}
			
			WBUserValidator validator = new WBUserValidator();
			ValidationFailure failure = validator.validate(entity);
			if (failure != null) {
				results.failed(failure.getMessage());
				return results;
			}
			
			userService.update(entity);
			// The cache receives the submitted entity as decoded from the request, not a copy
			// reloaded after the update.
			userCacheService.update(entity);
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
		}catch (BusinessException e) {
			results.failed(e.getLocalizedMessage());
			log.error(e.getLocalizedMessage(),e);
		}catch (ObjectOptimisticLockingFailureException e) {
			results.failed("当前数据已被他人操作，请刷新后重试！");
		}catch (Exception e) {
			results.failed("服务异常，请稍后重试!");
			log.error("服务异常： ", e);
		}
		
		return results;
	}
	
	/**
	 * 根据ID删除用户
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.GET)
	public @ResponseBody JsonResponse delete(@PathVariable("id") String id) {
		// Steps run in order: delete the user, drop its password-policy data (the id wrapped in a
		// one-element array), then evict the cache entry keyed by id and the tenant from
		// InvocationInfoProxy; a failure stops the later steps.
		JsonResponse results = new JsonResponse();
		try {
			userService.delete(id);
			passwordPolicyUtils.afterDeleteUserNeedDeletePwdInfo(ArrayUtils.toArray(id));
			userCacheService.remove(id, InvocationInfoProxy.getTenantid());
			results.success("删除成功！");
		} catch (BusinessException e) {
			results.failed(e.getLocalizedMessage());
			log.error(e.getLocalizedMessage(),e);
		}catch (ObjectOptimisticLockingFailureException e) {
			results.failed("当前数据已被他人操作，请刷新后重试！");
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试!");
			log.error("服务异常：", e);
		}

		return results;
	}
	
	/**
	 * 用户设置个人设置信息
	 * @param data
	 * @return
	 */
	@RequestMapping(value = "/personalSetting", method = RequestMethod.POST)
	public @ResponseBody JsonResponse personanSetting(@RequestBody String data) {
		// The target user always comes from CommonUtils.getUserId() inside
		// personalSettingVoToWBUser, so any id carried in the payload is not used to pick the
		// record.
		JsonResponse results = new JsonResponse();
		try {
			data =  CommonUtils.utf8Decoder(data);
			// The body is decoded by CommonUtils.utf8Decoder, parsed by fastjson into a JSONObject
			// and then mapped onto PersonalSettingVO.
			PersonalSettingVO personalSettingVO = JSON.toJavaObject(JSON.parseObject(data), PersonalSettingVO.class);
			WBUser user = personalSettingVoToWBUser(personalSettingVO);
			
			String nonBlankValidationMsg = userService.nonBlankValidation(user);
			if (nonBlankValidationMsg != null) {
				results.failed(nonBlankValidationMsg);
				return results;
			}
			String repeatValidationMsg = userService.repeatabilityValidation(user);
			if (repeatValidationMsg != null) {
				results.failed(repeatValidationMsg);
				return results;
			}
			WBUserValidator validator = new WBUserValidator();
			ValidationFailure failure = validator.validate(user);
			if (failure != null) {
				results.failed(failure.getMessage());
				return results;
			}
			if (user != null) {
				// The same save call used by create persists the modified, already-loaded user,
				// and the cache is then updated with that same object.
				userService.save(user);
				userCacheService.update(user);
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
	 * 获取用户个人设置信息
	 * @return
	 */
	@RequestMapping(value = "/getPersonalSettingInfo", method = RequestMethod.GET)
	public @ResponseBody JsonResponse getPersonalSettingInfo() {
		// Returns six fields of the logged-in user (id, login name, name, phone, email and avatar)
		// wrapped in a PersonalSettingVO under "data".
		JsonResponse results = new JsonResponse();
		try {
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
	 * 获取手机号码供前端修改个人信息中心校验
	 * @return
	 */
	@RequestMapping(value = "/getValidationPhone", method = RequestMethod.GET)
	public @ResponseBody JsonResponse getValidationPhone() {
		JsonResponse results = new JsonResponse();
		try {
			WBUser user = userService.getOne(CommonUtils.getUserId());
			JSONObject obj = new JSONObject();
			obj.put("userId", user.getId());
			// The phone is passed through CommonUtils.replacePartOfPhone before it is returned, so
			// the client receives the masked form together with the user id.
			obj.put("phone", CommonUtils.replacePartOfPhone(user.getPhone()));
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
	 * 分页获取用户列表
	 * @param pn
	 * @param ps
	 * @param sortColumn
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/pagingList", method = RequestMethod.GET)
	public @ResponseBody JsonResponse PagingList(@RequestParam(value = "pn", defaultValue = "1") int pn,
	        @RequestParam(value = "ps", defaultValue = "12") int ps,
	        @RequestParam(value = "sortColumn", defaultValue = "auto") String sortColumn,
	        HttpServletRequest request) {
		// Defaults are page 1, 12 rows and sort column "auto" when the parameters are absent.
		JsonResponse results = new JsonResponse();
		try {
			// Collects every request parameter whose name starts with "search_" and hands them to
			// CommonUtils.buildSearchParam before paging.
			Map<String, Object> searchParam = Servlets.getParametersStartingWith(request, "search_");
			Page<WBUser> userPage = userService.getPage(pn, ps, sortColumn, CommonUtils.buildSearchParam(searchParam));
			results.success("操作成功!", "data", userPage);
		} catch (BusinessException e) {
			results.failed("分页查询失败!");
			log.error("分页查询失败：", e);
		} catch (UnsupportedEncodingException e) {
			results.failed("不支持的编码格式!");
			log.error("不支持的编码格式：", e);
		}catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常: ", e);
		}
		return results;
	}
	
	/***
	 * 用户授权弹出窗查询
	 * @param pn
	 * @param ps
	 * @param sortColumn
	 * @param request
	 * @return
	 */
	@RequestMapping(value="/pagingListByRole",method=RequestMethod.GET)
	public @ResponseBody JsonResponse pagingListByRole(@RequestParam(value="pn",defaultValue="1") int pn,
			@RequestParam(value="ps",defaultValue="12") int ps,
			@RequestParam(value="sortColumn",defaultValue="auto") String sortColumn, HttpServletRequest request){
		JsonResponse results=new JsonResponse();
			// keyword and roleCode may be null when absent and are passed on unchanged.
			String keyword = request.getParameter("keyword");//获取查询关键字
			String roleCode = request.getParameter("roleCode");
			// A blank or missing flag becomes 0; otherwise the text is parsed as an integer.
			int flag = StringUtils.isBlank(request.getParameter("flag"))?0:Integer.valueOf(request.getParameter("flag"));
		try{
			Page<WBUser> userPage = userService.getPageByRoleCode(pn, ps, sortColumn, roleCode, keyword, flag);
			results.success("操作成功!","data",userPage);
		}catch(BusinessException e){
			results.failed("分页查询失败!");
			log.error("分页查询失败：",e);
		}catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常: ", e);
		}
		return results;
	}
	
	/**
	 * islock is stored on the user exactly as sent. A missing user still yields a success response
	 * because the success call sits outside the null check.
	 */
	@RequestMapping(value = "/optUserStatus/{id}", method = RequestMethod.GET)
	public @ResponseBody JsonResponse optUserStatus(@PathVariable("id") String userId,
			@RequestParam("islock") String islock) {
		JsonResponse results = new JsonResponse();
		try {
			WBUser user = userService.getOne(userId);
			if (user != null) {
				user.setIslock(islock);
				userService.save(user);
				// Boolean.valueOf is true only for "true" in any letter case, so any other value
				// such as "1" takes the unlock branch.
				if (Boolean.valueOf(islock)) {
					userExstatusService.adminLock(userId);
				} else {
					// Unlocking removes extended-status rows of types 1 and 2 and drops the cached
					// password-error entry, so the user starts unlocked with no carried-over
					// failure count.
					userExstatusService.delUserExByStatus(userId, 1);
					userExstatusService.delUserExByStatus(userId, 2);
					cacheManager.removeCache("error_password_".concat(userId));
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
	 * Only "1" and "0" (case-insensitive comparison) change the state; any other value saves the
	 * user unchanged and still reports success.
	 */
	@RequestMapping(value = "/optUserState/{id}", method = RequestMethod.GET)
	public @ResponseBody JsonResponse optUserState(@PathVariable("id") String id,
			@RequestParam("states") String state) {
		JsonResponse results = new JsonResponse();
		try {
			WBUser user = userService.getOne(id);
			if (user != null) {
				if ("1".equalsIgnoreCase(state)) {
					user.setStates("1");
				} else if ("0".equalsIgnoreCase(state)) {
					user.setStates("0");
				}
				userService.save(user);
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
	
	/***
	 * 根据用户ID重置该用户的密码
	 * @param id
	 * @return
	 */
	@RequestMapping(value="/resetPassword/{id}",method=RequestMethod.GET)
	public @ResponseBody JsonResponse resetPassword(@PathVariable("id") String id){
		// The tenant's default password is encrypted per user before saving, while the plain
		// default is kept for the email.
		JsonResponse results = new JsonResponse();
		try{
			WBUser user = userService.getOne(id);
			if(user!=null){
				String defaultPassword = passwordPolicyUtils.getUserDefaultPassword(CommonUtils.getTenantId());
				user.setPassword(wbPasswordPolicyService.encryptPasswordById(user, defaultPassword));
				userService.save(user);
				passwordPolicyUtils.afterResetPassword(user.getId());
				// sendEmailNotification catches its own send failure, so a mail problem does not
				// stop the reset or the cache cleanup that follows.
				sendEmailNotification(user.getName(), user.getEmail(), defaultPassword);
				// Deleting the error-count and modify keys after the save means a reset user is
				// not still blocked by earlier failed attempts; if the save throws, these keys
				// stay.
				cacheManager.getJedisTemplate().del(new String[]{"error_password_".concat(user.getId())});//重置密码成功之后，清空错误密码次数等缓存信息
				cacheManager.getJedisTemplate().del(new String[]{"password_modify_".concat(user.getId())});
			}
			results.success("操作成功！");
		}catch(BusinessException e){
			results.failed("操作失败!");
			log.error("操作失败：",e);
		}catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常: ", e);
		}
		return results;
	}
	/**
	 * 校验前端输入的密码与当前登录用户密码是否一致
	 * @param data
	 * @return
	 */
	@RequestMapping(value = "/checkPassword", method = RequestMethod.POST)
	public @ResponseBody JsonResponse checkPassword(@RequestBody String data) {
		// Only UnsupportedEncodingException and BusinessException are turned into failure
		// responses here; other exceptions leave the method.
		JsonResponse results = new JsonResponse();
		try {
			WBUser user = userService.getOne(CommonUtils.getUserId());
			if (user == null) {
				results.failed("当前登录用户不存在！");
				return results;
			}
			data = CommonUtils.utf8Decoder(data);
			JSONObject jsonObj = JSON.parseObject(data);
			// The password arrives encoded by the browser and is decrypted first; a blank result,
			// including a missing field, is rejected before any comparison.
			String inputPassword =wbPasswordPolicyService.decryptPasswordEncodedByJS( jsonObj.getString("password"));
			if (StringUtils.isBlank(inputPassword)) {
				results.failed("密码不能为空！");
				return results;
			}
			// The plain input is encrypted the same per-user way as stored passwords and compared
			// ignoring case, so the check depends on that encryption giving the same output for
			// the same input.
			String inputPasswordEncoded = wbPasswordPolicyService.encryptPasswordById(user, inputPassword);
			if (!inputPasswordEncoded.equalsIgnoreCase(user.getPassword())) {
				results.failed("输入密码与当前用户密码不一致！");
				return results;
			}
			results.success("操作成功！");
		}catch(UnsupportedEncodingException e){
			results.failed("不支持的编码格式!");
			log.error("不支持的编码格式：",e);
		} catch (BusinessException e) {
			results.failed("查询用户异常！");
			log.error("查询用户异常：", e);
		}
		return results;
	}
	
	/**
	 * Every uploaded file is stored with READ permission, and its URL is written under "data";
	 * with several files each put overwrites the last, so only the final URL is returned. A
	 * request that is not multipart still reports success with no data.
	 */
	@RequestMapping(value="/alioss/imgUpload",method=RequestMethod.POST)
	public @ResponseBody JsonResponse aliossImgUpload(HttpServletRequest request, HttpServletResponse response){
		JsonResponse results = new JsonResponse();
		try {
			CommonsMultipartResolver resolver = new CommonsMultipartResolver();
			if (resolver.isMultipart(request)) {
				MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
				Iterator<String> iterator = multipartRequest.getFileNames();
				while (iterator.hasNext()) {
					MultipartFile multipartFile = multipartRequest.getFile(iterator.next().toString());
					String fileaName = FileManager.uploadFile(multipartFile.getOriginalFilename(),
							multipartFile.getBytes(), BucketPermission.READ);
					String imgUrl = FileManager.getImgUrl(BucketPermission.READ, fileaName, 0);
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
	 * 使用FastDFS对用户头像进行存储！
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/fastDfs/imgUpload", method = RequestMethod.POST)
	public @ResponseBody JsonResponse fastDfsImgUpload(HttpServletRequest request) {
		JsonResponse results = new JsonResponse();
		
		// A single JSONObject is reused across files, so "data" ends up describing the last
		// uploaded file.
		try {
			JSONObject obj = new JSONObject();
			CommonsMultipartResolver resolver = new CommonsMultipartResolver();
			if (resolver.isMultipart(request)) {
				MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
				Iterator<String> iterator = multipartRequest.getFileNames();
				while (iterator.hasNext()) {
					MultipartFile multipartFile = multipartRequest.getFile(iterator.next().toString());
					// The first oversized file ends the request with a failure; files processed
					// before it have already been uploaded.
					boolean accetible = isFileSizeAcceptable(multipartFile);
					if(!accetible){
						results.failed("头像大小限制最大为1024KB！");
						return results;
					}
					FastdfsClient client = FastdfsClient.getInstance();
					String fileName = client.upload(multipartFile.getBytes());
					obj.put("fileName", fileName);
					if (!StringUtils.isNotBlank(fileName)) {
						obj.put("accessAddress", null);
					}
					// accessAddress is null when the upload returned a blank file name, otherwise
					// the URL from getImgUrl.
					String url = StringUtils.isNotBlank(fileName) ? getImgUrl(fileName) : null;
					obj.put("accessAddress", url);
					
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
	
	@RequestMapping(value = "/fastDfs/imgDownLoad", method = RequestMethod.GET)
	public @ResponseBody void fastDfsImgDownLoad(@RequestParam("id") String id, HttpServletResponse response) {
		// The content type is set before the download, so a missing image still answers as
		// image/jpeg with an empty body.
		response.setContentType("image/jpeg");
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			FastdfsClient fc = FastdfsClient.getInstance();
			byte[] bytes = fc.download(id);
			if (bytes == null) {
				log.error("没有相应的图片内容！");
				return;
			}
			bis = new BufferedInputStream(new ByteArrayInputStream(bytes));
			bos = new BufferedOutputStream(response.getOutputStream());
			byte[] buff = new byte[1024];
			int length = 0;
			// Copies the image in 1024-byte chunks until read returns -1.
			while ((length = bis.read(buff, 0, buff.length)) != -1) {
				bos.write(buff, 0, length);
			}
		} catch (Exception e) {
			log.error("下载头像失败：",e);
		} finally {
			try {
				FileUtils.closeOutputStream(bos);
			} catch (IOException e) {
				log.error("BufferedInputStream 关闭异常：",e);
			}
			try {
				FileUtils.closeInputStream(bis);
			} catch (IOException e) {
				log.error("BufferedOutputStream 关闭异常：",e);
			}
		}
	}
	
	/**
	 * The body is URL-decoded and parsed as a JSON array of role id strings; a non-string element
	 * fails the cast and ends in the generic catch.
	 */
	@RequestMapping(value="/userRole/assignRole/{id}",method=RequestMethod.POST)
	public @ResponseBody JsonResponse assignRole(@PathVariable("id") String id, @RequestBody String data){
		JsonResponse results = new JsonResponse();
		
		try{
			data = URLDecoder.decode(data,"UTF-8");
			JSONArray array = JSON.parseArray(data);
			Iterator<Object> iterator = array.iterator();
			List<String> roleIdsToSave = new ArrayList<>();
			while(iterator.hasNext()){
				roleIdsToSave.add((String) iterator.next());
			}
			
			// Existing user-role rows are removed before the user is looked up, so an empty array
			// clears every role, and an unknown id still loses its rows while nothing new is
			// created.
			userRoleService.delete(userRoleService.getByUserId(id));
			WBUser  user = userService.getOne(id);
			if (user != null && !roleIdsToSave.isEmpty()) {
				userRoleService.create(buildUserRoleListToSave(user, roleIdsToSave));
			}
			results.success("操作成功！");
		}catch(UnsupportedEncodingException e){
			results.failed("不支持的编码格式！");
			log.error("不支持的编码格式：",e);
		}catch(BusinessException e){
			results.failed("操作失败！");
			log.error("操作失败：",e);
		}catch(Exception e){
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：",e);
		}
		return results;
	}
	/**
	 * 查询所有角色，并标出已关联用户角色
	 * @param id
	 * @return
	 */
	@RequestMapping(value="/userRole/allCases/{id}",method=RequestMethod.GET)
	public @ResponseBody JsonResponse allCases(@PathVariable("id") String id){
		JsonResponse results = new JsonResponse();
		
		try{
			JSONObject obj = new JSONObject();
			// Roles labelled "syssource" are removed from the tenant's list, but linked roles are
			// loaded by id without that filter.
			List<Role> allRoles = roleService.findByTenandId(CommonUtils.getTenantId());
			allRoles = filterRoles(allRoles);
			List<String> linkedRoleIds = getLinkedRoleIds(id);
			List<Role> linkedRoles = new ArrayList<>();
			if (linkedRoleIds != null && !linkedRoleIds.isEmpty()) {
				linkedRoles = roleService.findByIds(linkedRoleIds);
			}
			obj.put("linked", linkedRoles);//放入已关联用户角色
			// removeAll relies on Role equality, so "unlink" holds every remaining tenant role
			// that is not also in the linked list.
			allRoles.removeAll(linkedRoles);//查询全部角色减去已关联用户角色未关联用户角色
			obj.put("unlink", allRoles);//放入未关联用户角色
			results.success("操作成功！","data",obj);
		}catch(Exception e){
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：",e);
		}
		
		return results;
	}
	
	@RequestMapping(value = "/downloadExcelTemplate", method = RequestMethod.GET)
	public @ResponseBody void downloadExcelTemplate(HttpServletRequest requeset,
			HttpServletResponse response) {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			// Starts from the classpath root folder and derives the template location next to the
			// "classes" directory via getRealTemplatePath.
			String path = this.getClass().getClassLoader().getResource("/").getPath();
			String realPath = getRealTemplatePath(path);
			File templateFile = new File(realPath);
			// When the file does not exist nothing is written, so the client receives an empty
			// response with no attachment headers.
			if(templateFile.exists()){
				response.setContentType("application/x-excel");
				response.setCharacterEncoding("UTF-8");
				response.setHeader("Content-Disposition", "attachment; filename=userTemplate.xlsx");
				response.setHeader("Content-Length", String.valueOf(templateFile.length()));
				
				bis = new BufferedInputStream(new FileInputStream(templateFile));
				bos = new BufferedOutputStream(response.getOutputStream());
				byte[] bytes = new byte[1024];
				int len = 0;
				while((len = bis.read(bytes, 0, bytes.length)) != -1){
					bos.write(bytes, 0, len);
				}
			}
		} catch (FileNotFoundException e) {
			log.error("模板文件不存在：", e);
		} catch(IOException e){
			log.error("文件输入输出异常：", e);
		}finally{
			if(bos != null){
				try {
					// Closing the buffered output stream flushes its remaining bytes before the
					// input is closed.
					bos.close();
				} catch (IOException e) {
					log.error("输入流关闭异常：",e);
				}
			}
			if(bis != null){
				try {
					bis.close();
				} catch (IOException e) {
					log.error("输出流关闭异常：",e);
				}
			}
		}
	}
	
	/**
	 * The path names a file readable by the server process, and ExcelParser reads it there.
	 */
	@RequestMapping(value = "/uploadExcelTemplate", method = RequestMethod.GET)
	public @ResponseBody JsonResponse uploadExcelTemplate(@RequestParam("localExcelPath") String localExcelPath) {
		JsonResponse results = new JsonResponse();
		
		try{
			if(StringUtils.isBlank(localExcelPath)){
				results.failed("上传文件不存在！");
				return results;
			}
			List<WBUser> userList = new ArrayList<>();
			List<List<String>> parseResult = ExcelParser.parseExcel(localExcelPath);
			// The first parsed row is dropped as the header; an empty parse result makes remove(0)
			// throw, which ends in the generic catch.
			parseResult.remove(0);
			if (CollectionUtils.isNotEmpty(parseResult)) {
				for(List<String> item:parseResult){
					WBUser user = buildUserList(item);
					userList.add(user);
				}
			}
			if (CollectionUtils.isNotEmpty(userList)) {
				// batchSave returns the stored users, and their ids are used to create the initial
				// extended status for each one.
				List<WBUser> usersList = userService.batchSave(userList);
				for(WBUser user:usersList){
					userExstatusService.addInitUserExstaus(user.getId());
				}
			}
			results.success("操作成功！");
		} catch(BusinessException e){
			results.failed("操作失败！");
			log.error("操作失败：",e);
		}catch(Exception e){
			results.failed("服务异常，请稍后重试!");
			log.error("服务异常：",e);
		}
		
		return results;
	}
	
	/**
	 * A null or empty list is returned as is; otherwise a new list is built without roles whose
	 * label equals "syssource". Each role must be a WBRole for the cast to succeed.
	 */
	private List<Role> filterRoles(List<Role> roles) {
		if (roles != null && roles.size() > 0) {
			List<Role> roleResults = new ArrayList<>();
			for (Role r : roles) {
				WBRole role = (WBRole) r;
				if (!"syssource".equals(role.getLabel())) {
					roleResults.add(r);
				}
			}
			return roleResults;
		}
		return roles;
	}
	
	/**
	 * Ids not found by findByIds produce no row. Each row gets a fresh entity id, the user's id
	 * and login name, the role's id and code, and the current tenant.
	 */
	private List<UserRole> buildUserRoleListToSave(WBUser user, List<String> roleIdsToSave) throws BusinessException {
		List<UserRole> results = new ArrayList<>();
		List<Role> roles = roleService.findByIds(roleIdsToSave);
		for(int i=0;i<roles.size(); i++){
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
	 * A lookup failure is logged and treated as no linked roles, so the result is always a list,
	 * possibly empty, never null.
	 */
	private List<String> getLinkedRoleIds(String userId) {
		List<String> results = new ArrayList<>();
		List<UserRole> userHasRoleList = null;
		try {
			userHasRoleList = userRoleService.getByUserId(userId);
		} catch (Exception e) {
			log.error("查询用户关联角色异常：",e);
		} 
		if(userHasRoleList !=null && !userHasRoleList.isEmpty()){
			Iterator<UserRole> linkedUserRole = userHasRoleList.iterator();
			while(linkedUserRole.hasNext()){
				results.add(linkedUserRole.next().getRoleID());
			}
		}
		return results;
	}
	
	/**
	 * The limit is inclusive: a file of exactly IConst.MAX_IMG_SIZE bytes is accepted.
	 */
	private boolean isFileSizeAcceptable(MultipartFile file){
		if(file.getSize() <= IConst.MAX_IMG_SIZE){
			return true;
		}
		return false;
	}
	
	private String getImgUrl(String fileName){
		return FileManager.getImgUrl(BucketPermission.READ, fileName.concat("@100h"), 0);
	}
	
	/**
	 * Only login name, phone, name, email and avatar are overwritten; every other field keeps the
	 * value loaded for the current user.
	 */
	private WBUser personalSettingVoToWBUser(PersonalSettingVO personalSettingVO) throws BusinessException{
		WBUser user = userService.getOne(CommonUtils.getUserId());
		user.setLoginName(personalSettingVO.getLoginName());
		user.setPhone(personalSettingVO.getPhone());
		user.setName(personalSettingVO.getName());
		user.setEmail(personalSettingVO.getEmail());
		user.setAvator(personalSettingVO.getAvator());
		return user;
	}
	
	/**
	 * The body is HTML, using <br/> and &nbsp; for layout, and includes the plain default
	 * password; a MessageSendException is logged, not rethrown.
	 */
	private void sendEmailNotification(String name,String email,String defaultPassword){
		try {
			String title = "【示例公司】工作台信息通知";
			StringBuffer sb = new StringBuffer();
			sb.append("尊敬的").append(name).append(": <br/>&nbsp;&nbsp;您的密码已被管理员重置成功，重置后默认密码为：")
			    .append(defaultPassword).append("，请登录重新修改密码！<br/>");
			MsgSendingUtils.sendEmail(title, new String(sb), email);
		} catch (MessageSendException e) {
			log.error("发送短信通知异常",e);
		}
	}
	
	/**
	 * handleMessageResponse yields a non-blank text when the provider reports a problem, and that
	 * text is only logged.
	 */
	private void sendSMSNotification(String phone,String defaultPassword){
		try {
			JSONObject results = MsgSendingUtils.sendSMSDefaultPassword(phone, defaultPassword);
			String rtnStr = MsgSendingUtils.handleMessageResponse((List)results.get("messageResponse"));
			if(StringUtils.isNotBlank(rtnStr)){
				log.error("发送短信验证码异常，异常信息为：{}",rtnStr);
			}
		} catch (MessageSendException e) {
			log.error("短信发送默认密码异常：",e);
		}
	}
	
	/**
	 * Cuts the path from its start up to "classes" and appends template/userTemplate.xlsx.
	 * Example: "/C:/app/WEB-INF/classes/" has ':' at index 2, so the leading slash is skipped,
	 * giving "C:/app/WEB-INF/template" plus separator plus "userTemplate.xlsx".
	 * "/opt/app/WEB-INF/classes/" has no ':', so it keeps the slash and gives
	 * "/opt/app/WEB-INF/template/userTemplate.xlsx".
	 */
	private String getRealTemplatePath(String path){
		StringBuffer sb = new StringBuffer();
		path = path.substring(path.indexOf(':') == 2 ? 1 : 0, path.lastIndexOf("classes"));
		sb.append(path).append("template").append(File.separator).append("userTemplate.xlsx");
		return new String(sb);
	}
	
	/**
	 * Columns are read in the order name, login name, phone, email, tenant id and remark; a cell
	 * of "_" or "" becomes null. For example, ["n1","u1","_","","t1","r"] gives null phone and
	 * email. A row with fewer than six cells throws, and a null or empty row returns null.
	 */
	private WBUser buildUserList(List<String> item){
		if (item == null || item.isEmpty()) {
			return null;
		}
		String name = item.get(0).equals("_") || item.get(0).equals("")?null:item.get(0);
		String loginName = item.get(1).equals("_") || item.get(1).equals("")?null:item.get(1);
		String phone = item.get(2).equals("_") || item.get(2).equals("")?null:item.get(2);
		String email = item.get(3).equals("_") || item.get(3).equals("")?null:item.get(3);
		String tenantId = item.get(4).equals("_") || item.get(4).equals("")?null:item.get(4);
		String remark = item.get(5).equals("_") || item.get(5).equals("")?null:item.get(5);
		
		return new WBUser(name, loginName,phone,email,tenantId,remark);
	}

}

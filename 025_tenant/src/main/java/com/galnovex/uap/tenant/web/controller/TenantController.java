/*
 * Serves the tenant web module under /web/tenant: the index page and a pubkey endpoint hand out
 * the RSA public key as hex exponent and modulus, and page, update, delete and create manage
 * tenant records through ITenantService. create and the simpleregister self-registration both end
 * the same way: after tenant and user are saved they dispatch add events for the tenant and then
 * the user, log success, and, when systemId names a resource group or an existing resource, buy
 * those resources through buyApp. Registration first checks the SMS code stored in Redis under the
 * mobile number, then validates fields and uniqueness, decrypts the RSA-encrypted password and
 * stores it hashed with a fresh salt. The controller holds only injected services, so requests
 * share no state here.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.tenant.entity.AuthRes;
import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantRes;
import com.galnovex.uap.tenant.entity.TenantResOrder;
import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.sdk.PasswordPolicyUtils;
import com.galnovex.uap.tenant.service.itf.IAuthResService;
import com.galnovex.uap.tenant.service.itf.IResGroupService;
import com.galnovex.uap.tenant.service.itf.ISimpleRegisterService;
import com.galnovex.uap.tenant.service.itf.ITenantRes;
import com.galnovex.uap.tenant.service.itf.ITenantResOrderService;
import com.galnovex.uap.tenant.service.itf.ITenantService;
import com.galnovex.uap.tenant.service.itf.ITenantUserService;
import com.galnovex.uap.tenant.service.itf.ITransactionService;
import com.galnovex.uap.tenant.utils.Constants;
import com.galnovex.uap.tenant.utils.DateUtils;
import com.galnovex.uap.tenant.utils.EventUtils;
import com.galnovex.uap.tenant.utils.IDGenerator;
import com.galnovex.uap.tenant.utils.IDUtils;
import com.galnovex.uap.tenant.utils.JsonResponse;
import com.galnovex.uap.tenant.utils.PasswordUtils;
import com.galnovex.uap.tenant.utils.RandomValueUtils;
import com.galnovex.uap.tenant.utils.Validate;
import com.galnovex.uap.tenant.utils.ValidatorResultHandler;
import com.galnovex.uap.tenant.utils.securitylog.ResSecurityLogUtils;
import com.galnovex.uap.tenant.utils.securitylog.TenantSecurityLogUtils;

import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springside.modules.nosql.redis.JedisTemplate;
import org.springside.modules.security.utils.Digests;
import org.springside.modules.utils.Encodes;
import org.springside.modules.web.Servlets;

import uap.web.utils.RSAUtils;

@Controller
@RequestMapping(value = "/web/tenant")
public class TenantController {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private ITenantService tenantService;
	@Autowired
	private IAuthResService authResService;
	@Autowired
	private ITenantRes tenantResService;
	@Autowired
	private ITenantResOrderService resOrderService;
	@Autowired
	private EventUtils eventUtil;
	@Autowired
	private TenantSecurityLogUtils tenantSecurityLogUtils;
	@Autowired
	private ResSecurityLogUtils resSecurityLogUtils;
	@Autowired
	private ITransactionService tenantAndUserService;
	@Autowired
	private IResGroupService resGroupService;
	@Autowired
	private PasswordPolicyUtils passwordUtil;
	@Autowired
	private RandomValueUtils randomValueUtils;
	@Autowired
	private ISimpleRegisterService simpleRegister;
	@Autowired
	private ITenantUserService userService;
	@Autowired
	private JedisTemplate jedis;

	@RequestMapping(value = "index", method = RequestMethod.GET)
	public String register(Model model) {
		// The page needs the key parts so the browser can RSA-encrypt the password that
		// registerUser later decrypts.
		initPubKeyParams(model);
		return "index";
	}

	/**
	 * 初始化pubkey参数
	 * 
	 * @param model
	 */
	private void initPubKeyParams(Model model) {
		RSAPublicKey publicKey = RSAUtils.getDefaultPublicKey();
		// BigInteger.toString(16) gives lower-case hex without a prefix; an exponent of 65537
		// becomes "10001".
		String publicKeyExponent = publicKey.getPublicExponent().toString(16);
		String publicKeyModulus = publicKey.getModulus().toString(16);
		model.addAttribute("exponent", publicKeyExponent);
		model.addAttribute("modulus", publicKeyModulus);
	}

	/**
	 * 租户信息分页查询
	 * 
	 * @param pageNumber
	 * @param pageSize
	 * @param sortType
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "page", method = RequestMethod.GET)
	@ResponseBody
	public Page<Tenant> page(@RequestParam(value = "page", defaultValue = "1") int pageNumber,
			@RequestParam(value = "page.size", defaultValue = "10") int pageSize,
			@RequestParam(value = "sortType", defaultValue = "auto") String sortType, Model model,
			ServletRequest request) {
		Map<String, Object> searchParams = new HashMap<String, Object>();
		// Only request parameters whose names begin with search_ are collected as filters; any
		// other parameter is ignored.
		searchParams = Servlets.getParametersStartingWith(request, "search_");

		// The client sends a 1-based page number, which buildPageRequest shifts to the 0-based
		// index PageRequest expects.
		PageRequest pageRequest = buildPageRequest(pageNumber, pageSize, sortType);
		return tenantService.getTenantPage(searchParams, pageRequest);
	}

	/**
	 * 验证码校验，直接返回成功标志
	 * 
	 * @return
	 */
	public String checkCode() {
		// Builds {"flag":1} no matter what the input is.
		JSONObject savemeg = new JSONObject();
		savemeg.put("flag", 1);
		return savemeg.toString();
	}

	public String checkTel() {
		JSONObject savemeg = new JSONObject();
		savemeg.put("flag", 1);
		return savemeg.toString();
	}

	/**
	 * 租户添加时默认值获取
	 * 
	 * @return
	 */
	@RequestMapping(value = "tocreate", method = RequestMethod.GET)
	@ResponseBody
	public Tenant addCategory() {
		return new Tenant();
	}

	/**
	 * 保存租户信息
	 * 
	 * @param tenant
	 * @param result
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "create", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse create(@RequestBody @Validated Tenant tenant, BindingResult result,
			HttpServletRequest request) {
		// Bean-validation errors from @Validated are turned into a failed response before any
		// other check runs.
		JsonResponse json = ValidatorResultHandler.handle(result);
		if (json.isfailed()) {
			return json;
		}
		String userTel = tenant.getUserTel();// 联系电话
		if (StringUtils.isBlank(userTel)) {
			return json.failedWithReturn("管理员手机号不能为空");
		}
		String systemId = tenant.getSystemId();
		// 检查数据库里是否存在该租户信息
		json = tenantService.checkUnique(tenant);
		if (json.isfailed()) {
			tenantSecurityLogUtils.onAddFailed(request,json.getMessage());
			return json;
		}
			
		// 设为启用状态
		tenant.setTenantStates(1);
		// 保存租户的同时，更新用户信息
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			// Tenant and user are saved together; the returned map carries the stored tenant under
			// "tenant" and the admin user under "user", which the later steps read instead of the
			// request body.
			map = tenantAndUserService.saveTenantAndUpdateUser(tenant, userTel);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			tenantSecurityLogUtils.onAddFailed(request,e.getMessage());
			// On a save failure no events are dispatched and no resources are bought.
			return json.failedWithReturn("保存失败");
		}
		TenantUser user = (TenantUser) map.get("user");
		tenant = (Tenant) map.get("tenant");
		// 分发事件，完成租户关联信息的初始化
		this.eventUtil.dispatchAfterAddEvent(tenant, systemId);
		// 分发事件，完成用户初始角色赋权
		this.eventUtil.dispatchAfterAddEvent(user);
		// 记录日志
		tenantSecurityLogUtils.onAddSuccess(request, tenant);
		// 产品编码为资源组编码或已存在的资源编码时自动购买
		if (StringUtils.isNotBlank(systemId)) {
			// A group code expands into the group's auto-open resource codes; otherwise systemId
			// itself is bought only when it resolves to a resource id, and an unknown code buys
			// nothing.
			if (resGroupService.isGroupCode(systemId)) {
				String[] resCodes = resGroupService.getAutoOpenRes(systemId);
				buyApp(resCodes, tenant, user, request);
			} else if (StringUtils.isNotBlank(authResService.getResId(systemId))) {
				buyApp(systemId, tenant, user, request);
			}
		}
		// The outcome of buyApp does not change this response.
		json.success();
		return json;
	}

	/**
	 * 购买资源
	 * 
	 * @param systemId
	 * @param tenant
	 * @return
	 */
	private JsonResponse buyApp(String systemId, Tenant tenant, TenantUser user, HttpServletRequest request) {
		// A single resource code is wrapped in a one-element array so both overloads share one
		// purchase path.
		return buyApp(new String[] { systemId }, tenant, user, request);
	}

	/**
	 * 购买资源
	 * 
	 * @param resCodes
	 * @param tenant
	 * @return
	 */
	private JsonResponse buyApp(String[] resCodes, Tenant tenant, TenantUser user, HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		// Codes are resolved to AuthRes records first; tenantResService then creates the tenant's
		// resource entries from them.
		List<AuthRes> resList = authResService.getAuthResByCode(resCodes);
		List<TenantRes> tenantResList = new ArrayList<TenantRes>();
		try {
			tenantResList = tenantResService.buyApp(resList, tenant);
		} catch (ParseException e) {
			logger.error(e.getMessage(), e);
			resSecurityLogUtils.onBuyFailed(request, e.getMessage());
			// A ParseException from the purchase step stops here, before any order is created or
			// any event is sent.
			return json.failedWithReturn("保存失败");
		}// 购买资源

		// Orders are created for the new tenant resources under the buying user's id, with the
		// fixed arguments 90 and "1"; the resulting order map feeds both the buy event and the
		// success log.
		Map<String, TenantResOrder> orderMap = resOrderService.createOrder(tenantResList, tenant, user.getUserId(), 90,
				"1");
		eventUtil.dispatchAferBuyAppEvent(tenantResList, orderMap);

		resSecurityLogUtils.onBuySuccess(orderMap, user, request, false);
		json.success();
		return json;
	}
	
	/**
	 * 对外注册测试接口
	 * 
	 * @param userTel
	 * @param resq
	 * @return
	 */
	@RequestMapping(value = "testoutercreate", method = RequestMethod.GET)
	@ResponseBody
	public String  outercreate(@RequestParam("user_mobile") String userTel,HttpServletRequest resq) {
		return "isok";

	}

	/**
	 * 租户信息获取，用于更新页面
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "update/{id}", method = RequestMethod.GET)
	@ResponseBody
	public Tenant updateForm(@PathVariable("id") String id, Model model) {
		return tenantService.getPubTenantById(id);
	}

	/**
	 * 租户信息获取，用于租户信息查询
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "restFindTenant/{id}", method = RequestMethod.GET)
	@ResponseBody
	public Tenant restFindTenant(@PathVariable("id") String id) {
		return tenantService.getPubTenantById(id);
	}

	/**
	 * 更新租户信息
	 * 
	 * @param tenant
	 * @param result
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "update", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse update(@RequestBody @Validated Tenant tenant, BindingResult result, HttpServletRequest request) {
		JsonResponse json = ValidatorResultHandler.handle(result);
		if (json.isfailed()) {
			return json;
		}
		String systemId = tenant.getSystemId();
		// The stored tenant is loaded by the submitted id, and it is dbTenant that gets saved, so
		// submitted values reach storage only through what updateTenant applies to it.
		Tenant dbTenant = tenantService.getPubTenantById(tenant.getTenantId());
		tenantService.updateTenant(dbTenant, tenant);
		try {
			tenant = tenantService.saveEntity(dbTenant);
			// systemId was read before tenant is replaced by the saved entity, so the event gets
			// the value from the request.
			this.eventUtil.dispatchAfterUpdateEvent(tenant, systemId);
			tenantSecurityLogUtils.onUpdateSuccess(request, tenant);
			json.success("保存成功");
			json.put("tenant", tenant);
		} catch (Exception e) {
			logger.error("更新出错!", e);
			tenantSecurityLogUtils.onUpdateFailed(request, e.getMessage());
			// Save failures are logged and reported as a failed response rather than thrown.
			json.failed("保存失败");
		}
		return json;
	}

	/**
	 * 根据id删除租户信息
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "delete/{id}", method = RequestMethod.DELETE)
	@ResponseBody
	public boolean delete(@PathVariable("id") String id) {
		try {
			// Any exception from the delete is logged and turned into false, so the client gets a
			// boolean, never an error page.
			this.tenantService.deleteById(id);
			return true;
		} catch (Exception e) {
			logger.error("删除出错!", e);
			return false;
		}
	}

	/**
	 * 构建分页信息
	 * 
	 * @param pageNumber
	 * @param pagzSize
	 * @param sortType
	 * @return
	 */
	private PageRequest buildPageRequest(int pageNumber, int pagzSize, String sortType) {
		Sort sort = null;
		if ("auto".equals(sortType)) {
			// "auto" sorts by tenantId descending and "name" by tenantName ascending; any other
			// value leaves sort null and it is passed on as is.
			sort = new Sort(Sort.Direction.DESC, "tenantId");
		} else if ("name".equals(sortType)) {
			sort = new Sort(Sort.Direction.ASC, "tenantName");
		}
		// Example: page=1, page.size=10 gives PageRequest(0, 10, sort).
		return new PageRequest(pageNumber - 1, pagzSize, sort);
	}

	/**
	 * 获取pubkey
	 * 
	 * @return
	 */
	@RequestMapping(value = "pubkey", method = RequestMethod.GET)
	@ResponseBody
	public String getPubKey() {
		JSONObject key = new JSONObject();
		// Same key data as initPubKeyParams, returned as JSON for clients that do not render the
		// index view.
		RSAPublicKey publicKey = RSAUtils.getDefaultPublicKey();
		String publicKeyExponent = publicKey.getPublicExponent().toString(16);
		String publicKeyModulus = publicKey.getModulus().toString(16);
		key.put("exponent", publicKeyExponent);
		key.put("modulus", publicKeyModulus);
		return key.toString();
	}

	/**
	 * 注册用户---简易版
	 * 
	 * @param jsonObj
	 * @param resq
	 * @return
	 */
	@RequestMapping(value = "simpleregister", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse registerUser(@RequestBody @Validated JSONObject jsonObj, HttpServletRequest resq) {
		JsonResponse json = new JsonResponse();
		JSONObject obj = new JSONObject();
		obj = JSONObject.fromObject(jsonObj);
		// tenantName fills both the name and the full name, and userCode below fills both the
		// account and the user name.
		String tenantName = (String) obj.get("tenantName");// 企业名称
		String tenantFullName = (String) obj.get("tenantName");// 企业全称
		String userCode = (String) obj.get("userCode");// 注册账户
		String userName = (String) obj.get("userCode");// 用户名
		String userTel = (String) obj.get("userMobile"); // 用户手机号
		String userPassWord = (String) obj.get("userPassword");// 登陆密码
		String validate = (String) obj.get("validate"); // 短信验证码
		String randomValue = (String) obj.get("randomValue");// 随机数
		String systemId = (String) obj.get("systemId");// 产品序列号
		// 生成租户id和用户id
		String tenantId = IDUtils.get8UUID();
		String userId = IDGenerator.generate();
		String typeId = "1";
		String time = DateUtils.getCurrectTime();
		// The SMS code is looked up in Redis with the raw mobile number as key, before the mobile
		// format is validated; a missing or empty value is reported as an expired code.
		String ran = jedis.get((String) obj.get("userMobile"));
		if (StringUtils.isEmpty(ran)) {
			return json.failedWithReturn("手机验证码已经过期，请重新获取短信验证码！");
		} else {
			if (ran.equals(validate)) {
				json.success("短信验证成功!");
			} else {
				return json.failedWithReturn("手机验证码输入错误，请确认之后重新输入！");
			}
		}

		// 数据校验
		StringBuffer sb = new StringBuffer();
		if (StringUtils.isBlank(userCode)) {
			sb.append("账户不能为空");
			sb.append("<br>");
		} else {
			if (!Validate.isUsername(userCode)) {
				sb.append("账户格式不正确");
				sb.append("<br>");
			}
		}

		if (StringUtils.isBlank(userTel)) {
			sb.append("手机号不能为空");
			sb.append("<br>");
		} else {
			if (!Validate.isMobile(userTel)) {
				sb.append("手机号格式不正确");
				sb.append("<br>");
			}
		}
		if (sb.length() > 0) {
			return json.failedWithReturn(sb.toString());
		}

		// 用户账户唯一性校验
		json = simpleRegister.checkUniqueUserCode(userCode);
		if (json.isfailed()) {
			tenantSecurityLogUtils.onAddFailed(resq, json.getMessage());
			return json;
		}
		// 用户手机号唯一性校验
		json = simpleRegister.checkUniqueUserMobile(userTel);
		if (json.isfailed()) {
			tenantSecurityLogUtils.onAddFailed(resq, json.getMessage());
			return json;
		}

		// 设置用户信息
		Map<String, Object> tenantUserMap = new HashMap<String, Object>();
		tenantUserMap.put("userId", userId);// 用户id
		tenantUserMap.put("userCode", userCode);// 账号
		tenantUserMap.put("userName", userName);// 姓名
		tenantUserMap.put("userMobile", userTel);// 手机号
		tenantUserMap.put("userPassword", userPassWord);// 用户密码
		tenantUserMap.put("systemId", systemId);// 产品序列号
		tenantUserMap.put("tenantId", tenantId);// 租户id
		tenantUserMap.put("typeId", typeId);// 用户类型

		// 校验产品编码是否存在
		String resId = "";
		// An unknown product code only blanks systemId in the user map; the tenant event and the
		// purchase step below still use the raw systemId, where a group code can still buy
		// resources.
		if (StringUtils.isNotBlank(systemId)) {
			resId = authResService.getResId(systemId);
			if (StringUtils.isBlank(resId)) {
				// 目的为了不影响注册基本功能，如果输入有误，就把 systemId置为空字符串不让购买产品
				tenantUserMap.put("systemId", "");
			}
		}
		tenantUserMap.put("pwdstarttime", time);// 密码有效开始日期
		tenantUserMap.put("sourceId", "1");// 用户来源
		tenantUserMap.put("registerDate", time);// 注册日期
		tenantUserMap.put("userStates", "1");// 用户状态

		// 设置企业信息
		Map<String, Object> tenantMap = new HashMap<String, Object>();
		tenantMap.put("tenantName", tenantName);// 企业名称
		tenantMap.put("tenantFullName", tenantFullName);// 企业全称
		tenantMap.put("tenantId", tenantId);// 租户id
		tenantMap.put("tenantCode", tenantId);// 租户账号
		tenantMap.put("tenantStates", 1);// 租户状态
		// The tenant name check receives the current response object and returns the one to
		// continue with.
		json = tenantService.checkTenantName(tenantMap, json);
		if (json.isfailed()) {
			return json;
		}

		String encryptedPassWord = userPassWord;
		if (StringUtils.isBlank(encryptedPassWord)) {
			return json.failedWithReturn("密码不能为空");
		}
		// The client appends _encrypted to the RSA ciphertext; after the marker is removed, a text
		// that decrypts to blank is rejected like an empty password.
		String passWord = RSAUtils.decryptStringByJs(encryptedPassWord.replace("_encrypted", ""));
		if (StringUtils.isBlank(passWord)) {
			return json.failedWithReturn("密码不能为空");
		}
		// 做hash加密
		tenantUserMap.put("userPassword", PasswordUtils.encodePasswordUsingSHA(passWord));

		byte[] salt = Digests.generateSalt(Constants.SALT_SIZE);
		tenantUserMap.put("salt", Encodes.encodeHex(salt));

		try {
			// encodebyUser receives the map after the digest and salt are in it, and its result
			// overwrites userPassword.
			tenantUserMap.put("userPassword", PasswordUtils.encodebyUser(tenantUserMap));
			// The policy check sees both the plain password and its encoded form; any non-blank
			// message aborts the registration before saving.
			String errorMess = passwordUtil.checkNewpassword(null, null, (String) tenantUserMap.get("userCode"),
					passWord, (String) tenantUserMap.get("userPassword"), null);
			if (StringUtils.isNotBlank(errorMess)) {
				return json.failedWithReturn(errorMess);
			}

			// 保存租户和用户信息
			json = simpleRegister.saveTenantAndUser(tenantMap, tenantUserMap);
			// Only status "1" counts as success; a missing status throws inside the try and ends
			// in the generic "注册失败" response.
			if ("1".equals(json.get("status").toString())) {

				// Tenant and user are rebuilt from the request values instead of being reloaded,
				// and these copies drive the events, logging and purchase below.
				Tenant tenant = new Tenant();
				tenant.setTenantName(tenantName);
				tenant.setTenantFullname(tenantFullName);
				tenant.setTenantId(tenantId);
				tenant.setTenantCode(tenantId);
				tenant.setTenantStates(1);

				TenantUser user = new TenantUser();
				user.setUserId(userId);
				user.setUserCode(userCode);
				user.setUserName(userName);
				user.setUserMobile(userTel);
				user.setSystemId(systemId);
				user.setUserStates(1);
				user.setTypeId(1);
				user.setTenantId(tenantId);
				user.setPwdstarttime(time);
				user.setSourceId("1");
				user.setRegisterDate(time);
				user.setUserStates(1);
				// Keeps the user's systemId in line with the blanked map entry when the product
				// code did not resolve to a resource.
				if (StringUtils.isBlank(resId)) {
					user.setSystemId("");
				}
				// 分发事件，完成租户关联信息的初始化
				this.eventUtil.dispatchAfterAddEvent(tenant, systemId);
				// 分发事件，完成用户初始角色赋权
				this.eventUtil.dispatchAfterAddEvent(user);
				// 记录日志
				tenantSecurityLogUtils.onAddSuccess(resq, tenant);
				// 产品编码为资源组编码或已存在的资源编码时自动购买
				if (StringUtils.isNotBlank(systemId)) {
					if (resGroupService.isGroupCode(systemId)) {
						String[] resCodes = resGroupService.getAutoOpenRes(systemId);
						buyApp(resCodes, tenant, user, resq);
					} else if (StringUtils.isNotBlank(authResService.getResId(systemId))) {
						buyApp(systemId, tenant, user, resq);
					}
				}

				json.success("注册成功");
			} else {
				json.failed("注册失败");
			}
		} catch (Exception e) {
			// Any exception in hashing, saving, events or purchase is logged and reported as
			// failed registration.
			logger.error(e.getMessage(), e);
			json.failed("注册失败");
		}

		return json;

	}

}

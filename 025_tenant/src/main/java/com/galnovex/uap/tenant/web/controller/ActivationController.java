/*
 * Activates a tenant through its administrator in steps. The GET /activation/getcode endpoint
 * texts a code to the user's registered mobile and caches it. The POST /activation/checkecode
 * endpoint checks that code and returns a link whose sid is an MD5 digest of user name, link
 * expiry, secret key and system id. A GET on that link recomputes the digest and, on success,
 * binds a page random value to the user id in the cache. The final POST must present that random
 * value before ITransactionService activates tenant and user.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.entity.content.MessageContent;
import com.galnovex.uap.entity.content.SMSContent;
import com.galnovex.uap.entity.receiver.MessageReceiver;
import com.galnovex.uap.service.MessageSend;
import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.service.itf.ITenantService;
import com.galnovex.uap.tenant.service.itf.ITenantUserService;
import com.galnovex.uap.tenant.service.itf.ITransactionService;
import com.galnovex.uap.tenant.utils.Constants;
import com.galnovex.uap.tenant.utils.DigesterUtil;
import com.galnovex.uap.tenant.utils.JsonResponse;
import com.galnovex.uap.tenant.utils.ProduceNumber;
import com.galnovex.uap.tenant.utils.RandomValueUtils;

import java.security.interfaces.RSAPublicKey;
import java.sql.Timestamp;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import uap.web.cache.CacheManager;
import uap.web.utils.RSAUtils;

@Controller
public class ActivationController {
	@Autowired
	private CacheManager cacheManager;

	@Autowired
	private ITenantUserService userService;

	@Autowired
	private ITenantService tenantService;

	@Autowired
	private RandomValueUtils randomValueUtils;

	@Autowired
	private ITransactionService tenantAndUserService;

	/**
	 * Prefix for two kinds of cache keys: phone number to SMS code, and page random value to
	 * validated user id.
	 */
	public static final String ACTIVEPREFIX = "active_";

	/**
	 * <pre>
	 * 功能描述：生成短信校验码并发送
	 * 实现思路：根据手机号获取用户，校验用户是否存在，若存在则生成随机
	 * 		校验码，利用MessageSend类发短信
	 * </pre>
	 */
	@RequestMapping(value = "/activation/getcode", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse sendActiveCode(HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		String phone = request.getParameter("telnum");
		// The phone is looked up as a login name, and the code is sent only when it also equals
		// the user's stored mobile.
		TenantUser user = userService.findByLoginName(phone);
		if (user == null) {
			return json.failedWithReturn("用户不存在");
		}
		if (!user.getUserMobile().equals(phone)) {
			return json.failedWithReturn("输入手机号码电话和系统预留手机号码不匹配，请确认并重新输入!");
		}
		// 发送短信
		String userMobile = user.getUserMobile();
		MessageReceiver mr = new MessageReceiver(userMobile);
		// The code is cached with a timeout of 2 * 60; checkActiveCode treats a missing or empty
		// entry as expired.
		String rand = ProduceNumber.produce();
		String redisKey = ACTIVEPREFIX + userMobile;
		cacheManager.putTimedCache(redisKey, rand, 2 * 60);
		String msg = "验证码为" + rand + "(星河客服绝对不会索要该验证码，切勿告诉他人)，请在页面输入完成验证。";
		MessageContent mc = new SMSContent("短信验证", msg, 0);
		new MessageSend(mr, mc).send();
		json.success("短息发送成功");
		return json;
	}

	/**
	 * <pre>
	 * 功能描述：验证生成的校验码
	 * 实现思路：根据手机号查询用户，若用户存在则校验缓存中的校验码，
	 * 	 校验通过后返回携带 sid、uid 和 service 的激活页面地址
	 * </pre>
	 */
	@RequestMapping(value = "/activation/checkecode", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse checkActiveCode(HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		String phone = request.getParameter("telnum");
		String message = request.getParameter("message");
		String systemId = request.getParameter("systemId");
		TenantUser user = userService.findByLoginName(phone);
		if (user == null) {
			return json.failedWithReturn("手机注册用户不存在！");
		}
		// Same key sendActiveCode wrote, since that method sends only when the phone equals the
		// stored mobile.
		String redisKey = ACTIVEPREFIX + phone;
		String validateCode = (String) cacheManager.get(redisKey);
		if (StringUtils.isEmpty(validateCode)) {
			return json.failedWithReturn("手机验证码已经过期，请重新获取短信验证码！");
		}
		// This method does not remove the cached code after a match, so the same code can be
		// checked again until its timeout.
		if (!validateCode.equals(message)) {
			return json.failedWithReturn("手机验证码输入错误，请确认之后重新输入！");
		} else {
			String path = request.getContextPath();
			String basePath = new StringBuilder().append(request.getScheme()).append("://")
					.append(request.getServerName()).append(":")
					.append(request.getServerPort()).append(path).append("/")
					.append("activation/tenant").toString();
			// A link that is still valid keeps its outDate and secretKey, so links already issued
			// for this user stay valid. Only when none exists or it has expired are new values
			// made, and the new secret key changes every sid computed afterwards. Resetting
			// mailValidatect to null reopens the use check in getActivationPage.
			if (StringUtils.isBlank(user.getOutDate())
					|| Timestamp.valueOf(user.getOutDate()).getTime() <= System.currentTimeMillis()) {
				// 没有有效的激活链接时，与激活邮件一样生成一天内有效的链接
				user.setOutDate(new Timestamp(System.currentTimeMillis() + 24 * 60 * 60 * 1000).toString());
				user.setSecretKey(UUID.randomUUID().toString());
				user.setMailValidatect(null);
				user = userService.saveUser(user);
			}
			Timestamp outDate = Timestamp.valueOf(user.getOutDate());
			// The expiry is cut to whole seconds, e.g. 12345 ms becomes 12000, exactly as
			// getActivationPage does, so both sides digest identical text; '$' separates the four
			// parts.
			String key = user.getUserName() + '$' + (outDate.getTime() / 1000) * 1000 + '$'
					+ user.getSecretKey() + '$' + systemId;
			String url = basePath + "?sid=" + DigesterUtil.encode("MD5", key) + "&uid=" + user.getUserId()
					+ "&service=" + systemId;
			json.success("短息验证成功!");
			json.put("url", url);
		}
		return json;
	}

	/**
	 * 用户点击邮件里的运维地址后,校验成功后,跳转到运维激活界面
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/activation/tenant", method = RequestMethod.GET)
	public String getActivationPage(HttpServletRequest request, Model model) {
		String sid = request.getParameter("sid");
		String uid = request.getParameter("uid");
		String service = request.getParameter("service");
		String errorMsg = "";
		if (StringUtils.isBlank(sid) || StringUtils.isBlank(uid) || StringUtils.isBlank(service)) {
			errorMsg = "链接输入不完整，请重新输入链接！";
			setFailModel(model, errorMsg);
			return "activation";
		}
		TenantUser user = userService.findByUserId(uid);
		if (user == null) {
			errorMsg = "链接错误，请重新输入邮件中的链接！";
			setFailModel(model, errorMsg);
			return "activation";
		}
		Timestamp outDate = Timestamp.valueOf(user.getOutDate());
		if (outDate.getTime() <= System.currentTimeMillis()) {
			errorMsg = "链接已经过期,请重新申请激活！";
			setFailModel(model, errorMsg);
			return "activation";
		}
		Integer mailvalidatect = user.getMailValidatect();
		// Any mailValidatect of 1 or more rejects the link as already used; null and 0 pass.
		if (mailvalidatect != null && mailvalidatect >= 1) {
			errorMsg = "链接已经被使用过，请重新申请激活！";
			setFailModel(model, errorMsg);
			return "activation";
		}
		// 验证数字签名
		String key = user.getUserName() + '$' + (outDate.getTime() / 1000) * 1000 + '$'
				+ user.getSecretKey() + '$' + service;
		String digitalSignature = DigesterUtil.encode("MD5", key);
		// A change to user name, expiry, secret key or service makes the digest differ from sid,
		// so an altered link, or one issued before a key reset, fails here.
		if (!digitalSignature.equals(sid)) {
			errorMsg = "链接不正确，请重新申请激活！";
			setFailModel(model, errorMsg);
			return "activation";
		}
		String msg = "链接验证成功";
		setSuccessModel(model, msg, user, service);
		// Whatever addRandomValue puts in the model under Constants.RANDOMVALUE becomes the cache
		// key suffix. ActivatTenant later requires that same value to map back to this user id
		// within TENANT_RANDOM_TIMEOUT.
		randomValueUtils.addRandomValue(model);// 向webUI传输与安全通信相关的参数
		// 页面的随机数与校验通过的用户绑定，激活时据此确认链接已经校验
		cacheManager.putTimedCache(ACTIVEPREFIX + model.asMap().get(Constants.RANDOMVALUE), user.getUserId(),
				Constants.TENANT_RANDOM_TIMEOUT);
		initPubKeyParams(model);
		return "activation";
	}

	/**
	 * <pre>
	 * 功能描述：链接验证成功时设置页面信息
	 * 实现思路：设置成功标志位，携带用户将要激活的信息
	 * </pre>
	 */
	private void setSuccessModel(Model model, String successMsg, TenantUser user, String service) {
		model.addAttribute("status", 1);
		model.addAttribute("msg", successMsg);
		model.addAttribute("userCode", user.getUserCode());
		model.addAttribute("userId", user.getUserId());
		model.addAttribute("userMobile", user.getUserMobile());
		model.addAttribute("service", service);
	}

	/**
	 * <pre>
	 * 功能描述：链接验证失败时设置页面信息
	 * 实现思路：设置失败标志位，携带失败信息
	 * </pre>
	 * 
	 * @param model
	 * @param errorMsg
	 */
	private void setFailModel(Model model, String errorMsg) {
		// Only status, msg and empty userCode and userId are set; on failure the page gets no
		// mobile, service, exponent or modulus.
		model.addAttribute("status", 0);
		model.addAttribute("msg", errorMsg);
		model.addAttribute("userCode", "");
		model.addAttribute("userId", "");
	}

	/**
	 * <pre>
	 * 功能描述：公钥参数传输
	 * 实现思路：利用RSAUtils工具类获取默认公钥参数，分别设置模和指数以供页面js进行加密
	 * </pre>
	 */
	private void initPubKeyParams(Model model) {
		RSAPublicKey publicKey = RSAUtils.getDefaultPublicKey();
		// Both values are lowercase hexadecimal without a prefix, as BigInteger.toString(16)
		// writes them.
		String publicKeyExponent = publicKey.getPublicExponent().toString(16);
		String publicKeyModulus = publicKey.getModulus().toString(16);
		model.addAttribute("exponent", publicKeyExponent);
		model.addAttribute("modulus", publicKeyModulus);
	}

	/**
	 * <pre>
	 * 功能描述：运维人员设置超级管理员的密码激活
	 * 实现思路：根据userId获取用户及其所属租户，若为空返回错误信息，然后
	 * 		对租户和用户信息进行事务更新
	 * </pre>
	 */
	@RequestMapping(value = "/activation/tenant", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse ActivatTenant(HttpServletRequest request, Model model) {
		JsonResponse json = new JsonResponse();
		// Checks run in order: random value known to randomValueUtils, non-blank id and password,
		// random value bound to this userId, user found with typeId 1, tenant id set and tenant
		// found, tenant not yet active.
		if (!randomValueUtils.isRandomValueExist(request.getParameter("randomValue"))) {
			return json.failedWithReturn("请求超期");
		}
		String userId = request.getParameter("userId");
		String password = request.getParameter("password");
		String systemCode = request.getParameter("systemId");
		if (StringUtils.isBlank(userId) || StringUtils.isBlank(password)) {
			return json.failedWithReturn("用户ID或密码为空");
		}
		// Ties this POST to the user whose link passed getActivationPage; a different userId with
		// a valid random value fails.
		if (!userId.equals(cacheManager.get(ACTIVEPREFIX + request.getParameter("randomValue")))) {
			return json.failedWithReturn("链接验证失败，请重新申请激活！");
		}
		TenantUser user = userService.findByUserId(userId);
		if (user == null) {
			return json.failedWithReturn("用户不存在");
		}
		if (user.getTypeId() != 1) {
			return json.failedWithReturn("该用户不是管理员，不能进行激活操作");
		}
		if (StringUtils.isBlank(user.getTenantId())) {
			return json.failedWithReturn("租户不存在");
		}
		Tenant tenant = tenantService.getPubTenantById(user.getTenantId());
		if (tenant == null) {
			return json.failedWithReturn("租户不存在");
		}
		// Any tenantStates other than 0 counts as already active and returns success without
		// calling activateTenant.
		if (tenant.getTenantStates() != 0) {
			json.success("租户已激活,无需再次激活");
			return json;
		}
		try {
			tenantAndUserService.activateTenant(tenant, user, password, systemCode, request);
		} catch (RuntimeException e) {
			return json.failedWithReturn(e.getMessage());
		}
		json.success("激活成功");
		return json;
	}
}

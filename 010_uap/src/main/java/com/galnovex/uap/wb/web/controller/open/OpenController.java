/*
 * Serves the `/open` endpoints for image captchas, SMS and email verification codes, password
 * recovery and password change, and returns `JsonResponse` results or image bytes. Every step
 * keeps its state in `cacheManager` under string keys built from the `sessionid` cookie, the login
 * name or the user id. The client is expected to get a `sessionid` cookie first, then fetch an
 * image code, then pass it to `checkImgVerificationCode` or `forgetpasswordsendSMS`. It then sends
 * an SMS or email code, checks it, and finally calls `modifyPassword`. Endpoints that load a user
 * call `InvocationInfoProxy.setTenantid` with that user's tenant before any tenant-scoped policy
 * lookup.
 */
package com.galnovex.uap.wb.web.controller.open;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.entity.DefaultPwd;
import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.iweb.util.CookieUtil;
import com.galnovex.iuap.sdk.PasswordPolicyUtils;
import com.galnovex.uap.entity.response.MessageResponse;
import com.galnovex.uap.exception.MessageSendException;
import com.galnovex.uap.passwordpolicy.service.IWBPasswordPolicyService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IPasswordPolicyConst;
import com.galnovex.uap.wb.utils.JsonResponse;
import com.galnovex.uap.wb.utils.MsgSendingUtils;
import com.galnovex.uap.wb.utils.NumberGenerator;
import com.galnovex.uap.wb.utils.PropertiesUtils;
import com.galnovex.uap.wb.utils.Validate;
import com.galnovex.uap.wb.utils.imgverifycode.VerificationCode;

import iuap.portal.context.ViewProcessService;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/open")
public class OpenController {

	/**
	 * Shared logger; most catch blocks log the exception here before turning it into a generic
	 * failure message.
	 */
	private static final Logger log = LoggerFactory.getLogger(OpenController.class);

	/**
	 * Holds every captcha, verification code, send timestamp and daily SMS counter used by this
	 * controller, each with its own expiry.
	 */
	@Autowired
	private CacheManager cacheManager;

	@Autowired
	private IWBUserService userService;

	/**
	 * Supplies tenant password levels, default passwords and the map from complexity id to hint
	 * text.
	 */
	@Autowired
	private PasswordPolicyUtils passwordPolicyUtils;

	@Autowired
	private IWBPasswordPolicyService wbPasswordPolicyService;

	/**
	 * Gives access to the current request and response where a handler does not take them as
	 * parameters, for example for reading and writing the `sessionid` cookie.
	 */
	@Autowired
	private ViewProcessService viewProcessService;
	
	/**
	 * 获取加密参数
	 * @return
	 */
	@RequestMapping(value = "/getEncryptParam", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse getEncryptParam() {
		// The encryption parameters are returned in `data`; a failure while building them still
		// leads to the cookie below being set.
		JsonResponse results = new JsonResponse();
		try {
			results.success("操作成功！", "data", CommonUtils.getEnctyptionParam());
		} catch (Exception e) {
			log.error("服务异常：", e);
			results.failed("服务异常，请稍后重！");
		}
		// Each call issues a fresh random `sessionid`, replacing any earlier one, so captcha keys
		// tied to the old id can no longer be found.
		Cookie sessionid = new Cookie("sessionid", UUID.randomUUID().toString());
		sessionid.setPath("/");
		// 168 hours × 3600 = 604800 seconds, so the cookie lives for seven days.
		sessionid.setMaxAge(168 * 60 * 60);
		viewProcessService.getResponse().addCookie(sessionid);
		return results;
	}
	
	/**
	 * 获取登陆时用户是否要进行图形验证码校验的标志
	 * 
	 * @return
	 */
	@RequestMapping(value = "/imgVerificationStatus", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse imgVerificationStatus(HttpServletResponse response, HttpServletRequest request) {
		JsonResponse results = new JsonResponse();
		String login_name = request.getParameter("login_name");
		// Only whether the key exists matters, not its value; a missing `login_name` parameter is
		// concatenated as the text "null".
		String statuskey = "login_img_verfication_errorstatus_:" + login_name;
		if(null != cacheManager.get(statuskey)) {
			results.success("操作成功！", "data", "true");
		}else {
			results.success("操作成功！", "data", "false");
		}
		return results;
	}

	/**
	 * Streams a login captcha image whose answer is stored per login name and session; exceptions
	 * are only logged, so the client gets no error body.
	 */
	@RequestMapping(value = "/imgVerificationLoginCode/getCode", method = RequestMethod.GET)
	@ResponseBody
	public void getImgVertificationLoginCode(HttpServletResponse response, HttpServletRequest request) {
		try {
			String login_name = request.getParameter("login_name");
			String sessionid = CookieUtil.get(viewProcessService.getRequest().getCookies(), "sessionid");
			// 验证码保存cache并设置过期时间1分钟
			String codekey = "login_img_verfication_code_:" + login_name + ":" + sessionid;
			// The image is built with the arguments 120, 40, 5 and 40.
			VerificationCode code = new VerificationCode(120, 40, 5, 40);
			// The stored code is lowercased so that a checker comparing case-insensitively, or
			// lowercasing the input, accepts any casing the user types.
			cacheManager.setex(codekey, code.getCode().toLowerCase(), IPasswordPolicyConst.IMG_VERIFICATION_CODE_TIME_LIMIT);// 验证码保存cache并设置过期时间1分钟，随机算法生成的code，转为小写(校验时候使用相同方式校验)
			code.write(response.getOutputStream());
		} catch (NoSuchAlgorithmException e) {
			log.error("加密算法不存在：", e);
		} catch (IOException e) {
			log.error("图形验证码写出异常：");
		}
	}

	/**
	 * Streams the generic captcha image that `imgVerificationCodeKey` later looks up for
	 * `checkImgVerificationCode` and `forgetpasswordsendSMS`.
	 */
	@RequestMapping(value = "/imgVerificationCode/getCode", method = RequestMethod.GET)
	@ResponseBody
	public void getImgVertificationCode(HttpServletResponse response) {
		try {
			String sessionid = CookieUtil.get(viewProcessService.getRequest().getCookies(), "sessionid");
			// When no cookie exists yet, a new `sessionid` is made and sent back, so the next
			// request carries the same id and `imgVerificationCodeKey` builds the same key as the
			// one stored below.
			if (StringUtils.isBlank(sessionid)) {
				sessionid = UUID.randomUUID().toString();
				Cookie sessionCookie = new Cookie("sessionid", sessionid);
				sessionCookie.setPath("/");
				response.addCookie(sessionCookie);
			}
			VerificationCode code = new VerificationCode(120, 40, 5, 40);
			// The key format `img_verfication_code_` + sessionid must stay identical to the one in
			// `imgVerificationCodeKey`.
			cacheManager.setex("img_verfication_code_" + sessionid,
					code.getCode().toLowerCase(), IPasswordPolicyConst.IMG_VERIFICATION_CODE_TIME_LIMIT);// 验证码保存cache并设置过期时间1分钟，随机算法生成的code，转为小写(校验时候使用相同方式校验)
			code.write(response.getOutputStream());
		} catch (NoSuchAlgorithmException e) {
			log.error("加密算法不存在：", e);
		} catch (IOException e) {
			log.error("图形验证码写出异常：");
		}
	}

	@RequestMapping(value = "/imgVerificationCode/checkCode", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse checkImgVerificationCode(@RequestParam(value = "identification") String identification,
			@RequestParam(value = "verificationCode") String verificationCode) {
		JsonResponse results = new JsonResponse();
		try {
			// Both parameters are required by `@RequestParam`, so these checks catch values that
			// are present but empty.
			if (StringUtils.isEmpty(identification)) {
				results.failed("账号不能为空！");
				return results;
			}
			if (StringUtils.isEmpty(verificationCode)) {
				results.failed("验证码不能为空！");
				return results;
			}
			String codeKey = imgVerificationCodeKey();
			// A null key (no cookie) yields a null code, which falls through to the "wrong or
			// expired" failure.
			String code = codeKey == null ? null : (String) cacheManager.get(codeKey);
			// The code is removed only after a match, so each captcha answer works once; a wrong
			// guess leaves it usable until it expires.
			if (StringUtils.isNoneBlank(code) && verificationCode.equalsIgnoreCase(code)) {
				cacheManager.removeCache(codeKey);
				
				WBUser user = this.userService.getByLoginName(identification);
				if (user == null) {
					results.failed("用户凭证输入错误！");
					return results;
				} 
				String tenantid = user.getTenantId();
				// Sets the tenant before `getPasswordComplexityInUse`, which resolves the policy
				// through `CommonUtils.getTenantId`.
				InvocationInfoProxy.setTenantid(tenantid);

				JSONObject obj = new JSONObject();
				obj.put("userId", user.getId());
				// Phone and email are both partly masked by the same helper before being shown to
				// the client.
				obj.put("phone", CommonUtils.replacePartOfPhone(user.getPhone()));
				//增加返回邮箱
				obj.put("email", CommonUtils.replacePartOfPhone(user.getEmail()));
				obj.put("passwordComplexity", getPasswordComplexityInUse());
				// The suggested channel is always `phone`; the client may still ask for `email`
				// when it calls `sendSMS`.
				obj.put("msgtype", "phone");
				results.success("操作成功！", "data", obj);
			} else {
				results.failed("验证码不正确或已过期！");
			}
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}

	/**
	 * Sends a verification code to the user's phone or email; `msgtype` defaults to `phone` when
	 * blank.
	 */
	@RequestMapping(value = "/verify/sendSMS/{userId}", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse sendSMS(HttpServletRequest request,@PathVariable("userId") String userId) {
		JsonResponse results = new JsonResponse();
		String msgtype = StringUtils.isBlank(request.getParameter("msgtype"))?"phone":request.getParameter("msgtype");
		try {
			if (StringUtils.isBlank(userId)) {
				results.failed("用户凭证不能为空！");
				return results;
			}
			WBUser user = this.userService.getOne(userId);
			if (user == null) {
				results.failed("用户不存在!");
				return results;
			} 
			String tenantid = user.getTenantId();
			InvocationInfoProxy.setTenantid(tenantid);
			// The phone channel is limited by the daily SMS counter in the private `sendSMS`,
			// while the email channel is limited by the 60-second check in `getDubSendError`.
			if("phone".equals(msgtype)) {
				String msg = sendSMS(user);
				if (StringUtils.isNotBlank(msg)) {
					results.failed(msg);
					return results;
				}
				JSONObject obj = new JSONObject();
				obj.put("timeLimit", IPasswordPolicyConst.PHONE_VERIFY_TIME_LIMIT);
				results.success("操作成功！", "data",obj);
			}else if("email".equals(msgtype)) {
				String dubmsg = getDubSendError(user.getId(),"emailverify");
				if (StringUtils.isNotBlank(dubmsg)) {
					results.failed(dubmsg);
					return results;
				}
				String random = NumberGenerator.generate6Random();
				String msgContent = "验证码：******，(客服绝对不会索要该验证码，切勿告诉他人)，请在页面输入完成验证".replace("******", random);
				MsgSendingUtils.sendEmail("验证码", msgContent, user.getEmail());
				// The email code is keyed by address, while the resend timestamp below is keyed by
				// user id.
				cacheManager.setex("email_verify_" + user.getEmail(), random, IPasswordPolicyConst.EMAIL_VERIFY_TIME_LIMIT);// 验证码保存cache并设置过期时间5分钟
				// The key `userId + "emailverify" + "time"` is what `getDubSendError(userId,
				// "emailverify")` reads, because that method appends `time` to `userId + prefix`.
				cacheManager.setex(user.getId()+"emailverify"+"time", new Date().getTime()+"", 60*10);
				results.success();
			}
		}catch (BusinessException e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		} catch (NoSuchAlgorithmException e) {
			results.failed("随机验证码生成算法异常！");
			log.error("随机验证码生成算法异常：", e);
		} catch (MessageSendException e) {
			results.failed("短信发送异常！");
			log.error("短信发送异常：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常，请稍后重试：", e);
		}
		return results;
	}

	@RequestMapping(value = "/forgetpassword/checkSMS/{userId}/{verifycode}", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse forgetpasswordcheckSMS(HttpServletRequest request,@PathVariable("userId") String userId,
			@PathVariable("verifycode") String verifycode) {
		JsonResponse results = new JsonResponse();
		try {
			// Receives a code sent by `forgetpasswordsendSMS`, which stores it under `userId +
			// "forgetpassword"` for 300 seconds.
			WBUser user = this.userService.getOne(userId);
			if(user == null) {
				results.failed("账号不存在!");
				return results;
			}
			String tenantid = user.getTenantId();
			InvocationInfoProxy.setTenantid(tenantid);
			String msg = "";
			String code = (String) cacheManager.get(user.getId()+"forgetpassword");
			// A blank cached value means the code expired or was never sent; otherwise the match
			// is exact and case-sensitive.
			if(StringUtils.isBlank(code)) {
				msg = "验证码已经过期！";
			}else if(!verifycode.equals(code)) {
				msg = "验证码不正确！";
			}
			if (StringUtils.isNotBlank(msg)) {
				results.failed(msg);
			} else {
				JSONObject obj = new JSONObject();
				obj.put("passwordComplexity", getPasswordComplexityInUse());
				results.success("data",obj);
			}
			// The code is removed after every check, whether it passed or failed, so each sent
			// code allows a single attempt.
			cacheManager.removeCache(user.getId()+"forgetpassword");
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常，请稍后重试：", e);
		}
		return results;
	}
	
	/**
	 * Checks the image captcha, applies the 60-second resend limit, then sends a recovery code by
	 * phone or email and caches it for `forgetpasswordcheckSMS`.
	 */
	@RequestMapping(value = "/forgetpassword/sendSMS/{userId}/{verificationCode}", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse forgetpasswordsendSMS(HttpServletRequest request,@PathVariable("userId") String userId,
			@PathVariable("verificationCode") String verificationCode) {
		JsonResponse results = new JsonResponse();
		WBUser user = null;
		Date date = new Date();
		try { 
			String msgtype = request.getParameter("msgtype");
			// 校验图片验证码
			String imgcodeKey = imgVerificationCodeKey();
			String imgcode = imgcodeKey == null ? null : (String) cacheManager.get(imgcodeKey);
			// Fails when the code is blank or does not match ignoring case; a missing session key
			// gives a null code and fails here.
			if (!StringUtils.isNoneBlank(imgcode) || !verificationCode.equalsIgnoreCase(imgcode)) {
				results.failed("图片验证码不正确!");
				return results;
			}
			// The captcha is spent before the user lookup, so even a request with an unknown
			// `userId` uses it up.
			cacheManager.removeCache(imgcodeKey);
			
			user = this.userService.getOne(userId);
			if(user == null) {
				results.failed("账号不存在!");
				return results;
			}
			
			String tenantid = user.getTenantId();
			InvocationInfoProxy.setTenantid(tenantid);
			
			// With prefix `forgetpassword`, this reads the timestamp that is written to `userId +
			// "forgetpasswordtime"` at the end of this method.
			String msg = getDubSendError(user.getId(),"forgetpassword");
			if (StringUtils.isNotBlank(msg)) {
				results.failed(msg);
				return results;
			}
			String random = "";
			if("phone".equals(msgtype)) {
				// The SMS helper creates the random code itself and returns it under `random`,
				// next to the per-message responses that are checked for errors.
				Map<String, Object> rtnVal = MsgSendingUtils.sendSMSVerifyCode(user.getPhone());
				random = (String) rtnVal.get("random");
				List<MessageResponse> msgDetailsList = (List<MessageResponse>) rtnVal.get("messageResponse");
				String sendmsg = MsgSendingUtils.handleMessageResponse(msgDetailsList);
				if (StringUtils.isNoneBlank(sendmsg)) {
					results.failed(sendmsg);
					return results;
				}
				results.success();
			}else if("email".equals(msgtype)) {
				random = NumberGenerator.generate6Random();
				String msgContent = "验证码：******，(客服绝对不会索要该验证码，切勿告诉他人)，请在页面输入完成验证".replace("******", random);
				MsgSendingUtils.sendEmail("验证码", msgContent, user.getEmail());
				// The email branch also stores the code under the bare user id;
				// `forgetpasswordcheckSMS` reads the `forgetpassword` key written below.
				cacheManager.setex(user.getId(), random, IPasswordPolicyConst.EMAIL_VERIFY_TIME_LIMIT);// 验证码保存cache并设置过期时间5分钟
				results.success();
			}else {
				results.failed("发送方式不正确！");
				return results;
			}
			// Reached only after a successful send, because an unknown `msgtype` and send errors
			// return earlier; so a failed attempt writes no code and starts no resend window.
			cacheManager.setex(user.getId()+"forgetpassword", random, 300);
			cacheManager.setex(user.getId()+"forgetpasswordtime", date.getTime()+"", 60*10);
		} catch (BusinessException e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		} catch (NoSuchAlgorithmException e) {
			results.failed("随机验证码生成算法异常！");
			log.error("随机验证码生成算法异常：", e);
		} catch (MessageSendException e) {
			results.failed("短信发送异常！");
			log.error("短信发送异常：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常，请稍后重试：", e);
		}
		return results;
	}
	
	/**
	 * Returns null when the request has no `sessionid` cookie, and callers treat that as "no
	 * code"; the key format matches `getImgVertificationCode`.
	 */
	private String imgVerificationCodeKey() {
		String sessionid = CookieUtil.get(viewProcessService.getRequest().getCookies(), "sessionid");
		return StringUtils.isBlank(sessionid) ? null : "img_verfication_code_" + sessionid;
	}

	/**
	 * Returns an error message when the last send for `userId + prefix` was less than 60 seconds
	 * ago, otherwise null; it never records a send itself.
	 */
	private String getDubSendError(String userId,String prefix) {
		String key = StringUtils.isBlank(prefix)?userId:userId+prefix;
		Date date = new Date();
		// 发送时间存在redis,如果距离前一次的获取验证码在60秒以内，不允许再次发送
		String timeStr = (String) cacheManager.get(key+"time");
		if (StringUtils.isNotBlank(timeStr)) {
			long ltime = Long.parseLong(timeStr);
			// Example: a timestamp 45000 ms old gives 45 seconds, which is under 60 and is
			// rejected; one 61000 ms old gives 61 and passes.
			long elapsedSeconds = (date.getTime() - ltime) / 1000;
			if (elapsedSeconds < 60) {
				// 设置新的过期时间
				cacheManager.setex(key+"time", date.getTime()+"", 60*10);
				return "一分钟内不能重复发送验证码";
			}
		}
		return null;
	}

	/**
	 * @Title: sendSMS
	 * @Description: 发送短信
	 * @throws BusinessException
	 * @throws NoSuchAlgorithmException
	 * @throws MessageSendException
	 */
	private String sendSMS(WBUser user) throws BusinessException, NoSuchAlgorithmException, MessageSendException {
		// 判断是否超出短信发送次数限制
		String msg = isSMSSendLimited(user.getId());
		if (StringUtils.isNotBlank(msg)) {
			return msg;
		}
		// 发送短信，判断是否发送成功
		Map<String, Object> rtnVal = MsgSendingUtils.sendSMSVerifyCode(user.getPhone());
		List<MessageResponse> msgDetailsList = (List<MessageResponse>) rtnVal.get("messageResponse");
		msg = MsgSendingUtils.handleMessageResponse(msgDetailsList);
		if (StringUtils.isNoneBlank(msg)) {
			return msg;
		}
		// The counter is raised only after a send with no error message, so failed sends do not
		// count toward the limit.
		increaseSMSSendCount(user.getId());
		// 验证码保存cache并设置过期时间2分钟
		cacheManager.setex("phone_verify_" + user.getPhone(), rtnVal.get("random").toString(), IPasswordPolicyConst.PHONE_VERIFY_TIME_LIMIT);
		// Reaching this line means `msg` is blank, which the calling endpoint reads as success.
		return msg;
	}

	@RequestMapping(value = "/verify/checkSMS/{id}/{verificationCode}", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse checkSMS(HttpServletRequest request,@PathVariable("id") String id,
			@PathVariable("verificationCode") String verificationCode) {
		JsonResponse results = new JsonResponse();
		String msgtype = request.getParameter("msgtype");
		try { 
			WBUser user = this.userService.getOne(id);
			if (user == null) {
				results.failed("用户不存在!");
				return results;
			}
			String tenantid = user.getTenantId();
			InvocationInfoProxy.setTenantid(tenantid);
			// The service decides the result; a blank message means the code for the given
			// `msgtype` was accepted.
			String msg = this.userService.verifyByMsgType(user, msgtype,verificationCode);
			if (StringUtils.isNotBlank(msg)) {
				results.failed(msg);
				return results;
			}
			JSONObject obj = new JSONObject();
			obj.put("passwordComplexity", getPasswordComplexityInUse());
			obj.put("userId", user.getId());
			results.success("操作成功！", "data", obj);
		} catch (BusinessException e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}

	@RequestMapping(value = "/modifyPassword", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse modifyPassword(HttpServletRequest request,@RequestBody String data) {
		JsonResponse results = new JsonResponse();
		try {
			// The raw body is decoded before JSON parsing; a body that is not JSON ends up in the
			// generic exception branch.
			data = CommonUtils.utf8Decoder(data);
			JSONObject jsonObj = JSON.parseObject(data);
			String newPassword = jsonObj.getString("newPassword");
			String identification = jsonObj.getString("identification");
			String verificationCode = jsonObj.getString("verificationCode");
			String msgtype = jsonObj.getString("msgtype");
			// The service builds the whole response, so this endpoint adds nothing to a success.
			results = this.userService.modifyPassword(identification,newPassword, msgtype,verificationCode);
		} catch (BusinessException e) {
			results.failed("操作失败!");
			log.error("修改密码操作失败：", e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}

	/**
	 * 获取当前租户使用的密码复杂度提示
	 * 
	 * @return
	 */
	private String getPasswordComplexityInUse() {
		// 密码复杂度要求
		String passwordComplexityId = passwordPolicyUtils.getPasswordLevelByTenantId(CommonUtils.getTenantId())
				.getPwdcomplexityId();
		// Turns the tenant's complexity id into display text; an id missing from the map gives
		// null.
		return passwordPolicyUtils.getPwdComplexityMap().get(passwordComplexityId);
	}

	private String getSMSSendTimes(String id) {
		// Reads the counter straight through the Jedis template, which is the same store
		// `increaseSMSSendCount` writes to.
		return cacheManager.getJedisTemplate().get("sms_send_" + id);
	}

	/**
	 * 判断是否超出短信发送次数限制
	 * 
	 * @param id
	 * @return
	 */
	private String isSMSSendLimited(String id) throws BusinessException {
		String sendTimes = getSMSSendTimes(id);
		if (StringUtils.isBlank(sendTimes)) {
			return null;
		}
		// Example: with the property set to 5, a stored count of 5 gives 5 <= 5 and is blocked,
		// while 4 is still allowed; a missing property throws `BusinessException` from
		// `getProperties`.
		if (Integer.valueOf(getProperties("sms_sent_times_allowed_per_day")) <= Integer
				.valueOf(sendTimes)) {
			return "发送短信次数已到达每日上限！";
		}
		return null;
	}

	/**
	 * 记录短信发送次数，缓存的有效期为一天
	 * 
	 * @param userId
	 */
	private void increaseSMSSendCount(String userId) {
		String sendTimes = getSMSSendTimes(userId);
		if (StringUtils.isBlank(sendTimes)) {
			// The first send creates the key with `SMS_SEND_TIME_RESTRICTION` as its expiry; later
			// sends use INCR, which keeps the existing expiry, so the window counts from the first
			// send.
			cacheManager.getJedisTemplate().setex("sms_send_" + userId, "1", IPasswordPolicyConst.SMS_SEND_TIME_RESTRICTION);
		} else {
			cacheManager.getJedisTemplate().incr("sms_send_" + userId);
		}
	}

	/**
	 * 从配置文件中获取配置信息
	 * 
	 * @return
	 * @throws BusinessException
	 */
	private String getProperties(String propertiesKey) throws BusinessException {
		// The properties are fetched through `PropertiesUtils` on every call, and a blank value
		// counts as missing.
		PropertiesUtils propertiesUtils = PropertiesUtils.getInstance();
		Properties properties = propertiesUtils.getProperties("/application.properties");
		String result = properties.getProperty(propertiesKey);
		if (StringUtils.isBlank(result)) {
			log.error("application.properties 配置文件无此属性配置");
			throw new BusinessException("application.properties 配置文件无此属性配置");
		}
		return result;
	}

	/**
	 * Returns "1" for a valid mobile number and "2" for a valid email, otherwise an error text
	 * chosen by the presence of '@'; for example "abc@" gives the invalid-email message.
	 */
	private String validateMSG(String phoneoremail) {
		String msg = "";
		if (Validate.isMobile(phoneoremail)) {// 1手机
			return "1";
		}
		if (Validate.isEmail(phoneoremail)) {// 2邮箱
			return "2";
		}
		if (phoneoremail.indexOf("@") != -1) {
			msg = "邮箱不合法！";
		} else {
			msg = "手机号不合法！";
		}
		return msg;
	}

	/**
	 * Returns the tenant's password complexity hint for a login name after setting that user's
	 * tenant.
	 */
	@RequestMapping(value = "/getPolicy/{userCode}", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse getPolicy(@PathVariable(value = "userCode") String userCode) {
		JsonResponse results = new JsonResponse();
		if (StringUtils.isBlank(userCode)) {
			results.failed("用户名或密码不能为空");
		}

		WBUser user = null;
		try {
			user = userService.getByLoginName(userCode);
			// A user record with a blank id is treated the same as no user.
			if (user == null || StringUtils.isBlank(user.getId())) {
				results.failed("系统查无此用户");
				return results;
			}
			String tenantid = user.getTenantId();
			InvocationInfoProxy.setTenantid(tenantid);
		} catch (BusinessException e) {
			log.error("操作失败：", e);
			results.failed("操作失败！");
			return results;
		}
		try {
			// 获取默认密码
			DefaultPwd tenantPwd = passwordPolicyUtils.getDefaultPwd(CommonUtils.getTenantId());

			// A tenant with no default password throws here, and the catch below turns that into a
			// plain failure.
			if (tenantPwd == null) {
				throw new BusinessException("请先预置systemInit的默认密码");
			}

			PasswordLevel passwordLevel = passwordPolicyUtils.getPasswordLevelByTenantId(CommonUtils.getTenantId());

			// 获取密码复杂度级别
			Map<String, String> map = passwordPolicyUtils.getPwdComplexityMap();
			if (passwordLevel != null && passwordLevel.getPwdcomplexityId() != null) {
				String complexityHint = map.get(passwordLevel.getPwdcomplexityId());
				String msgtype = passwordLevel.getValidateType();
				Map<String, String> retmap = new HashMap<String, String>();
				retmap.put("msgtype", msgtype);
				retmap.put("passwordComplexity", complexityHint);
				// Only the hint string is sent as `data`.
				results.success("操作成功！", "data", complexityHint);
			} else {
				log.error("操作失败：未能获取到密码级别，请检查是否设置");
				results.failed("操作失败！");
			}
		} catch (Exception e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		}
		return results;
	}

	/**
	 * 获取密码校验方式
	 * 
	 * @return
	 */
	private String getPasswordValidateTypeInUse() {
		// Resolves the tenant's password level in the same way as `getPasswordComplexityInUse`,
		// but returns its validation type.
		PasswordLevel passwordLevel = passwordPolicyUtils.getPasswordLevelByTenantId(CommonUtils.getTenantId());
		return passwordLevel.getValidateType();
	}
}

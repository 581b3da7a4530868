/*
 * Runs a password-recovery flow over HTTP under /open: an image captcha is issued and checked to
 * look up an account, an SMS code is sent to that account's phone and checked, and a new password
 * is then accepted. The steps share state only through cache entries: the captcha text, the SMS
 * code per phone, an sms_verified_ flag per user id, and per-user counters for SMS sends, wrong
 * SMS codes and password changes. The calls must run in order: sendSMS, then checkSMS, then
 * modifyPassword, because each step reads what the previous one stored. The captcha check hands
 * out the user id that later steps take, but they do not test that it ran.
 */
package com.galnovex.uap.wb.web.controller.open;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.sdk.PasswordPolicyUtils;
import com.galnovex.uap.entity.response.MessageResponse;
import com.galnovex.uap.exception.MessageSendException;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.passwordpolicy.IWBPasswordPolicyService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IPasswordPolicyConst;
import com.galnovex.uap.wb.utils.JsonResponse;
import com.galnovex.uap.wb.utils.MsgSendingUtils;
import com.galnovex.uap.wb.utils.PropertiesUtils;
import com.galnovex.uap.wb.utils.imgverifycode.VerificationCode;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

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

/**
 * 对外开放API服务<br>
 * 
 * 1、图形验证码生成及校验。<br>
 * 2、短信验证码发送及校验。<br>
 * 3、密码修改。<br>
 *
 */
@Controller
@RequestMapping("/open")
public class OpenController {

	private static final Logger log = LoggerFactory.getLogger(OpenController.class);

	@Autowired
	private CacheManager cacheManager;

	@Autowired
	private IWBUserService userService;

	@Autowired
	private PasswordPolicyUtils passwordPolicyUtils;
	
	@Autowired
	private IWBPasswordPolicyService wbPasswordPolicyService;

	/**
	 * Puts whatever CommonUtils.getEnctyptionParam returns under "data"; any exception becomes the
	 * generic failure message instead of propagating.
	 */
	@RequestMapping(value = {"/getEncryptParam"}, method = {RequestMethod.GET})
	@ResponseBody
	public JsonResponse getEncryptParam() {
		JsonResponse results = new JsonResponse();
		try {
			results.success("操作成功！", "data", CommonUtils.getEnctyptionParam());
		}catch(Exception e) {
			log.error("服务异常：", e);
			results.failed("服务异常，请稍后重！");
		}
		return results;
	}

	/**
	 * 获取图形验证码。用于用户找回密码
	 * @param response:返回图形验证码的图片流。
	 */
	@RequestMapping(value = {"/imgVerificationCode/getCode"}, method = {RequestMethod.GET})
	@ResponseBody
	public void getImgVertificationCode(HttpServletResponse response) {

		try {
			VerificationCode code = new VerificationCode(120,40,5,40);
			// The cache key is built from the code text itself, lowercased, so the check step can
			// find the entry from the user's input alone; e.g. code "aB3xY" is stored under
			// img_verfication_code_ab3xy with value "ab3xy" until IMG_VERIFICATION_CODE_TIME_LIMIT
			// passes.
			this.cacheManager.setex("img_verfication_code_".concat(code.getCode().toLowerCase()), code.getCode().toLowerCase(),IPasswordPolicyConst.IMG_VERIFICATION_CODE_TIME_LIMIT);
			// Caching happens before the image is written, so a write failure leaves the entry in
			// place until it expires.
			code.write(response.getOutputStream());
		}catch(NoSuchAlgorithmException e) {
			log.error("加密算法不存在：", e);
		}catch(IOException e) {
			log.error("图形验证码写出异常：");
		}
	}

	/**
	 * 校验图形验证码。并且判断账号是否存在。
	 * @param identification:为用户账号。
	 * @param verificationCode:为用户输入的图形验证码。
	 * @return
	 */
	@RequestMapping(value = {"/imgVerificationCode/checkCode"}, method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse checkImgVerificationCode(@RequestParam("identification") String identification,
                                                 @RequestParam("verificationCode") String verificationCode) {

		JsonResponse results = new JsonResponse();
		try {
			if (StringUtils.isEmpty(identification)) {
				results.failed("账号不能为空！");
				return results;
			}
			if (StringUtils.isEmpty(verificationCode)) {
				results.failed("验证码不能为空！");
				return results;
			}

			// The lookup key comes from the lowercased input, so a hit already means the text
			// matched; equalsIgnoreCase confirms it against the stored value.
			String code = (String) this.cacheManager.get("img_verfication_code_".concat(verificationCode.toLowerCase()));
			if (StringUtils.isNoneBlank(code) && verificationCode.equalsIgnoreCase(code)) {
				// The entry is removed before the account lookup, so each captcha works once even
				// when the account turns out not to exist.
				this.cacheManager.removeCache("img_verfication_code_".concat(verificationCode.toLowerCase()));

				WBUser user = this.userService.getByLoginName(identification);
				if (user == null) {
					results.failed("用户凭证输入错误！");
					return results;
				}
				JSONObject obj = new JSONObject();
				obj.put("userId", user.getId());
				// Only a partly masked phone number goes back to the client, together with the id
				// that the SMS endpoints take.
				obj.put("phone", CommonUtils.replacePartOfPhone(user.getPhone()));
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
	 * 调用短信接口，发送短信验证码。
	 * @param id:用户ID。
	 * @return
	 */
	@RequestMapping(value = {"/verify/sendSMS/{id}"}, method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse sendSMS(@PathVariable("id") String id) {
		JsonResponse results = new JsonResponse();
		try {
			if (StringUtils.isBlank(id)) {
				results.failed("用户凭证不能为空！");
				return results;
			}
			WBUser user = this.userService.getOne(id);
			if (user == null) {
				results.failed("用户不存在!");
				return results;
			}
			//判断短信发送是否超过限制
			String msg = isSMSSendLimited(id);
			if(StringUtils.isNotBlank(msg)) {
				results.failed(msg);
				return results;
			}
			
			// The returned map carries the provider replies under "messageResponse" and the
			// generated code under "random".
			Map<String, Object> rtnVal = MsgSendingUtils.sendSMSVerifyCode(user.getPhone());
			List<MessageResponse> msgDetailsList = (List<MessageResponse>) rtnVal.get("messageResponse");
			// A non-blank string from handleMessageResponse means the send failed and holds the
			// reason shown to the user.
			String rtnStr = MsgSendingUtils.handleMessageResponse(msgDetailsList);
			if (StringUtils.isNoneBlank(rtnStr)) {
				results.failed(rtnStr);
				return results;
			} else {
				increaseSMSSendCount(id);//短信发送成功后才增加短信发送次数的计数
				//短信验证码缓存 2分钟
				this.cacheManager.setex("phone_verify_" + user.getPhone(), rtnVal.get("random").toString(), IPasswordPolicyConst.PHONE_VERIFY_TIME_LIMIT);
			}
			JSONObject obj = new JSONObject();
			// timeLimit tells the client how long the code stays valid.
			obj.put("timeLimit", IPasswordPolicyConst.PHONE_VERIFY_TIME_LIMIT);
			results.success("操作成功！", "data", obj);
		} catch (BusinessException e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		} catch (NoSuchAlgorithmException e) {
			results.failed("随机验证码生成算法异常！");
			log.error("随机验证码生成算法异常：", e);
		} catch (MessageSendException e) {
			results.failed("短信发送异常！");
			log.error("短信发送异常：", e);
		} catch(Exception e) {
			results.failed("服务异常，请稍后重试！");			
			log.error("服务异常，请稍后重试：", e);
		}
		return results;
	}

	/**
	 * 校验短信验证码。
	 * @param id:用户ID。
	 * @param verificationCode:用户输入的短信验证码。
	 * @return
	 */
	@RequestMapping(value = {"/verify/checkSMS/{id}/{verificationCode}"}, method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse checkSMS(@PathVariable("id") String id,
                                 @PathVariable("verificationCode") String verificationCode) {

		JsonResponse results = new JsonResponse();
		try {
			WBUser user = this.userService.getOne(id);
			if (user == null) {
				results.failed("手机注册用户不存在！");
				return results;
			}
			String cachedVerificationCode = (String) this.cacheManager
					.get("phone_verify_" + user.getPhone());
			if (StringUtils.isBlank(cachedVerificationCode)) {
				results.failed("短信验证码已过期，请重新获取短信验证码！");
				return results;
			}
			// The comparison is exact and case-sensitive, unlike the captcha check.
			if (!verificationCode.equals(cachedVerificationCode)) {
				// Each wrong entry counts toward the five-attempt limit in
				// increaseVerifyErrorCount, which discards the code once the limit is reached.
				increaseVerifyErrorCount(user);
				results.failed("短信验证码输入有误，请重新输入！");
				return results;
			}
			// Removing the code makes it single-use; the sms_verified_ flag then gives
			// modifyPassword a 120-second window.
			this.cacheManager.removeCache("phone_verify_" + user.getPhone());
			this.cacheManager.setex("sms_verified_".concat(user.getId()), "1", 2 * 60);
			//返回密码复杂度等级、用户信息(id)
			JSONObject obj = new JSONObject();
			// The complexity name lets the client show the rule the new password must meet before
			// submitting it.
			obj.put("passwordComplexity", getPasswordComplexityInUse());
			obj.put("userId", user.getId());
			results.success("操作成功！", "data", obj);
		} catch (BusinessException e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		} catch(Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}

		return results;
	}

	/**
	 * 先重复性校验，校验通过后，在调用passwordPolicyUtils的checkNewPassword方法。
	 * @param data:包含账号(identification)和新密码(newPassword)的JSON字符串。
	 * @return
	 */
	@RequestMapping(value = {"/modifyPassword"}, method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse modifyPassword(@RequestBody String data) {
		JsonResponse results = new JsonResponse();
		try {
			data = CommonUtils.utf8Decoder(data);//请求体为UTF-8编码，这里需要解码一下
			JSONObject jsonObj = JSON.parseObject(data);

			String newPassword = jsonObj.getString("newPassword");
			String identification = jsonObj.getString("identification");
			if (StringUtils.isBlank(identification) || StringUtils.isBlank(newPassword)) {
				results.failed("用户编码或密码为空！");
				return results;
			}

			// identification is first tried as a user id, then as a login name, so both callers of
			// the captcha flow and direct callers work; when found by id, getOne runs twice.
			WBUser user = this.userService.getOne(identification) == null ? this.userService.getByLoginName(identification)
					: this.userService.getOne(identification);
			if (user == null) {
				results.failed("查无此用户！");
				return results;
			}
			// Without the flag set by checkSMS within the last 120 seconds, no password change is
			// allowed.
			if (StringUtils.isBlank((String) this.cacheManager.get("sms_verified_".concat(user.getId())))) {
				results.failed("请先完成短信验证！");
				return results;
			}
			//密码修改次数限制
			String rtnMsg = isModifyPasswordLimited(user.getId());
			if (StringUtils.isNotBlank(rtnMsg)) {
				results.failed(rtnMsg);
				return results;
			}
			//解密密码，修改前的重复性判断
			newPassword = this.wbPasswordPolicyService.decryptPasswordEncodedByJS(newPassword);
			String newEncryptedPassword = this.wbPasswordPolicyService.encryptPasswordById(user, newPassword);
			String checkMsg = this.passwordPolicyUtils.checkNewpassword(
					CommonUtils.getTenantId(), user.getId(), user.getLoginName(), newPassword, newEncryptedPassword, "PPL001", 0);
			// A blank result or an empty JSON object means the password passed; otherwise the
			// object's "msg" field holds the rejection reason.
			if (StringUtils.isNotBlank(checkMsg) && !JSON.parseObject(checkMsg).isEmpty()) {
				results.failed(JSON.parseObject(checkMsg).getString("msg"));
				return results;
			}
			//增加修改密码次数
			increaseModifyPasswordCount(user.getId());
			//先修改密码，再进行扩展存储。
			user.setPassword(newEncryptedPassword);
			this.userService.save(user);
			// Dropping the flag means one SMS verification permits only one password change.
			this.cacheManager.removeCache("sms_verified_".concat(user.getId()));
			
			// A failure in the follow-up step is only logged; the password is already saved and
			// success is still returned.
			String msg = doCheckAfterModifyPassword(user);
			if (StringUtils.isNotBlank(msg)) {
				log.warn("修改密码后扩展操作失败：" + msg);
			}
			results.success("操作成功！");
			//只有密码修改成功，才清空密码错误次数缓存
			this.cacheManager.getJedisTemplate().del(new String[]{"error_password_".concat(user.getId())});
		} catch (BusinessException e) {
			results.failed("操作失败!");
			log.error("修改密码操作失败：", e);
		} catch(Exception e) {
			results.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}

		return results;
	}

	/**
	 * 获取密码复杂度的名称
	 * @return
	 */
	private String getPasswordComplexityInUse() {
		String passwordComplexityId = this.passwordPolicyUtils.getPasswordLevel("PPL001").getPwdcomplexityId();
		// Yields null when the complexity id of policy PPL001 has no entry in the name map.
		return this.passwordPolicyUtils.getPwdComplexityMap().get(passwordComplexityId);
	}

	/**
	 * 修改密码成功后，需要进行的扩展功能操作
	 * @param user
	 * @return
	 */
	private String doCheckAfterModifyPassword(WBUser user) {
		String results = null;
		try {
			this.passwordPolicyUtils.afterModifyPassword(user.getId(), user.getPassword(), CommonUtils.getTenantId(), "PPL001",
					true);
		} catch (Exception e) {
			// The exception message becomes the return value, so a non-null result means the
			// follow-up step failed.
			results = e.getMessage();
			log.error(results, e);
		}
		return results;
	}

	/**
	 * 获取用户短信发送次数
	 * @param id
	 * @return
	 */
	private String getSMSSendTimes(String id) {
		return this.cacheManager.getJedisTemplate().get("sms_send_".concat(id));
	}

	/**
	 * 获取用户密码修改次数
	 * @param id
	 * @return
	 */
	private String getModifyPasswordTimes(String id) {
		return this.cacheManager.getJedisTemplate().get("password_modify_".concat(id));
	}

	/**
	 * 判断某用户短信发送是否超过限制
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	private String isSMSSendLimited(String id) throws BusinessException {
		String sendTimes = getSMSSendTimes(id);
		// No counter means no sends in the current window, so the user is not limited.
		if (StringUtils.isBlank(sendTimes)) {
			return null;
		}
		// With an allowed value of 5 and a counter of "5", 5 <= 5 holds and sending is refused. A
		// missing property raises BusinessException, and a non-numeric value raises
		// NumberFormatException, which sendSMS reports as a general service error.
		if (Integer.valueOf(getProperties("sms_sent_times_allowed_per_day"))
				.intValue() <= Integer.valueOf(sendTimes)
						.intValue()) {
			return "发送短信次数已到达每日上限！";
		}
		return null;
	}

	/**
	 * 增加用户短信发送次数
	 * @param userId
	 */
	private void increaseSMSSendCount(String userId) {
		String sendTimes = getSMSSendTimes(userId);
		if (StringUtils.isBlank(sendTimes)) {
			// The first successful send creates the counter with SMS_SEND_TIME_RESTRICTION as its
			// expiry. Later increments keep that expiry in Redis, so the window starts at the
			// first send.
			this.cacheManager.getJedisTemplate().setex("sms_send_".concat(userId), "1",
					IPasswordPolicyConst.SMS_SEND_TIME_RESTRICTION);
		} else {
			this.cacheManager.getJedisTemplate().incr("sms_send_".concat(userId));
		}
	}

	/**
	 * 记录短信验证码输错次数，连续输错5次后验证码作废，需重新获取
	 * @param user
	 */
	private void increaseVerifyErrorCount(WBUser user) {
		String key = "verify_error_".concat(user.getId());
		// Trace: the first wrong code stores "1" for 120 seconds; the second to fourth increments
		// return 2 to 4; the fifth returns 5, which discards the SMS code and resets the counter,
		// so the user must request a new code.
		if (StringUtils.isBlank(this.cacheManager.getJedisTemplate().get(key))) {
			this.cacheManager.getJedisTemplate().setex(key, "1", 2 * 60);
		} else if (this.cacheManager.getJedisTemplate().incr(key) >= 5) {
			this.cacheManager.removeCache("phone_verify_" + user.getPhone());
			this.cacheManager.getJedisTemplate().del(key);
		}
	}

	/**
	 * 判断某用户修改密码次数是否超过限制
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	private String isModifyPasswordLimited(String id) throws BusinessException {
		String sendTimes = getModifyPasswordTimes(id);
		if (StringUtils.isBlank(sendTimes)) {
			return null;
		}
		// Works like isSMSSendLimited but reads password_modify_allowed_per_day and the
		// password_modify_ counter.
		if (Integer.valueOf(getProperties("password_modify_allowed_per_day"))
				.intValue() <= Integer.valueOf(sendTimes)
						.intValue()) {
			return "修改密码次数已到达每日上限！";
		}
		return null;
	}

	/**
	 * 增加某用户修改密码次数
	 * @param userId
	 */
	private void increaseModifyPasswordCount(String userId) {
		String sendTimes = getModifyPasswordTimes(userId);
		if (StringUtils.isBlank(sendTimes)) {
			// As with SMS sends, the expiry window starts at the first change and later increments
			// keep it.
			this.cacheManager.getJedisTemplate().setex("password_modify_".concat(userId), "1",
					IPasswordPolicyConst.PASSWORD_MODIFY_TIME_RESTEICTION);
		} else {
			this.cacheManager.getJedisTemplate().incr("password_modify_".concat(userId));
		}
	}

	/**
	 * 获取配置文件application.properties 配置内容
	 * @param propertiesKey :属性关键字
	 * @return
	 * @throws BusinessException
	 */
	private String getProperties(String propertiesKey) throws BusinessException {
		PropertiesUtils propertiesUtils = PropertiesUtils.getInstance();
		// The properties are fetched on every call through the PropertiesUtils singleton, so each
		// limit check reads them again.
		Properties properties = propertiesUtils.getProperties("/application.properties");
		String result = properties.getProperty(propertiesKey);
		// A blank value is treated the same as a missing key and raises BusinessException, which
		// the endpoints turn into their "操作失败" reply.
		if (StringUtils.isBlank(result)) {
			log.error("application.properties 配置文件无此属性配置");
			throw new BusinessException("application.properties 配置文件无此属性配置");
		}
		return result;
	}
}

/*
 * Runs tenant invitations by SMS or email. A send endpoint saves an invite record holding the MD5
 * of a random invite code and an expiry 24 hours ahead. It caches the caller's service URL under a
 * tenant-and-recipient key and sends a checklink URL signed with an MD5 over tenant id, expiry,
 * hashed code and service URL. checkLink and authWhenInvite rebuild that signature through
 * validateLink, so the record and the cached URL must both still match what was signed.
 * authWhenInvite checks the user's password and binds the user to the record; checkInviteByPhone
 * or checkInviteByEmail then need that binding, the invite code and, for phone, an SMS code from
 * sendVerifyCode.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.entity.content.EmailContent;
import com.galnovex.uap.entity.content.MessageContent;
import com.galnovex.uap.entity.content.SMSContent;
import com.galnovex.uap.entity.receiver.MessageReceiver;
import com.galnovex.uap.entity.response.MessageResponse;
import com.galnovex.uap.service.MessageSend;
import com.galnovex.uap.tenant.entity.InviteRecord;
import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.entity.enumerate.InviteStatus;
import com.galnovex.uap.tenant.entity.enumerate.InviteType;
import com.galnovex.uap.tenant.service.itf.IInviteService;
import com.galnovex.uap.tenant.service.itf.ITenantService;
import com.galnovex.uap.tenant.service.itf.ITenantUserService;
import com.galnovex.uap.tenant.service.itf.ITransactionService;
import com.galnovex.uap.tenant.utils.DigesterUtil;
import com.galnovex.uap.tenant.utils.EMailUtils;
import com.galnovex.uap.tenant.utils.JsonResponse;
import com.galnovex.uap.tenant.utils.ModelUtils;
import com.galnovex.uap.tenant.utils.PasswordUtils;
import com.galnovex.uap.tenant.utils.ProduceNumber;
import com.galnovex.uap.tenant.utils.RequestUtils;
import com.galnovex.uap.tenant.utils.UrlUtils;
import com.galnovex.uap.tenant.utils.Validate;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import uap.web.cache.CacheManager;
import uap.web.utils.PropertyUtil;
import uap.web.utils.RSAUtils;

@Controller
@RequestMapping("invite")
public class InviteController {

	@Autowired
	private ITenantUserService userService;

	@Autowired
	private ITenantService tenantService;

	@Autowired
	private IInviteService inviteService;

	@Autowired
	private CacheManager cache;

	@Autowired
	private RequestUtils requestUtils;

	@Autowired
	private ITransactionService transactionService;

	@Autowired
	private EMailUtils eMailUtils;

	/**
	 * Cache-key prefix for the service URL; keys are built as prefix, tenant id, underscore, then
	 * the phone number or email, so every invite from one tenant to one recipient shares a key.
	 */
	public static final String INVITESERVICE = "InviteService_";
	/**
	 * Used two ways: as the cache-key prefix for the SMS verification code (prefix plus phone
	 * number), and as the rate-limit prefix for sendVerifyCode.
	 */
	public static final String INVITEVERIFYCODE = "InviteVerifyCode_";
	/**
	 * Rate-limit prefix shared by both accept endpoints, so phone and email checks from one IP may
	 * count against a common limit.
	 */
	private static final String INVITECHECKCODE = "InviteCheckCode_";

	/**
	 * 向手机发送邀请短信
	 *
	 * @param tel
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "sendphone", method = RequestMethod.POST)
	public @ResponseBody JsonResponse inviteByPhone(@RequestParam String tel, HttpServletRequest request) {
		// Failures return at once via failedWithReturn; the SMS result below decides the final
		// success or failure message.
		JsonResponse json = new JsonResponse();
		// 首先校验手机号的合法性
		if (!Validate.isMobile(tel)) {
			return json.failedWithReturn("手机号格式不正确");
		}
		// Optional; when absent it is concatenated as the text null, both into the signed key and
		// wherever the cached value is read back.
		String service = request.getParameter("service");
		InviteRecord record = inviteService.generateInviteRecord(request, InviteType.PHONE);
		record.setUserKey(tel);
		// The plain code is only placed in the SMS text; only its MD5 is stored, and the accept
		// endpoints compare by hashing the submitted code the same way.
		String inviteCode = ProduceNumber.produce();
		String secretKey = DigesterUtil.encode("MD5", inviteCode);
		Calendar calendar = GregorianCalendar.getInstance();
		// Adding 24 hours to the current time gives the millisecond expiry that is both saved on
		// the record and signed into the link.
		calendar.add(Calendar.HOUR_OF_DAY, 24);
		Long outDate = calendar.getTimeInMillis();
		record.setOutDate(outDate);
		record.setSecretKey(secretKey);
		// validateLink rejects a link once this count reaches 1; no method in this class
		// increments it.
		record.setValidateCount(0);
		// Saved before the link is built so the record carries its invite id and tenant id for the
		// URL and cache key.
		inviteService.saveInviteRecord(record);
		String redisKey = INVITESERVICE + record.getTenantId() + "_" + record.getUserKey();
		cache.set(redisKey, service);
		// The signature input joins four parts with dollar signs, e.g. tenant t1, expiry 5000,
		// hash h, service s gives t1$5000$h$s. validateLink must rebuild exactly this string from
		// the saved record and cached URL.
		String key = record.getTenantId() + "$" + outDate + "$" + secretKey + "$" + service;
		String digitalSignature = DigesterUtil.encode("MD5", key);
		String hostname = PropertyUtil.getPropertyByKey("hostname");
		String basePath = hostname + "invite/";
		String resetPassHref = basePath + "checklink?sid=" + digitalSignature + "&tid=" + record.getInviteId();
		// The SMS carries the short form hostname/u/<short>; the timed cache entry below maps it
		// back to the full checklink URL for 86400.
		String shortUrl = UrlUtils.getShortUrl(resetPassHref);
		String inviteUrl = hostname + "u/" + shortUrl;
		cache.putTimedCache("shorturl_" + shortUrl, resetPassHref, 86400);

		// Unlike the record lookup, the tenant is not null-checked here before its name is read.
		Tenant tenant = tenantService.getPubTenantById(record.getTenantId());
		MessageReceiver mr = new MessageReceiver(tel);
		String msg = new String();
		msg = tel + "的用户您好，打开" + inviteUrl + ",加入" + tenant.getTenantName() + "企业，邀请码：" + inviteCode + "。";
		MessageContent mc = new SMSContent("租户邀请", msg, 0);
		List<MessageResponse> snds = new MessageSend(mr, mc).send();
		// Only the first response is inspected; a status code of 1000 counts as delivered, any
		// other code passes the provider's response content back to the caller.
		if (snds.size() > 0) {
			MessageResponse response = snds.get(0);
			if ("1000".equals(response.getResponseStatusCode())) {
				json.success("短息发送成功");
			} else {
				json.failed(response.getResponseContent());
			}
		} else {
			json.failed("短信发送失败");
		}
		return json;
	}

	@RequestMapping(value = "sendemail", method = RequestMethod.POST)
	public @ResponseBody JsonResponse inviteByEmail(@RequestParam String userEmail, HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		if (!Validate.isEmail(userEmail)) {
			return json.failedWithReturn("邮箱格式不正确");
		}
		String service = request.getParameter("service");
		InviteRecord record = inviteService.generateInviteRecord(request, InviteType.EMAIL);
		record.setUserKey(userEmail);
		String inviteCode = ProduceNumber.produce();
		String secretKey = DigesterUtil.encode("MD5", inviteCode);
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.add(Calendar.HOUR_OF_DAY, 24);
		Long outDate = calendar.getTimeInMillis();
		record.setOutDate(outDate);
		record.setSecretKey(secretKey);
		record.setValidateCount(0);
		inviteService.saveInviteRecord(record);
		String redisKey = INVITESERVICE + record.getTenantId() + "_" + record.getUserKey();
		cache.set(redisKey, service);
		String key = record.getTenantId() + "$" + outDate + "$" + secretKey + "$" + service;
		String digitalSignature = DigesterUtil.encode("MD5", key);
		String hostname = PropertyUtil.getPropertyByKey("hostname");
		String basePath = hostname + "invite/";
		String resetPassHref = basePath + "checklink?sid=" + digitalSignature + "&tid=" + record.getInviteId();

		// 1.发邮件
		Tenant tenant = tenantService.getPubTenantById(record.getTenantId());
		MessageReceiver mr = new MessageReceiver(userEmail);
		String title = tenant.getTenantName() + "邀请您加入";
		String emailContent = userEmail + "的用户您好：打开<a href=" + resetPassHref + " target='_BLANK'>" + resetPassHref
				+ "</a> 加入" + tenant.getTenantName() + "，邀请码：" + inviteCode + "<br/>tips:本次邀请有效期为1天";
		MessageContent mc = new EmailContent(title, emailContent);
		// The result of sending is not inspected, so the reply reports success once the mail has
		// been handed over.
		eMailUtils.sendEmail(new MessageSend(mr, mc));
		json.success("发送成功,请到邮箱查看!");
		return json;
	}

	/**
	 * 手机邀请码接受邀请
	 *
	 * @param tel         手机号码
	 * @param inviteCode  邀请码
	 * @param verifyCode  短信验证码
	 * @param recordId    邀请记录ID
	 * @param operateCode 操作类型
	 * @param request
	 * @param model
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/checkphone")
	public @ResponseBody JsonResponse checkInviteByPhone(@RequestParam String tel, @RequestParam String inviteCode,
			@RequestParam String verifyCode, @RequestParam String recordId,
			@RequestParam(defaultValue = "accept") String operateCode, HttpServletRequest request, Model model)
					throws Exception {
		JsonResponse json = new JsonResponse();
		// A true result means this IP has passed the limit set by the 5 and 60 arguments; it is
		// checked before any cache or database work.
		if (requestUtils.validateIp(request, INVITECHECKCODE, 5, 60)) {
			return json.failedWithReturn("请求太频繁，请稍候再试");
		}
		String errorMsg = "";
		String redisKey = INVITEVERIFYCODE + tel;
		// The code was cached by sendVerifyCode for this same phone number; an empty value means
		// it was never issued or has timed out.
		String validateCode = (String) cache.get(redisKey);
		if (StringUtils.isEmpty(validateCode)) {
			errorMsg = "手机验证码已经过期，请重新获取短信验证码！";
			return json.failedWithReturn(errorMsg);
		}
		if (!validateCode.equals(verifyCode)) {
			errorMsg = "手机验证码输入错误，请确认之后重新输入！";
			return json.failedWithReturn(errorMsg);
		}
		InviteRecord record = inviteService.getInviteRecord(recordId);
		if (record == null) {
			return json.failedWithReturn("邀请记录不存在");
		}
		// The user id is written onto the record by authWhenInvite after a correct password, so
		// this endpoint only works after that step.
		String userId = record.getUserId();
		if (StringUtils.isBlank(userId)) {
			errorMsg = "请先登录再接受邀请";
			return json.failedWithReturn(errorMsg);
		}

		TenantUser user = userService.findByUserId(userId);
		if (user == null) {
			errorMsg = "用户不存在！";
			return json.failedWithReturn(errorMsg);
		}
		// The submitted phone must equal the invited key and the record must be a phone invite, so
		// an email invite cannot be accepted here.
		if (!(tel.equals(record.getUserKey()) && record.getInviteType() == InviteType.PHONE.getId())) {
			return json.failedWithReturn("邀请信息错误");
		}
		String secretKey = DigesterUtil.encode("MD5", inviteCode);
		if (!record.getSecretKey().equals(secretKey)) {
			return json.failedWithReturn("邀请码不正确");
		}

		// Strictly greater than, so a request at exactly the expiry millisecond still passes,
		// whereas validateLink treats that instant as expired.
		if (System.currentTimeMillis() > record.getOutDate()) {
			return json.failedWithReturn("邀请超期");
		}
		// operateCode defaults to accept; an unknown code maps to null and is rejected before any
		// state change.
		InviteStatus status = inviteService.transformInviteStatus(operateCode);
		if (status == null) {
			return json.failedWithReturn("操作不存在");
		}
		// Only an already accepted invite blocks a change; invites in any other status, including
		// one already declined, can still be changed by the transaction service.
		if (record.getStatus() != InviteStatus.ACCEPT.getId()) {
			transactionService.changeInviteStatus(record, status, user);
			json.success();
		} else {
			json.failedWithReturn("已经接受邀请，无需重复操作");
		}

		return json;
	}

	@RequestMapping("/getverifycode")
	public @ResponseBody JsonResponse sendVerifyCode(@RequestParam String tel, HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		// 1.判断ip访问次数
		// 1.1 访问次数达到阈值，请求失败
		if (requestUtils.validateIp(request, INVITEVERIFYCODE, 5, 60)) {
			return json.failedWithReturn("请求太频繁，请稍候再试");
		}
		// 2 访问次数未达到阈值，正式发送验证码
		if (Validate.isMobile(tel)) {
			MessageReceiver mr = new MessageReceiver(tel);
			String rand = ProduceNumber.produce();
			String msg = "验证码为" + rand + "(示例公司客服绝对不会索要该验证码，切勿告诉他人)，请在页面输入完成验证。";
			MessageContent mc = new SMSContent("短信验证", msg, 0);
			List<MessageResponse> snds = new MessageSend(mr, mc).send();
			// The code is cached for 300 even when sending fails, and a later request replaces the
			// earlier code for the same number.
			cache.putTimedCache(INVITEVERIFYCODE + tel, rand, 300);
			if (snds.size() > 0) {
				MessageResponse response = snds.get(0);
				if ("1000".equals(response.getResponseStatusCode())) {
					json.success("验证码发送成功");
				} else {
					json.failed(response.getResponseContent());
				}
			} else {
				json.failed("验证码发送失败，请稍后再试");
			}
		} else {
			json.failed("您输入的手机号不合法");
		}
		return json;
	}

	/**
	 * 邮件邀请码接受邀请
	 *
	 * @param email       邮箱地址
	 * @param recordId    邀请记录ID
	 * @param operateCode 操作类型
	 * @param inviteCode  邀请码
	 * @param request
	 * @param model
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/checkemail")
	public @ResponseBody JsonResponse checkInviteByEmail(@RequestParam String email, @RequestParam String recordId,
			@RequestParam(defaultValue = "accept") String operateCode, @RequestParam String inviteCode,
			HttpServletRequest request, Model model) throws Exception {
		// Same checks and order as checkInviteByPhone, except that no SMS verification code is
		// required and the record must be an email invite.
		JsonResponse json = new JsonResponse();
		if (requestUtils.validateIp(request, INVITECHECKCODE, 5, 60)) {
			return json.failedWithReturn("请求太频繁，请稍候再试");
		}
		String errorMsg = "";
		InviteRecord record = inviteService.getInviteRecord(recordId);
		if (record == null) {
			return json.failedWithReturn("邀请记录不存在");
		}
		String userId = record.getUserId();
		if (StringUtils.isBlank(userId)) {
			errorMsg = "请先登录再接受邀请";
			return json.failedWithReturn(errorMsg);
		}

		TenantUser user = userService.findByUserId(userId);
		if (user == null) {
			errorMsg = "用户不存在！";
			return json.failedWithReturn(errorMsg);
		}
		if (!(email.equals(record.getUserKey()) && record.getInviteType() == InviteType.EMAIL.getId())) {
			return json.failedWithReturn("邀请信息错误");
		}
		String secretKey = DigesterUtil.encode("MD5", inviteCode);
		if (!record.getSecretKey().equals(secretKey)) {
			return json.failedWithReturn("邀请码不正确");
		}
		if (System.currentTimeMillis() > record.getOutDate()) {
			return json.failedWithReturn("邀请超期");
		}
		InviteStatus status = inviteService.transformInviteStatus(operateCode);
		if (status == null) {
			return json.failedWithReturn("操作不存在");
		}
		if (record.getStatus() != InviteStatus.ACCEPT.getId()) {
			transactionService.changeInviteStatus(record, status, user);
			json.success();
		} else {
			json.failedWithReturn("已经接受邀请，无需重复操作");
		}

		return json;
	}

	/**
	 * Landing page for the invite link; on success it renders invite_auth with sid and tid carried
	 * forward so the auth form can post them back.
	 */
	@RequestMapping("/checklink")
	public String checkLink(HttpServletRequest request, Model model) {
		String sid = request.getParameter("sid");
		String recordId = request.getParameter("tid");
		if (StringUtils.isEmpty(sid) || StringUtils.isEmpty(recordId)) {
			setFailModel(model, "链接输入不完整，请重新输入链接！");
			return "invite_error";
		}
		InviteRecord record = inviteService.getInviteRecord(recordId);
		if (record == null) {
			setFailModel(model, "邀请不存在！");
			return "invite_error";
		} else {
			// Reads back the service URL cached at send time; if the entry is gone, the rebuilt
			// signature differs unless the original service was also absent.
			String redisKey = INVITESERVICE + record.getTenantId() + "_" + record.getUserKey();
			String serviceURL = (String) cache.get(redisKey);
			// validateLink has already put the failure status and message on the model, so only
			// the view name is chosen here.
			String errorMsg = validateLink(sid, model, record, serviceURL);
			if (StringUtils.isNotBlank(errorMsg)) {
				return "invite_error";
			}

			String msg = "链接验证成功";
			setSuccessModel(model, msg, serviceURL, record);
			ModelUtils.initPubKeyParams(model);
			String registerUrl = PropertyUtil.getPropertyByKey("register.url");
			String hostname = PropertyUtil.getPropertyByKey("hostname");
			String basePath = hostname + "invite/";
			String inviteLink = basePath + "checklink";
			// The register link points back at checklink so a newly registered user can return to
			// this invite with the same sid and tid.
			registerUrl = registerUrl + "?service=" + inviteLink + "&sid=" + sid + "&tid=" + recordId;
			model.addAttribute("registerUrl", registerUrl);
			model.addAttribute("sid", sid);
			model.addAttribute("tid", recordId);
			return "invite_auth";
		}

	}

	/**
	 * Returns null when the link is valid, otherwise a message after also writing it to the model.
	 * The order is existence, expiry, use count, then signature. A null use count is treated as
	 * unused.
	 */
	public String validateLink(String sid, Model model, InviteRecord record, String serviceURL) {
		String errorMsg = "";
		if (record == null) {
			errorMsg = "邀请不存在";
			setFailModel(model, "邀请不存在");
			return errorMsg;
		}
		// Less than or equal: a link whose expiry equals the current millisecond is already
		// expired here.
		if (record.getOutDate() <= System.currentTimeMillis()) {
			errorMsg = "链接已经过期";
			setFailModel(model, errorMsg);
			return errorMsg;
		}
		Integer validateCount = record.getValidateCount();
		if (validateCount != null && validateCount >= 1) {
			errorMsg = "链接已经被使用过";
			setFailModel(model, errorMsg);
			return errorMsg;
		}

		// Rebuilt from stored data rather than from the request, so any change to tenant, expiry
		// or secret key, or a different cached service URL, invalidates the sid.
		String key = record.getTenantId() + "$" + record.getOutDate() + "$" + record.getSecretKey() + "$" + serviceURL;
		String digitalSignature = DigesterUtil.encode("MD5", key);
		if (!digitalSignature.equals(sid)) {
			errorMsg = "链接不正确，请确认链接！";
			setFailModel(model, errorMsg);
			return errorMsg;
		}
		return null;
	}

	private void setFailModel(Model model, String errorMsg) {
		// Status 0 marks failure for the error and auth views; authWhenInvite sets 1 for phone and
		// 2 for email on success.
		model.addAttribute("status", 0);
		model.addAttribute("msg", errorMsg);
	}

	/**
	 * Supplies what the next page needs to continue: the service URL, the invited phone or email,
	 * and the record id.
	 */
	private void setSuccessModel(Model model, String successMsg, String service, InviteRecord record) {
		model.addAttribute("msg", successMsg);
		model.addAttribute("service", service);
		model.addAttribute("userKey", record.getUserKey());
		model.addAttribute("recordId", record.getInviteId());
	}

	/**
	 * Receives the login form from invite_auth, re-runs link validation, then checks the account
	 * and password before sending the user to the phone or email accept page.
	 */
	@RequestMapping(value = "/auth", method = RequestMethod.POST)
	public String authWhenInvite(HttpServletRequest request, Model model, @RequestParam String userName,
			@RequestParam String password) {
		String sid = request.getParameter("sid");
		String recordId = request.getParameter("tid");
		if (StringUtils.isEmpty(sid) || StringUtils.isEmpty(recordId)) {
			// Failures that keep the user on the form use setAuthFailModel so sid, tid and key
			// parameters survive for another attempt; only a missing record goes to invite_error.
			setAuthFailModel(sid, recordId, "链接输入不完整，请重新输入链接！", model);
			return "invite_auth";
		}
		InviteRecord record = inviteService.getInviteRecord(recordId);
		if (record == null) {
			setFailModel(model, "邀请不存在");
			return "invite_error";
		} else {
			String redisKey = INVITESERVICE + record.getTenantId() + "_" + record.getUserKey();
			String serviceURL = (String) cache.get(redisKey);
			String errorMsg = validateLink(sid, model, record, serviceURL);
			if (StringUtils.isNotBlank(errorMsg)) {
				setAuthFailModel(sid, recordId, errorMsg, model);
				return "invite_auth";
			}

			TenantUser user = userService.findByLoginName(userName);
			if (user == null) {
				setAuthFailModel(sid, recordId, "用户不存在", model);
				return "invite_auth";
			}

			// Only accounts not yet in a tenant and with type id 3, which the message calls
			// ordinary users, may accept.
			if (StringUtils.isNotBlank(user.getTenantId())) {
				setAuthFailModel(sid, recordId, "只能邀请还未加入租户的用户", model);
				return "invite_auth";
			}

			if (user.getTypeId() != 3) {
				setAuthFailModel(sid, recordId, "只能邀请普通用户", model);
				return "invite_auth";
			}
			// The browser sends an RSA-encrypted password tagged with _encrypted; after the tag is
			// removed and the value decrypted, a blank result is rejected.
			password = password.replace("_encrypted", "");
			password = RSAUtils.decryptStringByJs(password);
			if (StringUtils.isBlank(password)) {
				setAuthFailModel(sid, recordId, "密码不能为空", model);
				return "invite_auth";
			}
			// Hashed first with SHA, then combined with the user's salt and user code, and
			// compared with the stored password.
			password = PasswordUtils.encodePasswordUsingSHA(password);
			String checkPwd = PasswordUtils.encodePasswordByUserCode(password, user.getSalt(), user.getUserCode());
			if (user.getUserPassword().equals(checkPwd)) {
				setSuccessModel(model, "认证成功", serviceURL, record);
				// Only the first successful login on a not-yet-viewed invite binds the user id;
				// later logins on a viewed record leave the bound user unchanged.
				if (record.getStatus() == InviteStatus.NOTVIEW.getId()) {
					record.setStatus(InviteStatus.VIEWED.getId());
					record.setUserId(user.getUserId());
					inviteService.saveInviteRecord(record);
				}
				Tenant tenant = tenantService.getPubTenantById(record.getTenantId());
				model.addAttribute("tenantName", tenant.getTenantName());
				if (record.getInviteType() == InviteType.PHONE.getId()) {
					model.addAttribute("status", 1);
					model.addAttribute("userMobile", record.getUserKey());
					return "invite_phone";
				} else if (record.getInviteType() == InviteType.EMAIL.getId()) {
					model.addAttribute("status", 2);
					model.addAttribute("userEmail", record.getUserKey());
					return "invite_email";
				}
				// Reached only when the record's invite type is neither phone nor email.
				return "error/404";
			} else {
				setAuthFailModel(sid, recordId, "用户名或密码错误", model);
				return "invite_auth";
			}
		}
	}

	/**
	 * Puts back sid and tid so the form can be resubmitted, and refreshes the key parameters and
	 * register URL that checkLink also provides. Unlike checkLink, the register URL here carries
	 * no return parameters.
	 */
	private void setAuthFailModel(String sid, String tid, String msg, Model model) {
		model.addAttribute("status", 0);
		model.addAttribute("msg", msg);
		model.addAttribute("sid", sid);
		model.addAttribute("tid", tid);
		ModelUtils.initPubKeyParams(model);
		String registerUrl = PropertyUtil.getPropertyByKey("register.url");
		model.addAttribute("registerUrl", registerUrl);
	}
}

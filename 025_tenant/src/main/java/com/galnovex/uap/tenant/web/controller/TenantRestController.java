/*
 * REST endpoints under /rest/tenant that look up, create and update tenants and their
 * administrator users. Reads turn a stored logo value into a download or server URL, and writes go
 * through the tenant and user services. After a save they dispatch events through EventUtils. A
 * new tenant may also buy applications, which records an order. Batch creation saves tenant and
 * admin pairs, opens applications for each and mails an activation link. Activation mails are
 * limited per address by a cache counter: canSendEmail must run before sending, and
 * reduceSendEmailCount gives the slot back when sending throws.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.entity.content.EmailContent;
import com.galnovex.uap.entity.content.MessageContent;
import com.galnovex.uap.entity.receiver.MessageReceiver;
import com.galnovex.uap.service.MessageSend;
import com.galnovex.uap.tenant.entity.AuthRes;
import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantInfo;
import com.galnovex.uap.tenant.entity.TenantRes;
import com.galnovex.uap.tenant.entity.TenantResOrder;
import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.sdk.PasswordPolicyUtils;
import com.galnovex.uap.tenant.service.itf.IAuthResService;
import com.galnovex.uap.tenant.service.itf.IResGroupService;
import com.galnovex.uap.tenant.service.itf.ITenantRes;
import com.galnovex.uap.tenant.service.itf.ITenantResOrderService;
import com.galnovex.uap.tenant.service.itf.ITenantService;
import com.galnovex.uap.tenant.service.itf.ITenantUserService;
import com.galnovex.uap.tenant.service.itf.ITransactionService;
import com.galnovex.uap.tenant.utils.Constants;
import com.galnovex.uap.tenant.utils.DateUtils;
import com.galnovex.uap.tenant.utils.DigesterUtil;
import com.galnovex.uap.tenant.utils.EMailUtils;
import com.galnovex.uap.tenant.utils.EventUtils;
import com.galnovex.uap.tenant.utils.JsonResponse;
import com.galnovex.uap.tenant.utils.PasswordUtils;
import com.galnovex.uap.tenant.utils.ValidatorResultHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.ObjectOptimisticLockingFailureException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import uap.web.cache.CacheManager;
import uap.web.file.fdfs.FastdfsClient;
import uap.web.utils.PropertyUtil;

/**
 * <p>
 * 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/rest/tenant")
public class TenantRestController {

	private static final Logger logger = LoggerFactory.getLogger(TenantRestController.class);

	@Autowired
	private ITenantService tenantService;

	@Autowired
	private EventUtils eventUtil;

	@Autowired
	private IAuthResService authResService;

	@Autowired
	private ITenantRes tenantResService;

	@Autowired
	private ITenantResOrderService resOrderService;

	@Autowired
	private ITenantUserService userService;

	/**
	 * Supplies the tenant's default password for new users and runs the password-policy step after
	 * a user is registered.
	 */
	@Autowired
	private PasswordPolicyUtils passwordUtil;

	/**
	 * Saves a tenant and its administrator together in batchAdd, returning whether the save
	 * succeeded.
	 */
	@Autowired
	private ITransactionService tenantAndUserService;

	@Autowired
	private EMailUtils emailUtils;

	/**
	 * Holds the per-address activation-mail counters, keyed by SENDEMAILCOUNT plus the email
	 * address.
	 */
	@Autowired
	private CacheManager cacheManager;

	@Autowired
	private IResGroupService resGroupService;

	/**
	 * <p>
	 * 根据租户ChaCode 查询租户信息
	 * </p>
	 *
	 * @param tenantCode
	 * @return
	 */
	@RequestMapping(value = "/code/{tenantCode}", method = RequestMethod.GET)
	public JsonResponse getTenantByCode(@PathVariable("tenantCode") String tenantCode) {
		JsonResponse json = new JsonResponse();
		Tenant tenant = null;
		try {
			tenant = tenantService.findByTenantCode(tenantCode);
			if (tenant != null && StringUtils.isNotBlank(tenant.getLogo())) {
				String logo = tenant.getLogo();
				// Keeps what follows the fourth character from the '?', so "path?id=abc" gives
				// index 4 + 4 = 8 and the file id "abc". Without a '?' the index is -1 and the cut
				// starts at position 3.
				String fileId = logo.substring(logo.indexOf("?") + 4);
				tenant.setLogo(FastdfsClient.getInstance().getDownloadUrl(fileId));
			}
		} catch (Exception e) {
			logger.error("有垃圾数据", e);
			json.failed("有垃圾数据");
			return json;
		}
		json.successWithData("tenant", tenant);
		return json;
	}

	@RequestMapping(value = "/id/{tenantId}", method = RequestMethod.GET)
	public JsonResponse getTenantById(@PathVariable("tenantId") String tenantId) {
		JsonResponse json = new JsonResponse();
		Tenant tenant = null;
		try {
			tenant = tenantService.getPubTenantById(tenantId);
			if (tenant != null && StringUtils.isNotBlank(tenant.getLogo())) {
				String logo = tenant.getLogo();
				String fileId = logo.substring(logo.indexOf("?") + 4);
				tenant.setLogo(FastdfsClient.getInstance().getDownloadUrl(fileId));
			}
		} catch (Exception e) {
			logger.error("有垃圾数据", e);
			json.failed("有垃圾数据");
			return json;
		}
		json.successWithData("tenant", tenant);
		return json;
	}

	/**
	 * <p>
	 * 更新数据
	 * </p>
	 */
	@RequestMapping(value = "/{tenantCode}", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse updateTenant(@PathVariable("tenantCode") String tenantCode, @Validated Tenant tenant,
			BindingResult result, HttpServletRequest request) {
		JsonResponse json = ValidatorResultHandler.handle(result);
		if (json.isfailed()) {
			return json;
		}
		// The entity loaded from the database, not the posted form, is what gets saved, so only
		// what updateTenant copies onto dbTenant is stored.
		Tenant dbTenant = tenantService.findByTenantCode(tenantCode);
		tenantService.updateTenant(dbTenant, tenant);

		if (json.isfailed()) {
			return json;
		}
		try {
			tenant = tenantService.saveEntity(dbTenant);
			json.success("保存成功");
			json.put("tenant", tenant);
		} catch (ObjectOptimisticLockingFailureException e) {// 乐观锁报错
			logger.error(e.getMessage(), e);
			// A separate status lets the caller tell a concurrent modification apart from other
			// save errors.
			json.setStatus(Constants.OPTIMISTICLOCKINGFAILURE);
			json.setMessage("乐观锁失败");
			return json;
		} catch (Exception e) {
			logger.error("更新出错!", e);
			json.failed("保存失败");
		}
		return json;
	}

	/**
	 * 保存租户
	 */
	@RequestMapping(value = "/addtenant", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse addTenant(@Validated Tenant tenant, BindingResult result, HttpServletRequest request) {
		JsonResponse json = ValidatorResultHandler.handle(result);
		if (json.isfailed()) {
			return json;
		}

		try {
			// systemId is read before tenant is replaced by the saved entity, so the code sent by
			// the client still drives the event and the purchase.
			String systemId = tenant.getSystemId();
			json = tenantService.checkUnique(tenant);
			if (json.isfailed()) {
				return json;
			}
			// A new tenant starts in state 0, and getActivationEmail treats state 1 as activated.
			// The client's id and password policy are discarded.
			tenant.setTenantStates(0);
			tenant.setTenantId(null);
			tenant.setPasswordPolicy(null);

			tenant = tenantService.saveEntity(tenant);
			eventUtil.dispatchAfterAddEvent(tenant, systemId);

			if (StringUtils.isNotBlank(systemId) && authResService.isResCodeValid(systemId)) {

				// getResId turns the resource code into an id, and that id is passed as buyApp's
				// systemId argument. A failed purchase is returned even though the tenant is
				// already saved.
				JsonResponse buyJson = buyApp(authResService.getResId(systemId), tenant);
				if (buyJson.isfailed()) {
					return buyJson;
				}
			}

			json.successWithData("tenant", tenant);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			json.failed("保存失败");
		}
		return json;
	}

	private JsonResponse buyApp(String systemId, Tenant tenant) throws ParseException {
		JsonResponse json = new JsonResponse();
		AuthRes res = authResService.getAuthResById(systemId);
		TenantRes tenantRes = null;
		try {
			tenantRes = tenantResService.buyApp(res, tenant);
		} catch (ParseException e) {
			logger.error(e.getMessage(), e);
			return json.failedWithReturn("保存失败");
		}
		// The order is recorded only after the purchase succeeds. A ParseException from the
		// purchase returns early, so no order or event is created.
		TenantResOrder order = resOrderService.createOrder(tenantRes, tenant, "ADMINADD", "1");
		eventUtil.dispatchAferBuyAppEvent(tenantRes, order);
		json.success();
		return json;
	}

	/**
	 * 新增租户的管理员
	 */
	@RequestMapping(value = "addadmin", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse addAdmin(TenantUser user, HttpServletRequest resq) {
		JsonResponse json = userService.validateWhenAdminRegisterWithName(user);
		if (json.isfailed()) {
			return json;
		}
		// 检查租户ID是否正确
		if (!tenantService.isTenantIdValid(user.getTenantId()))
		{
			// Reached only after the input passes validation, so uniqueness is checked only for a
			// known tenant.
			return json.failedWithReturn("租户ID无效");
		}

		json = userService.checkUnique(user);
		if (json.isfailed()) {
			return json;
		}

		// The salt must be set before encoding, because encodePasswordByUserCode reads it from the
		// user. The password is the tenant's default, hashed with SHA and then salted together
		// with the user code.
		user.setSalt(PasswordUtils.getSalt());

		// 设置默认密码
		String defaultPassword = passwordUtil.getUserDefaultPassword(user.getTenantId());
		String shaPassword = PasswordUtils.encodePasswordUsingSHA(defaultPassword);
		user.setUserPassword(
				PasswordUtils.encodePasswordByUserCode(shaPassword, user.getSalt(), user.getUserCode()));

		// 设置密码生效时间
		user.setPwdstarttime(DateUtils.getCurrectTime());

		try {
			// 通过接口的用户
			user.setTypeId(1);
			user.setSourceId("1");
			user.setUserId(null);
			user.setMailValidatect(null);
			user.setOutDate(null);
			user.setSecretKey(null);
			user = userService.saveUser(user);

			// 自定义密码策略
			passwordUtil.afterRegisterUser(null, user.getUserId(), user.getUserPassword());
			// 其他处理
			eventUtil.dispatchAfterAddEvent(user);
			json.success("注册成功");
			json.put("user", user);

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			json.failed("注册失败");
		}
		return json;
	}

	/**
	 * 批量增加
	 *
	 * @param tenantInfoList
	 * @param result
	 * @return
	 */
	@RequestMapping(value = "batchadd", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse batchAdd(@RequestBody List<TenantInfo> tenantInfoList, BindingResult result) {
		// Each entry is handled on its own, and a failure appends a line to errorMsg and moves on
		// to the next entry.
		JsonResponse json = new JsonResponse();

		StringBuffer errorMsg = new StringBuffer();
		int count = 0;
		Map<String, String> map = new HashMap<String, String>();
		// For each entry the tenant and its user are extracted, checked for uniqueness, saved,
		// given applications and sent an activation mail. Duplicates skip everything after the
		// check.
		for (TenantInfo tenantInfo : tenantInfoList) {
			TenantUser user = extractUser(tenantInfo);
			Tenant tenant = extractTenant(tenantInfo);
			String service = tenantInfo.getService();

			String msg = tenantService.checkUniqueReturnString(tenant);
			if (StringUtils.isNotBlank(msg)) {
				errorMsg.append(msg + "， tenantCode = " + tenant.getTenantCode() + "<br>");
				continue;
			}
			String userMsg = userService.checkUniqueReturnString(user);
			if (StringUtils.isNotBlank(userMsg)) {
				errorMsg.append(userMsg + "， userCode = " + user.getUserCode() + "<br>");
				continue;
			}
			try {
				// Only a true result is counted, but the map entry and events below still run when
				// the flag is false.
				boolean flag = tenantAndUserService.saveTenantAndAdmin(tenant, user);
				if (flag) {
					count++;
				}

				map.put(tenant.getTenantCode(), tenant.getTenantId());
				// 其他处理
				eventUtil.dispatchAfterAddEvent(tenant, tenantInfo.getSystemCode());
				// 密码策略
				passwordUtil.afterRegisterUser(user.getTenantId(), user.getUserId(), user.getUserPassword());
				// 数据同步和消息发送
				eventUtil.dispatchAfterAddEvent(user);

			} catch (Exception e) {
				errorMsg.append("保存失败， tenantCode = " + tenant.getTenantCode() + "<br>");
				logger.error("保存失败， tenantCode = " + tenant.getTenantCode(), e);
				continue;

			}

			//自动开通应用
			String resCode = tenant.getSystemId();

			try {
				JsonResponse buyJson = null;
				if (StringUtils.isNotBlank(resCode)) {
					// A group code opens every resource the group lists for auto-opening. A plain
					// code is opened only if it resolves to a resource id. Otherwise buyJson stays
					// null and nothing is reported.
					if (resGroupService.isGroupCode(resCode)) {
						//如果是应用组,应用组里面所有应用都配置在uap中才能开通
						String[] resCodes = resGroupService.getAutoOpenRes(resCode);
						buyJson = buyApp(resCodes, tenant, user);
					} else if (StringUtils.isNotBlank(authResService.getResId(resCode))) {
						//如果是uap应用才会开通
						buyJson = buyApp(resCode, tenant, user);
					}
				}
				if (buyJson != null && buyJson.isfailed()) {
					errorMsg.append("开通应用失败， tenantCode = " + tenant.getTenantCode() + "<br>");
				}

				// 申请激活邮件
				sendEmail(user, service);
			} catch (Exception e) {
				errorMsg.append("开通应用或发送邮件失败， tenantCode = " + tenant.getTenantCode() + "<br>");
				logger.error("开通应用或发送邮件失败， tenantCode = " + tenant.getTenantCode(), e);
			}

		}
		// Success needs at least one counted save. For example, with three entries where one is a
		// duplicate and two are saved, the message holds the duplicate line and then "共有2条数据保存成功".
		// An empty list gives count 0 and a failure with an empty message.
		if (count > 0) {
			errorMsg.append("共有" + count + "条数据保存成功<br>");
			json.success();
			json.setMessage(errorMsg.toString());
			json.put("map", map);
		} else {
			json.failed(errorMsg.toString());
		}
		return json;

	}

	private JsonResponse buyApp(String systemId, Tenant tenant, TenantUser user) {
		// Wraps a single resource code so that both cases share the list-based purchase.
		return buyApp(new String[] { systemId }, tenant, user);
	}

	private JsonResponse buyApp(String[] resCodes, Tenant tenant, TenantUser user) {
		JsonResponse json = new JsonResponse();
		// Resources are looked up by code here, unlike the single-tenant purchase, which looks
		// them up by id.
		List<AuthRes> resList = authResService.getAuthResByCode(resCodes);
		List<TenantRes> tenantResList = new ArrayList<TenantRes>();
		try {
			tenantResList = tenantResService.buyApp(resList, tenant);
		} catch (ParseException e) {
			logger.error(e.getMessage(), e);
			return json.failedWithReturn("保存失败");
		}
		// One order is created per purchased resource under the admin's user id, and each order is
		// dispatched with its resource in the event.
		Map<String, TenantResOrder> orderMap = resOrderService.createOrder(tenantResList, tenant, user.getUserId(),
				90, "1");
		eventUtil.dispatchAferBuyAppEvent(tenantResList, orderMap);
		json.success();
		return json;
	}

	/**
	 * Prefix of the cache key that counts activation mails per address.
	 */
	private static final String SENDEMAILCOUNT = "SEND_EMAIL_COUNT_";

	/**
	 * 发送激活邮件
	 *
	 * @param user
	 * @param service
	 */
	private void sendEmail(TenantUser user, String service) {
		String secretKey = UUID.randomUUID().toString();

		// 24 × 60 × 60 × 1000 = 86,400,000 ms, one day ahead of now.
		Timestamp outDate = new Timestamp(System.currentTimeMillis() + 24 * 60 * 60 * 1000);// 有效期一天
		// 使得时间戳最后三位是000
		long date = (outDate.getTime() / 1000) * 1000;
		user.setOutDate(outDate.toString());
		user.setSecretKey(secretKey);
		user.setMailValidatect(null);
		// The key and expiry are saved before the link is built, so the stored values match the
		// ones signed into sid.
		userService.saveUser(user);

		// 签名原文: 用户名$时间戳$secretKey$service
		String key = user.getUserName() + "$" + date + "$" + secretKey + "$" + service;
		// 对其加密
		String digitalSignature = DigesterUtil.encode("MD5", key);

		String hostname = PropertyUtil.getPropertyByKey("hostname");
		String basePath = hostname + "activation/tenant";

		String encodedService;
		try {
			// String.valueOf turns a null service into "null". The signature uses the raw service
			// value.
			encodedService = URLEncoder.encode(String.valueOf(service), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}

		// 申请激活资源的链接
		String activationHref = basePath + "?sid=" + digitalSignature + "&uid=" + user.getUserId() + "&service="
				+ encodedService;

		// 发送邮件
		MessageReceiver mr = new MessageReceiver(user.getUserEmail());
		String title = "租户激活";
		String emailContent = "请勿回复本邮件.点击下面的链接,激活租户" + "<br/>" + "<a href=" + activationHref + " target='_BLANK'>"
				+ activationHref + "</a>" + "  或者    <a href=" + activationHref + " target='_BLANK'>" + "点击我激活租户" + "</a>"
				+ "<br/>" + "tips:本邮件超过1天,链接将会失效，需要重新申请激活!";
		MessageContent mc = new EmailContent(title, emailContent);
		emailUtils.sendEmail(new MessageSend(mr, mc));
	}

	private TenantUser extractUser(TenantInfo info) {
		TenantUser user = new TenantUser();
		// As in addAdmin, the salt has to exist before the password is encoded with it.
		user.setSalt(PasswordUtils.getSalt());

		user.setUserCode(info.getUserCode());

		// 设置默认密码
		String defaultPassword = passwordUtil.getUserDefaultPassword(user.getTenantId());
		String shaPassword = PasswordUtils.encodePasswordUsingSHA(defaultPassword);
		user.setUserPassword(
				PasswordUtils.encodePasswordByUserCode(shaPassword, user.getSalt(), user.getUserCode()));

		// 设置密码生效时间
		user.setPwdstarttime(DateUtils.getCurrectTime());

		// With no source given, the user gets the same source id "1" that addAdmin uses.
		if (info.getUserSource() != null) {
			user.setSourceId(info.getUserSource().getId());
		} else {
			user.setSourceId("1");
		}

		user.setTypeId(1);
		user.setUserEmail(info.getUserEmail());
		user.setUserMobile(info.getUserMobile());
		user.setUserName(info.getUserName());
		user.setSystemId(info.getSystemCode());

		return user;
	}

	private Tenant extractTenant(TenantInfo info) {
		Tenant tenant = new Tenant();
		tenant.setOrgCode(info.getOrgCode());
		tenant.setTenantAddress(info.getTenantAddress());
		tenant.setTenantCode(info.getTenantCode());
		// The tenant's email is taken from the user email in the request, so the tenant and its
		// admin share one address.
		tenant.setTenantEmail(info.getUserEmail());
		tenant.setTenantFullname(info.getTenantFullName());
		tenant.setTenantName(info.getTenantName());
		tenant.setTenantOfficalWeb(info.getTenantOfficalWeb());
		tenant.setTenantStates(0);
		tenant.setTenantTel(info.getTenantTel());
		tenant.setSystemId(info.getSystemCode());

		return tenant;
	}

	@RequestMapping(value = "activation/email", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse getActivationEmail(HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		String service = request.getParameter("service");
		String userCode = request.getParameter("userCode");
		// Before counting a send, the steps confirm that the user exists, has type 1, has a tenant
		// and that the tenant is not yet active (state 1).
		TenantUser user = userService.findByUserCode(userCode);
		if (user == null) {
			return json.failedWithReturn("用户不存在");
		}
		if (user.getTypeId() != 1) {
			return json.failedWithReturn("只有管理员才可以申请激活租户");
		}
		Tenant tenant = tenantService.getPubTenantById(user.getTenantId());
		if (tenant == null) {
			return json.failedWithReturn("请先注册租户信息");
		}

		if (tenant.getTenantStates() == 1) {
			return json.failedWithReturn("租户已经激活");
		}

		// The attempt is counted before sending. A non-blank message means the limit has been
		// reached.
		String checkMsg = canSendEmail(user.getUserEmail());

		if (StringUtils.isNotBlank(checkMsg)) {
			return json.failedWithReturn(checkMsg);
		}

		try {
			sendEmail(user, service);
			json.success();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// Only a failed send gives its slot back, so the limit counts mails that actually went
			// out.
			reduceSendEmailCount(user.getUserEmail());
			json.failed("邮件发送出错，请稍后再试");
		}

		return json;

	}

	/**
	 * Synchronized so that two requests on this controller instance cannot read the same count and
	 * both increment it. The first request creates the counter with a 24-hour lifetime, and later
	 * ones keep the remaining TTL, so the window is fixed from the first mail. For example, a
	 * count of 2 becomes 3 and is allowed, while a count of 3 is refused.
	 */
	private synchronized String canSendEmail(String email) {
		String cacheKey = SENDEMAILCOUNT + email;
		Integer count = (Integer) cacheManager.get(cacheKey);
		if (count == null) {
			cacheManager.putTimedCache(cacheKey, 1, 24 * 60 * 60);
		} else if (count >= 3) {// 达到三次就禁止
			return "24小时内申请激活超过3次";
		} else {
			Long ttl = cacheManager.getTTL(cacheKey);
			count++;
			cacheManager.putTimedCache(cacheKey, count, ttl.intValue());
		}
		// An empty string means the send is allowed.
		return "";
	}

	/**
	 * Undoes one increment from canSendEmail under the same lock. For example, 2 becomes 1 and
	 * keeps the remaining TTL, while 1 becomes 0 and the key is removed, so the next request
	 * starts a new 24-hour window.
	 */
	private synchronized void reduceSendEmailCount(String email) {
		String cacheKey = SENDEMAILCOUNT + email;
		Integer count = (Integer) cacheManager.get(cacheKey);
		if (count == null) {
			return;
		} else {
			count--;
			if (count > 0) {
				Long ttl = cacheManager.getTTL(cacheKey);
				cacheManager.putTimedCache(cacheKey, count, ttl.intValue());
			} else {
				cacheManager.removeCache(cacheKey);
			}

		}
	}

	/**
	 * 判断是否租户激活
	 *
	 * @return
	 */
	@RequestMapping(value = "status", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse getTenantStatus(HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		// The parameter may be repeated, and getParameterValues returns null when it is absent
		// entirely.
		String[] tenantCodes = request.getParameterValues("tenantCodes");// 租户Code
		if (tenantCodes == null) {
			return json.failedWithReturn("tenantCodes不能为空");
		}
		// Caps one lookup at 50 codes.
		if (tenantCodes.length > 50) {
			return json.failedWithReturn("数组大小超过50");
		}
		HashMap<String, Integer> map = tenantService.getTenantStatusMap(tenantCodes);
		json.successWithData("statusMap", map);
		return json;
	}

	/**
	 * 根据 租户ID 获取URL
	 */
	@RequestMapping(value = "logo/{tenantId}", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse getTenantStatus(@PathVariable("tenantId") String tenantId) {
		// This version of getTenantStatus takes a path variable and returns a logo URL, not a
		// status map.
		JsonResponse json = new JsonResponse();
		if (StringUtils.isBlank(tenantId)) {
			return json.failedWithReturn("tenantId不能为空");
		}
		String url = null;
		Tenant tenant = tenantService.getPubTenantById(tenantId);
		if (tenant != null && StringUtils.isNotBlank(tenant.getLogo())) {
			String logo = tenant.getLogo();
			String servername = PropertyUtil.getPropertyByKey("servername");
			// Unlike the lookups by code and id, this joins the configured server name to the
			// stored logo value as it is, without a FastDFS file id.
			url = servername + logo;
		}
		// The result is still a success, with a null url, when the tenant is missing or has no
		// logo.
		json.successWithData("url", url);
		return json;
	}
}

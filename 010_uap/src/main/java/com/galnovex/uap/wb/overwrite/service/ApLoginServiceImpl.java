/*
 * Customizes portal login: it checks credentials behind an optional image verification code,
 * issues cookies describing the user, and on first login assigns tenant-less rows of layout,
 * widget, app and menu tables to the current tenant. veryfiy sets a per-account error flag in the
 * cache, and later attempts must then answer a code. beforeLogin and afterLogin pass the user to
 * the process manager; afterLogin first runs updateTenantId when permission verification is on. A
 * single-thread scheduler refreshes online sessions every ten minutes until the bean is destroyed.
 */
package com.galnovex.uap.wb.overwrite.service;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.auth.session.ISessionManager;
import com.galnovex.iuap.auth.token.ITokenProcessor;
import com.galnovex.iuap.auth.token.TokenParameter;
import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.login.validator.IWBLoginValidator;
import com.galnovex.uap.passwordpolicy.service.IWBPasswordPolicyService;
import com.galnovex.uap.process.DefaultPrcessManager;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.process.model.LoginUser;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import iuap.portal.context.ViewProcessService;
import iuap.portal.login.LoginException;
import iuap.portal.login.impl.LoginServiceImpl;
import iuap.portal.model.User;
import iuap.portal.runtime.service.IUserManagerService;
import iuap.portal.util.CookieUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;
import javax.servlet.http.Cookie;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class ApLoginServiceImpl extends LoginServiceImpl {
	
	public ApLoginServiceImpl() {
		// The task catches everything because a periodic task that throws gets no further runs. It
		// reads sessionManager, which field injection sets only after this constructor returns;
		// the first run comes ten minutes later.
		Runnable cleanSessionTask = new Runnable() {
			@Override
			public void run() {
				try {
					sessionManager.refreshOnlineSession();				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
		sessionCleanService = service;
		// 第二个参数为首次执行的延时时间，第三个参数为定时执行的间隔时间
		service.scheduleAtFixedRate(cleanSessionTask, 10, 10, TimeUnit.MINUTES);
	}

	private final ScheduledExecutorService sessionCleanService;

	/**
	 * shutdownNow interrupts a running refresh and drops pending runs, so the scheduler thread
	 * does not outlive the bean.
	 */
	@PreDestroy
	private void shutdownSessionCleanService() {
		sessionCleanService.shutdownNow();
	}


	private static final Logger log = LoggerFactory.getLogger(ApLoginServiceImpl.class);
	
	@Autowired
	IUserManagerService userManagerService;

	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private IWBLoginValidator wbLoginValidator;
	@Autowired
	IWBPasswordPolicyService wbPasswordPolicyService;
	@Autowired
	private ITokenProcessor maTokenProcessor;
	@Autowired
	private ISessionManager sessionManager;
	@Autowired
	private DefaultPrcessManager prcessManager;
	@Autowired
	private ViewProcessService viewProcessService;
	@Autowired
	private CacheManager cacheManager;
	private static final String COOKIE_PREF = "_A_P_";
	

	/**
	 * A LoginException from the tenant update is logged and swallowed, so login goes on. It also
	 * skips both process-manager calls, which come after it in the try.
	 */
	public void afterLogin(User user) {
		try {
			if(IntegrationVerifyUtils.isPermissionVerified()){
				//更新租户id
				updateTenantId();
			}
			prcessManager.afterLoginCallableProcess(user);
			prcessManager.afterLoginProcess(user);
		}
		catch (LoginException e) {
			log.error("登录后更新租户id失败", e);
		}
	}

	public void beforeLogin(User user) throws LoginException {
		WBUser wbuser = (WBUser) user.getAttr("user");
		prcessManager.beforeLoginProcess(user);
	}

	/**
	 * Returns an empty array, not null, when the token processor gives null or no cookies.
	 */
	private Cookie[] getMaLoginCookies(User account) {
		List<Cookie> list = new ArrayList<Cookie>();

		TokenParameter tp = getTokenParameter(account);
		Cookie[] cookies = maTokenProcessor.getCookieFromTokenParameter(tp);
		if (cookies != null && cookies.length > 0) {
			list.addAll(Arrays.asList(cookies));
		}

		return list.toArray(new Cookie[0]);
	}

	/**
	 * Only loginType mobile, in any case, uses token cookies; null or any other value falls back
	 * to the parent's cookies.
	 */
	private Cookie[] getLoginCookies(User account, String loginType) {
		if ("mobile".equalsIgnoreCase(loginType)) {
			Cookie[] superCookie = getMaLoginCookies(account);
			return superCookie;
		}
		else {
			Cookie[] superCookie = super.getLoginCookies(account);
			return superCookie;
		}

	}

	/**
	 * Returns null when the account has no user attribute or encoding fails. Otherwise this
	 * class's _A_P_ cookies come first and the helper's cookies last. Each has path / and a max
	 * age of 604800 seconds (seven days), and line separators in values become spaces.
	 */
	@Override
	public Cookie[] getLoginCookies(User account) {
		String loginType = (String) account.getAttr("loginType");
		Cookie[] superCookie = getLoginCookies(
				account, loginType);
		List<Cookie> res = new ArrayList<Cookie>();
		WBUser user = (WBUser)account.getAttr().get("user");
		try
		{
			if(user == null) return null;
			Cookie userId = new Cookie(COOKIE_PREF + "userId", (user.getId() + "").replace(System.getProperty("line.separator"), " "));

			userId.setPath("/");
			userId.setMaxAge(604800);
			res.add(userId);
			if (StringUtils.isNotBlank(user.getType())) {
				Cookie userType = new Cookie(COOKIE_PREF + "userType", (user.getType() + "").replace(System.getProperty("line.separator"), " "));
				userType.setPath("/");
				userType.setMaxAge(604800);
				res.add(userType);
			}
			Cookie userLoginName = null;
			if (StringUtils.isNotBlank(user.getLoginName())) {
				userLoginName = new Cookie(COOKIE_PREF + "userLoginName", user.getLoginName().replace(System.getProperty("line.separator"), " "));
			}
			else {
				userLoginName = new Cookie(COOKIE_PREF + "userLoginName", user.getLoginName());
			}
			userLoginName.setPath("/");
			userLoginName.setMaxAge(604800);
			res.add(userLoginName);

			//图片路径处理
			String userAvatorValue = URLEncoder.encode(URLEncoder.encode(StringUtils.isBlank(user.getAvator()) ? "":user.getAvator(),"UTF-8"),"UTF-8");
			// Values are URL-encoded twice: a space becomes + and then %2B. A blank avatar yields
			// an empty value.
			Cookie userAvator = null;
			if (StringUtils.isNotBlank(userAvatorValue)) {
				userAvator = new Cookie(COOKIE_PREF + "userAvator", userAvatorValue.replace(System.getProperty("line.separator"), " "));
			}
			else {
				userAvator = new Cookie(COOKIE_PREF + "userAvator", userAvatorValue);
			}
			userAvator.setPath("/");
			userAvator.setMaxAge(604800);
			res.add(userAvator);
			// getName must not be null, since URLEncoder.encode throws NullPointerException on
			// null.
			Cookie userName = null;
			//对用户名进行转码
			String userNameValue = URLEncoder.encode(URLEncoder.encode(user.getName(),"UTF-8"), "UTF-8");
			if (StringUtils.isNotBlank(userNameValue)) {
				userName = new Cookie(COOKIE_PREF + "userName", userNameValue.replace(System.getProperty("line.separator"), " "));
			}
			else {
				userName = new Cookie(COOKIE_PREF + "userName", userNameValue);
			}

			userName.setPath("/");
			userName.setMaxAge(604800);
			res.add(userName);
			// Extra attributes keyed cookie_ with non-empty string values become cookies named by
			// the rest of the key: cookie_lang = zh gives _A_P_lang = zh. The 7 below is the
			// length of cookie_.
			Map<String, Object> extAttrs = account.getAttr();
			Iterator it = extAttrs.keySet().iterator();
			while(it.hasNext()) {
				String cookiekey = (String)it.next();
				if(!cookiekey.startsWith("cookie_")) continue;
				Object cookievalue = extAttrs.get(cookiekey);
				if(null == cookievalue || !(cookievalue instanceof String)) continue;
				if(StringUtils.isEmpty((String)cookievalue)) continue;
				String key = cookiekey.substring(7);
				Cookie cookie = new Cookie(COOKIE_PREF + key, ((String)cookievalue).replace(System.getProperty("line.separator"), " "));
				cookie.setPath("/");
				cookie.setMaxAge(604800);
				res.add(cookie);
			}
            
			if ((superCookie != null) && (superCookie.length > 0)) {
				res.addAll(Arrays.asList(superCookie));
			}
			return res.toArray(new Cookie[0]);
		}
		catch (UnsupportedEncodingException e)
		{
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	@Override
	public User veryfiy(String userCode, String pwd) throws LoginException {

		// The error flag is keyed by account alone, but the expected code by account and sessionid
		// cookie. So once an attempt for an account fails, later attempts from any session must
		// carry a code issued to that session.
		String errorStatusKey = "login_img_verfication_errorstatus_:"+userCode;
		String sessionid = CookieUtil.get(viewProcessService.getRequest().getCookies(), "sessionid");
		String key = "login_img_verfication_code_:"+userCode+":"+sessionid;
		// Input is lowercased before the comparison, so AbC3 matches a stored abc3. A missing,
		// expired or wrong code each get their own status.
		if(null != cacheManager.get(errorStatusKey)){
			String verifyCode = viewProcessService.getParameter("verifyCode");
			if(null == verifyCode){
				throw new LoginException(getRtnMsg("50015","缺失验证码，请输入！"));
			}
			String realValue = (String)cacheManager.get(key);
			if(realValue==null) {
				throw new LoginException(getRtnMsg("50017","验证码已过期，请重新输入！"));
			}
			if(!realValue.equals(verifyCode.toLowerCase())){
				throw new LoginException(getRtnMsg("50016","验证码不正确，请重新输入！"));
			}
		}
		//不需要输入验证码，直接到了下列的判断了。

		if (isLoginInfoBlank(userCode, pwd)) {
			// Blank input, an unknown account and an undecryptable password raise the flag; a
			// disabled account and a validator rejection do not.
			cacheManager.set(errorStatusKey,"1");
			throw new LoginException(getRtnMsg("50001","帐号或密码不能为空"));
		}

		LoginUser user = (LoginUser) userManagerService.getUser(userCode);
		if (user == null || StringUtils.isBlank(user
				.getUserId()))
		{
			cacheManager.set(errorStatusKey,"1");
			throw new LoginException(getRtnMsg("50013","帐号或者密码错误"));
		}
		//设置租户id
		WBUser wbuser = (WBUser) user.getAttr("user");
		// Tenant and user ids enter the invocation context before the enabled and password checks,
		// so they stay set when those checks fail.
		String tenantid = wbuser.getTenantId();
		InvocationInfoProxy.setTenantid(tenantid);
		InvocationInfoProxy.setUserid(wbuser.getId());

		if (!user.isEnabled()) {
			throw new LoginException(getRtnMsg("50005","当前帐号已被停用"));
		}
		String decryptPwd = "";
		try {
			decryptPwd = wbPasswordPolicyService.decryptPasswordEncodedByJS(pwd);	
		} catch (BusinessException e) {
			cacheManager.set(errorStatusKey,"1");
			throw new LoginException(getRtnMsg("50002","帐号或密码不正确"));
		}
		// A null result or any flag other than failed accepts the login. On failed, the
		// validator's own status and message become the error.
		JSONObject rtnMsg = wbLoginValidator.verify(wbuser, decryptPwd);
		if(rtnMsg !=null && "failed".equals(rtnMsg.getString("flag"))){
			throw new LoginException(getRtnMsg(rtnMsg.getString("status"),rtnMsg.getString("msg")));
		}
		return user;
	}


	boolean isLoginInfoBlank(String loginName, String password) {

		if (StringUtils.isBlank(loginName) || StringUtils.isBlank(password)) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the JSON text carried by the LoginExceptions here: code 50001 gives an object with
	 * status 50001 and the text under msg.
	 */
	String getRtnMsg(String code,String msg){
		JSONObject results = new JSONObject();
		results.put("status", code);
		results.put("msg", msg);
		return results.toJSONString();
	}

	/**
	 * 首次登录时将相关表的租户id更新为当前租户id
	 */
	public void updateTenantId() throws LoginException {
		// Each statement is its own update call, run in order. A DataAccessException stops the
		// rest and becomes a LoginException, which afterLogin logs.
		String tenantId = CommonUtils.getTenantId();
		String systemCode = IntegrationVerifyUtils.getSystemCode();
		//租户id已更新过则直接返回
		if (isTenantUpdated(tenantId,systemCode)) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Only rows without a tenant are taken over; rows of other tenants stay theirs.
		sb.append("update pt_layout set tenant=? where tenant is null;")
				.append("update pt_layout_template set tenant=? where tenant is null;")
				.append("update pt_widget set system=? , tenant=? where tenant is null;")
				.append("update wb_app_apps set system=? , tenant_id=? where tenant_id is null;")
				.append("update wb_app_groups set tenant_id=? where tenant_id is null;")
				.append("update wb_areas set tenant_id=? where tenant_id is null;")
				.append("update wb_role_layoutperf set tenant_id=? where tenant_id is null;")
				.append("update wb_app_menu set tenant_id=? where tenant_id is null;")
				.append("update wb_menu set tenant_id=? where tenant_id is null;")
				.append("update wb_app_menu set tenant_id=? where tenant_id is null;");
		try {
			// Splitting on ";" gives ten statements, because String.split drops the trailing empty
			// string. The system code and the tenant id are bound as parameters.
			String[] sqlArray = sb.toString().split("\\;");
			for (String sql : sqlArray) {
				// Statements that set system bind the system code, then the tenant id, in
				// placeholder order; the rest bind only the tenant id.
				if (sql.contains("system=?")) {
					jdbcTemplate.update(sql, systemCode, tenantId);
				} else {
					jdbcTemplate.update(sql, tenantId);
				}
			}
		}catch (DataAccessException e){
			throw new LoginException("数据库链接失败！",e);
		}
	}

	/**
	 * Quotes the id: t1 becomes "t1", and null becomes "null".
	 */
	public String wrapperArgs(String tenantId){
		StringBuilder sb = new StringBuilder();
		sb.append("\"").append(tenantId).append("\"");
		return sb.toString();
	}

	private boolean isTenantUpdated(String tenantId,String systemCode) throws LoginException {
		try {
			// Updated once no app is left without a tenant; zero rows in wb_app_apps also counts.
			String querySql = "SELECT count(*) from wb_app_apps where tenant_id is null";
			// The answer rests on wb_app_apps alone; any query failure is logged and rethrown as a
			// LoginException.
			int num = jdbcTemplate.queryForInt(querySql);
			if (num == 0) {
				return true;
			}else {
				return false;
			}
		}catch (Exception e){
			log.error(e.getMessage(), e);
			throw new LoginException("数据库连接失败！", e);
		}
	}
	/**
	 * The token holds the login time in milliseconds as text. Its extra map holds user id, tenant
	 * id, and literal values for userType and typeAlias. A user without a WBUser under user fails
	 * on the tenant read.
	 */
	public TokenParameter getTokenParameter(User user) {
		TokenParameter tp = new TokenParameter();
		tp.setUserid(user.getUserId());
		tp.setLogints(System.currentTimeMillis() + "");
		WBUser wbuser = (WBUser) user.getAttr("user");
		tp.getExt().put("userId", user.getUserId());
		tp.getExt().put("tenantid", wbuser.getTenantId());
		tp.getExt().put("userType", "userType");
		tp.getExt().put("typeAlias", "typeAlias");
		return tp;
	}

}

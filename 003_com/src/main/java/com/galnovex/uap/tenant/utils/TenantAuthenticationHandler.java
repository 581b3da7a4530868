/*
 * Authenticates CAS username/password credentials by sending each one down a single login path.
 * The paths are: accept a credential that already succeeded, change the password, auto-login,
 * WeChat openid login, a local salted-hash check against a configured users table, or remote
 * validation through UserValidate, which answers with a JSON status. Successful paths store a
 * tenant id and an attribute map (userType, userId, typeAlias, userCode) on the credential, and
 * most of them stamp last_login_date in pub_tenant_user. Failures reach the web flow as flow-scope
 * messages plus CAS exceptions. The three setters must run before afterPropertiesSet, which builds
 * the count query that the local path uses.
 */
package com.galnovex.uap.tenant.utils;

import com.galnovex.uap.tenant.log.CasLog;
import com.galnovex.uap.tenant.web.filter.PerformanceLoggerCollector;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;
import javax.validation.constraints.NotNull;

import net.sf.json.JSONObject;

import org.apache.commons.collections.MapUtils;
import org.jasig.cas.adaptors.jdbc.AbstractJdbcUsernamePasswordAuthenticationHandler;
import org.jasig.cas.authentication.ContinueRegisterException;
import org.jasig.cas.authentication.HandlerResult;
import org.jasig.cas.authentication.ModifyPWFailedException;
import org.jasig.cas.authentication.NeedModifyPWException;
import org.jasig.cas.authentication.PreventedException;
import org.jasig.cas.authentication.UsernamePasswordCredential;
import org.jasig.cas.authentication.handler.PasswordEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.dao.DataAccessException;
import org.springframework.util.StringUtils;
import org.springframework.webflow.execution.RequestContextHolder;
import org.springside.modules.mapper.JsonMapper;

import uap.web.core.ContextHolder;
import uap.web.utils.RSAUtils;

/**
 * 认证处理器
 *
 */
public class TenantAuthenticationHandler extends AbstractJdbcUsernamePasswordAuthenticationHandler implements InitializingBean {
    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Becomes the start of the count query assembled in afterPropertiesSet.
     */
    private static final String SQL_PREFIX = "select count(1) from ";

    @NotNull
    private String fieldUser;

    @NotNull
    private String fieldPassword;

    @NotNull
    private String tableUsers;

    /**
     * Stays null until afterPropertiesSet runs, so the local path cannot be used before Spring
     * initialisation.
     */
    private String sql;

    private CasLog getCasLog(){
        // Looks up the "securityLog" bean from the application context on every call instead of
        // keeping a reference.
        return (CasLog)ContextHolder.getContext().getBean("securityLog");
    }


    @Override
    protected final HandlerResult authenticateUsernamePasswordInternal(final UsernamePasswordCredential credential) throws GeneralSecurityException, PreventedException {
    	
    	// The matching stop call runs only at the end of the remote-validation path.
    	PerformanceLoggerCollector.start("authenticateUsernamePasswordInternal");

        String username = credential.getUsername();
        
		// The flag is set after a remote or password-change success, so a credential that already
		// passed is accepted again without rechecking its password.
		if (credential.isFirstSuccess()) {
			return createHandlerResult(credential,	this.principalFactory.createPrincipal(username), null);
		}
        
        String newpass = credential.getNewpass();
		// The literal text "null" counts the same as a missing value, so a form that posts "null"
		// does not trigger a password change.
		if (newpass != null && !newpass.equals("null")) {
			return changeUserPwd(credential);
		}
	
		// Only the exact value 1 selects auto-login.
		if (1 == credential.getIsAutoLogin()) {
			return authenticateUsernamePasswordInternal_autoLogin(credential);
		}
		
		// 微信登录
		if (!StringUtils.isEmpty(credential.getOpenid()) ) {
			HandlerResult result = authenticateUsernamePasswordInternal_weixin(credential);
			// A null result means this openid has no binding in pub_user_weixin.
			if (result != null) { // 已绑定微信账户
				return result;
			} else if (credential.getOpenid().equalsIgnoreCase(credential.getUsername()) ) { // 未绑定微信账户
				credential.setUsername("");
				credential.setPassword("");
				RequestContextHolder.getRequestContext().getFlowScope().put("modifyPW_msg", "未绑定微信账户");
				throw new PreventedException("登录失败：未绑定微信账户", new Throwable());
			}
		}
		
        // 未使用第三方认证
        if (StringUtils.isEmpty(credential.getVerify_code())){
            return authenticateUsernamePasswordInternal_default(credential);
        }
        String result = "false";
        try {
        	PerformanceLoggerCollector.start("UserValidate.validate");
            // Delegates the check to UserValidate, which returns a JSON string that the status
            // checks below read.
            result = UserValidate.validate(credential, this.getJdbcTemplate());
            PerformanceLoggerCollector.stop("UserValidate.validate");
            // A blank answer records a failure and sets a message, but execution still continues
            // to the parse below.
            if(org.apache.commons.lang3.StringUtils.isBlank(result)){
                getCasLog().recordLog(credential, "SSO_LOGININ", "FAILED","系统连接异常");
                RequestContextHolder.getRequestContext().getFlowScope().put("modifyPW_msg", "系统连接异常");
            }
        	
        	PerformanceLoggerCollector.start("JSONObject.fromObject");
        	 JSONObject jsonObj = JSONObject.fromObject(result);
             PerformanceLoggerCollector.stop("JSONObject.fromObject");
            // String.valueOf turns a missing status into "null", which matches no code. Codes: 2
            // means a password change is required, 0 means locked with a message, 4 means
            // registration must continue, and 1 means success. Any other status still succeeds,
            // but without the last-login update.
            if("2".equalsIgnoreCase(String.valueOf(jsonObj.get("status")))){
                // user need modify password.
                throw new NeedModifyPWException(username+" need modify password.");
            }

            if("0".equalsIgnoreCase(String.valueOf(jsonObj.get("status")))){
                getCasLog().recordLog(credential, "SSO_LOGININ", "FAILED",String.valueOf(jsonObj.get("msg")));
                // 账户锁定
                RequestContextHolder.getRequestContext().getFlowScope().put("modifyPW_msg", jsonObj.get("msg"));
                // The catch block below also catches this exception and wraps it in a new
                // PreventedException, so a lock writes two FAILED log entries.
                throw new PreventedException("user lock "+username, new Throwable());
            }
            if ("4".equalsIgnoreCase(String.valueOf(jsonObj.get("status")))) {
				RequestContextHolder.getRequestContext().getFlowScope().put("userTel", jsonObj.get("userTel"));
				String url = CasPropertyUtil.getPropertyByKey("register.url");
				RequestContextHolder.getRequestContext().getFlowScope().put("registerurl", url);
				RequestContextHolder.getRequestContext().getFlowScope().put("returnservice", credential.getService());
				// The catch block rethrows this as a fresh ContinueRegisterException, and the
				// flow-scope values set above remain in place.
				throw new ContinueRegisterException("need to register.");
			}

            
            PerformanceLoggerCollector.start("parmas");
            HashMap attr = new HashMap();
            Object usertype = jsonObj.get("usertype");
    		attr.put("userType", usertype);
    		// When "user" is absent, no tenant or attributes are set and userCode stays null, so
    		// both saveWeixin and writeLastLoginDate return without doing anything.
    		JSONObject userobj=(JSONObject) jsonObj.get("user");
    		String tenantid=null;
    		String userId=null;
    		String userCode=null;
    		if(null!=userobj){
    			Object tenant = userobj.get("tenantId");
    			// toString accepts a tenantId of any JSON type, such as a number.
    			tenantid = tenant==null?null:tenant.toString();
    			userId = (String)userobj.get("userId");
    			attr.put("userId", userId);
    			// A missing typeId is stored as the string "null".
    			String typeId = String.valueOf(userobj.get("typeId"));
    			attr.put("typeAlias", typeId);
    			userCode = (String)userobj.get("userCode");
    			attr.put("userCode", userCode);
    			credential.setTenantid(tenantid);
    			credential.setAttrparam(attr);
    		}
    		PerformanceLoggerCollector.stop("parmas");
    		
    		// 微信登录，登录成功写表
    		saveWeixin(credential, userCode);
    		
    		if("1".equalsIgnoreCase(String.valueOf(jsonObj.get("status")))){
				writeLastLoginDate(userCode);
			}

        }catch(Exception e){
            getCasLog().recordLog(credential, "SSO_LOGININ", "FAILED");
            if(e instanceof NeedModifyPWException){
                throw new NeedModifyPWException(username+" need modify password.");
            }
        	if (e instanceof ContinueRegisterException) {
        		throw new ContinueRegisterException(username+" need contine to register");
			}
        	logger.error(e.getMessage(),e);
            throw new PreventedException("SQL exception while executing query for " + username, e);
        }
        // Makes any later pass with this same credential take the short-circuit at the top.
        credential.setFirstSuccess(true);
        getCasLog().recordLog(credential, "SSO_LOGININ", "SUCCESS");
        PerformanceLoggerCollector.stop("authenticateUsernamePasswordInternal");
        return createHandlerResult(credential, this.principalFactory.createPrincipal(username), null);
    }

    /**
     * Asks UserValidate to change the password, and on status "1" fills the credential the same
     * way as the remote login path. Every failure becomes a ModifyPWFailedException after logging.
     */
    private HandlerResult changeUserPwd(final UsernamePasswordCredential credential) throws ModifyPWFailedException {
        try {
            String result = UserValidate.modifyPW(credential);
			JsonMapper objectMapper = new JsonMapper();
			Map<String,Object> map = (Map<String,Object>)objectMapper.fromJson(result, Map.class);
			// A missing status causes a NullPointerException, which the catch below turns into a
			// ModifyPWFailedException.
			if(map.get("status").toString().equals("1")){
				credential.setPassword(credential.getNewpass());
				// Clearing newpass keeps later passes from re-entering this branch, and the new
				// password becomes the credential's password.
				credential.setNewpass(null);	
				credential.setFirstSuccess(true);
	            HashMap attr = new HashMap();
	            Object usertype = map.get("usertype");
	    		attr.put("userType", usertype);
	    		Object userobj=map.get("user");
	    		// Unlike the remote login path, tenantId must already be a String here. Any other
	    		// type throws a ClassCastException that ends in the catch.
	    		String tenantid=(String) ((HashMap)userobj).get("tenantId");
	    		String userId=(String) ((Map)userobj).get("userId");
	    		attr.put("userId", userId);
	    		String userCode=(String) ((Map)userobj).get("userCode");
	    		attr.put("userCode", userCode);
	    		String typeId =  String.valueOf(((Map)userobj).get("typeId"));
	    		attr.put("typeAlias", typeId);
	    		credential.setTenantid(tenantid);
	    		credential.setAttrparam(attr);
	    		writeLastLoginDate(userCode);
			}
			if(!map.get("status").toString().equals("1")){
                // These flow-scope entries stay set even though the exception thrown next is
                // caught and replaced by the catch block.
                RequestContextHolder.getRequestContext().getFlowScope().put("modifyPW_msg", map.get("msg"));
                RequestContextHolder.getRequestContext().getFlowScope().put("modifyPW_fail", true);
                throw new ModifyPWFailedException(credential.getUsername() + "   modify password failed.");
            }
        } catch (Exception e) {
        	logger.error(e.getMessage(),e);
            getCasLog().recordLog(credential, "SSO_MODIFY_PASSWORD", "FAILED");
            throw new ModifyPWFailedException(credential.getUsername() + "   modify password failed.");
        }
        getCasLog().recordLog(credential, "SSO_MODIFY_PASSWORD", "SUCCESS");
        return createHandlerResult(credential, this.principalFactory.createPrincipal(credential.getUsername()), null);
    }


    /**
     * 未引入认证中心
     * @param credential
     * @return
     */
    protected final HandlerResult authenticateUsernamePasswordInternal_default(final UsernamePasswordCredential credential)
            throws GeneralSecurityException, PreventedException {
        // Local check: hashes the submitted password, counts matching rows with the query from
        // afterPropertiesSet, then reads the tenant id.
        final String username = credential.getUsername();
        final PasswordEncoder passwordEncoder = getPasswordEncoder();

        String encodepassword = null;
        if (passwordEncoder instanceof TenantPasswordEncoder) {
			// For a TenantPasswordEncoder, the password has its "_encrypted" marker removed, is
			// RSA-decrypted, and is then encoded with the user's salt and username.
			try {
				// 获取盐值
				String mysql = "select salt from " + this.tableUsers + " WHERE " + this.fieldUser + " = ? ";
				// Spring's queryForObject throws unless exactly one row matches; the catch below
				// absorbs that.
				String salt = this.getJdbcTemplate().queryForObject(mysql, String.class, new Object[] {username});
				String password = credential.getPassword();
				password = password.replace("_encrypted", "");
				// 解密
				password = RSAUtils.decryptStringByJs(password);
				encodepassword = ((TenantPasswordEncoder) passwordEncoder).encode(salt, password, username);
			} catch (Exception e) {
				// After any failure in this block encodepassword stays null, and the count query
				// still runs with it.
				logger.error(e.getMessage(), e);
			}
		} else {
			encodepassword = passwordEncoder.encode(credential.getPassword());
		}
        
        final int count;
        try {
            count = this.getJdbcTemplate().queryForObject(this.sql, Integer.class, new Object[] { username, encodepassword });
        } catch (final DataAccessException e) {
        	logger.error(e.getMessage(),e);
            throw new PreventedException("SQL exception while executing query for " + username, e);
        }
        // A count of zero means no row matched the username and encoded password, and is reported
        // as a FailedLoginException.
        if (count == 0) {
            throw new FailedLoginException(username + " not found with SQL query.");
        }
        
        // 租户
        String idsql = " select tenant_id from pub_tenant_user where user_code=? ";
        // This lookup is outside any try, so a missing or duplicate pub_tenant_user row throws a
        // DataAccessException out of the method.
        String tenantid = this.getJdbcTemplate().queryForObject(idsql, String.class, new Object[] { username });
        credential.setTenantid(tenantid);

        return createHandlerResult(credential, this.principalFactory.createPrincipal(username), null);
    }
    
    
    
    /**
     * Resolves a WeChat openid to its bound user and fills the credential from pub_tenant_user.
     * The principal is the bound userCode, not the typed username. Returns null when no binding
     * exists.
     */
    protected final HandlerResult authenticateUsernamePasswordInternal_weixin(final UsernamePasswordCredential credential)
            throws GeneralSecurityException, PreventedException {
		
        final String openid = credential.getOpenid();
		String userCode = null;
		String tenant_id = null;
		try {
			String mysql = "select user_code,tenant_id from pub_user_weixin WHERE openid= ? ";
			List<Map<String, Object>> list = this.getJdbcTemplate().queryForList(mysql, new Object[]{openid});
			if (list != null && list.size() > 0) {
				// Only the first binding row is used if an openid has several.
				userCode = (String) list.get(0).get("user_code");
				tenant_id = (String) list.get(0).get("tenant_id");
			}
			// 判断是否绑定用户
			if (StringUtils.isEmpty(userCode)) {
				return null;
			}
			
			// 根据userCode查询用户信息
			String sql = "select * from pub_tenant_user where user_code= ? ";
			Map<String, Object> result = this.getJdbcTemplate().queryForMap(sql, new Object[] { userCode });
			String user_id = MapUtils.getString(result, "user_id");
			String user_code = MapUtils.getString(result, "user_code");
			// Unboxing a null type_id throws a NullPointerException, which the catch turns into a
			// PreventedException.
			int type_id = MapUtils.getInteger(result, "type_id");

			HashMap attr = new HashMap();
			// type_id fills both userType and typeAlias, whereas the remote path takes userType
			// from the top-level "usertype".
			attr.put("userType", type_id);
			attr.put("userId", user_id);
			attr.put("typeAlias", type_id);
			attr.put("userCode", user_code);
			credential.setTenantid(tenant_id);
			credential.setAttrparam(attr);
			
			// 写最后登录时间
			writeLastLoginDate(user_code);
			
			return createHandlerResult(credential, this.principalFactory.createPrincipal(userCode), null);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new PreventedException("SQL exception while executing query for " + openid, e);
		}
		
	}
    
    /**
     * Binds the openid to user_code only when that openid has no binding yet. An existing binding
     * is left unchanged even if it names a different user. Exceptions reach the remote path's
     * catch.
     */
    private void saveWeixin(final UsernamePasswordCredential credential, String user_code) {
		final String openid = credential.getOpenid();
		final String tenantid = credential.getTenantid();

		if (StringUtils.isEmpty(openid) || StringUtils.isEmpty(user_code)) {
			return;
		}

		String userCode = null;
		String mysql = "select user_code from pub_user_weixin WHERE openid= ? ";
		List<Map<String, Object>> list = this.getJdbcTemplate().queryForList(mysql, new Object[] { openid });
		if (list != null && list.size() > 0) {
			userCode = (String) list.get(0).get("user_code");
		}

		if (StringUtils.isEmpty(userCode)) {
			String addSql = "insert into pub_user_weixin (openid,user_code,tenant_id) value(?,?,?);";
			this.getJdbcTemplate().update(addSql, new Object[] { openid, user_code, tenantid });
		}

	}
      
    /**
     * Checks no password. It succeeds whenever pub_tenant_user has exactly one row for the
     * username, and queryForMap throws otherwise.
     */
    protected final HandlerResult authenticateUsernamePasswordInternal_autoLogin(final UsernamePasswordCredential credential)
            throws GeneralSecurityException, PreventedException {
		final String username = credential.getUsername();

		// 根据userCode查询用户信息
		String sql = "select * from pub_tenant_user where user_code= ? ";
		Map<String, Object> result = this.getJdbcTemplate().queryForMap(sql, new Object[] { username });
		String tenant_id = MapUtils.getString(result, "tenant_id");
		String user_id = MapUtils.getString(result, "user_id");
		String user_code = MapUtils.getString(result, "user_code");
		int type_id = MapUtils.getInteger(result, "type_id");

		HashMap attr = new HashMap();
		attr.put("userType", type_id);
		attr.put("userId", user_id);
		attr.put("typeAlias", type_id);
		attr.put("userCode", user_code);
		credential.setTenantid(tenant_id);
		credential.setAttrparam(attr);

		// 写最后登录时间
		writeLastLoginDate(user_code);

		return createHandlerResult(credential, this.principalFactory.createPrincipal(username), null);
	}

    @Override
    public void afterPropertiesSet() throws Exception {
        // Example: tableUsers "users", fieldUser "code" and fieldPassword "pwd" give "select
        // count(1) from users WHERE code = ? AND pwd = ?".
        this.sql = SQL_PREFIX + this.tableUsers + " WHERE " + this.fieldUser + " = ? AND " + this.fieldPassword + " = ?";
    }

    public final void setFieldPassword(final String fieldPassword) {
        this.fieldPassword = fieldPassword;
    }

    public final void setFieldUser(final String fieldUser) {
        this.fieldUser = fieldUser;
    }

    public final void setTableUsers(final String tableUsers) {
        this.tableUsers = tableUsers;
    }
 
    /**
     * Stamps the current time from DateUtils on the user's row. A null or empty userCode causes no
     * update.
     */
    private void writeLastLoginDate(String userCode)  {

		if (StringUtils.isEmpty(userCode)) {
			return;
		}

		// 更新最后登录时间
		String updateSql = "update pub_tenant_user set last_login_date =? where user_code=?;";
		this.getJdbcTemplate().update(updateSql, new Object[] { DateUtils.getCurrectTime(), userCode });

	}


	
}

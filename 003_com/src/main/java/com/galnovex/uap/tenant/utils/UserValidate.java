/*
 * Checks a username/password login and changes a user's password for the CAS login flow by passing
 * credentials on to remote REST services. validate may first check a cached random token, then
 * confirms the system code maps to a verify URL, decrypts a browser-encrypted password, and
 * returns the LoginRestUtil response serialized to JSON. modifyPW runs the token and SMS-code
 * checks, decrypts the old and new passwords, re-encrypts them with a remotely fetched and cached
 * public key, and posts a signed request. Failures put a user-facing message into the webflow flow
 * scope under "modifyPW_msg" before throwing, so these methods need an active flow request
 * context.
 */
package com.galnovex.uap.tenant.utils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.galnovex.iuap.security.esapi.IUAPESAPI;
import com.galnovex.uap.tenant.web.filter.PerformanceLoggerCollector;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jasig.cas.authentication.ModifyPWFailedException;
import org.jasig.cas.authentication.PreventedException;
import org.jasig.cas.authentication.UsernamePasswordCredential;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.webflow.execution.RequestContextHolder;
import org.springside.modules.mapper.JsonMapper;

import uap.web.cache.CacheManager;
import uap.web.core.ContextHolder;
import uap.web.utils.HttpTookit;
import uap.web.utils.RSAUtils;
import uap.web.utils.sign.SignEntity;
import uap.web.utils.sign.SignMake;

/**
 * @Name: UserValidate
 * @Description: 账号密码认证设置
 */
public class UserValidate {
    private static final Logger logger = LoggerFactory.getLogger(UserValidate.class);
    private static final Gson gson = new Gson();

    private static final String USERPWD_LOGIN_TYPE = "0";

    /**
     * 账号密码登录
     *
     */
    public static String validate(UsernamePasswordCredential credential, JdbcTemplate jdbcTemplate) throws PreventedException {
        /**性能日志**/
        PerformanceLoggerCollector.start("UserValidate");

        // The token check runs only when is_security_ca is exactly "0"; any other value, including
        // null, skips it.
        if ("0".equals(credential.getIs_security_ca())) {
            //进行随机数校验
            UserValidate.randomValidate(credential);
        }

        String verify_code = credential.getVerify_code();
        String username = credential.getUsername();
        String password = credential.getPassword();
        Map<String, String> params = new HashMap<String, String>();

        //根据系统代码校验登录地址是否存在
        UserValidate.getValidateURL(verify_code ,jdbcTemplate);
        // 动态密码登录不解message 和password  直接传过去  动态密码登录 只有username  password 为空
        if ("0".equals(credential.getIs_security_ca())) {
            // 解密前端加密的密码
            if(password.contains("_encrypted")){

                // The "_encrypted" suffix marks a value RSA-encrypted in the browser; for example
                // "XYZ_encrypted" becomes "XYZ" before decryption, while a password without the
                // suffix is passed through as plain text.
                password = RSAUtils.decryptStringByJs(password.replace("_encrypted",""));
            }

        }
        params.put("userName", username);
        params.put("userPassword", password);
        params.put("systemId", credential.getSysid());


        String result = "";
        try {
            // The bean is looked up by name on every call, and any exception from the lookup or
            // the remote call becomes a PreventedException with the connection-error message in
            // flow scope.
            LoginRestUtil loginRestUtil = (LoginRestUtil) ContextHolder.getContext().getBean("loginRestUtil");
            JsonResponse jsonResponse = loginRestUtil.userValidateService(username,password,credential.getSysid());
            result = gson.toJson(jsonResponse);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(MDC.get("callid")+e);
            logger.error(MDC.get("callid")+":userName-" + username);
            logger.error(MDC.get("callid")+":systemId-" + credential.getSysid());
            RequestContextHolder.getRequestContext().getFlowScope().put("modifyPW_msg", "系统连接异常");
            throw new PreventedException("系统连接异常",e);
        }

        logger.info("返回信息： "+result);

        /**性能日志**/
        PerformanceLoggerCollector.stop("UserValidate");
        return result;
    }

    //进行随机数校验
    private static void randomValidate(UsernamePasswordCredential credential) throws PreventedException {
        // The token must still be present in the cache under "tmp_sso_random_" plus its value; if
        // it has expired or was never stored, the flow gets an expiry message and the login stops.
        String randomvalue = credential.getRandomvalue();
        CacheManager cacheManager = (CacheManager)ContextHolder.getContext().getBean("cacheManager");
        if(cacheManager.exists("tmp_sso_random_" + randomvalue)==false){
            RequestContextHolder.getRequestContext().getFlowScope().put("modifyPW_msg","系统连接有效性过期，重新登录");
            throw new PreventedException("",new Exception());
        }
    }

    /****用户修改密码****/
    public static String modifyPW(UsernamePasswordCredential credential) throws GeneralSecurityException, PreventedException {
        // Unlike validate, the token check here runs unconditionally, and it runs before the SMS
        // code is checked.
        UserValidate.randomValidate(credential);
        //手机验证码验证
        UserValidate.validatePhoneCode(credential);
        String username = credential.getUsername();
        String password = credential.getPassword();
        String newpassword = credential.getNewpass();
        String systemId = credential.getSysid();

        //加密传入
        password = password.replace("_encrypted", "");
        // The suffix is removed unconditionally, so both passwords are always treated as
        // browser-encrypted and decrypted.
        password = RSAUtils.decryptStringByJs(password);
        newpassword = newpassword.replace("_encrypted", "");
        newpassword = RSAUtils.decryptStringByJs(newpassword);
        PublicKey publicKey = UserValidate.getPublicKey();
        // The plain passwords are re-encrypted with the key from getPublicKey, so the remote
        // service receives them under that key rather than the browser's.
        password = RSAUtils.encryptString(publicKey, password);
        newpassword = RSAUtils.encryptString(publicKey, newpassword);

        Map<String,String> params = new HashMap<String,String>();
        params.put("userName", username);
        params.put("userPassword", password);
        params.put("newPassword", newpassword);
        params.put("systemId", systemId);

        String url = "";

        // url is always blank at this point, so the address always comes from the
        // "modifyPW.rest.url" property; a missing property throws ModifyPWFailedException.
        if(StringUtils.isBlank(url))
            url = CasPropertyUtil.getPropertyByKey("modifyPW.rest.url");

        if(StringUtils.isBlank(url))
            throw new ModifyPWFailedException(username+" need modify password.");
        // SignMake yields both a signed URL and a signature; the signature travels in the "sign"
        // header while the parameters go in the POST body, and only ConnectException is turned
        // into the connection-error message.
        SignEntity signEntity = SignMake.signEntity(url, params , "POST");
        Map<String,String> headers = new LinkedHashMap<String, String>();
        headers.put("sign", signEntity.getSign());

        try {
            return HttpTookit.doPost(signEntity.getSignURL(), params, headers);
        } catch (ConnectException e) {
            RequestContextHolder.getRequestContext().getFlowScope().put("modifyPW_msg","系统连接异常");
            throw new PreventedException("系统连接异常",e);
        }
    }
    /**短信验证码**/
    public static void validatePhoneCode(UsernamePasswordCredential credential) throws ModifyPWFailedException, PreventedException {
        //获取用户名
        String username = credential.getUsername();
        //获取手机号
        String phoneNum = credential.getPhoneNum();

        //获取验证码
        String phoneCode = credential.getPhoneCode();
        //判断验证码是否为空
        if(StringUtils.isBlank(phoneCode)){
            // A blank code fails before any remote call and also sets "modifyPW_fail" to true
            // alongside the message.
            RequestContextHolder.getRequestContext().getFlowScope().put("modifyPW_msg","验证码为空");
            RequestContextHolder.getRequestContext().getFlowScope().put("modifyPW_fail",true);
            throw new ModifyPWFailedException(username+" need modify password.");
        }
        //获取url
        String validateMsgUrl = CasPropertyUtil.getPropertyByKey("validatePhoneCode.url");
        // Phone and code are sent twice, URL-encoded in the query string and as a JSON body; for
        // example phone "138 00" and code "12 34" give "?telnum=138+00&message=12+34".
        validateMsgUrl = validateMsgUrl + "?telnum="+ encodeQueryValue(phoneNum) +"&message="+ encodeQueryValue(phoneCode);

        JSONObject param = new JSONObject();
        param.put("telnum", phoneNum);
        param.put("message", phoneCode);
        //post请求
        String httpResult = HttpRequest.sendPost2(validateMsgUrl, param.toString());

        // Only a "status" of "0" counts as failure; any other value, or a missing status, lets the
        // change proceed, and the remote "msg" is shown to the user as is.
        JSONObject obj = JSONObject.parseObject(httpResult);
        //status  0 失败
        String status = obj.getString("status");
        String msg = obj.getString("msg");
        if("0".equals(status)) {
            RequestContextHolder.getRequestContext().getFlowScope().put("modifyPW_msg",msg);
            RequestContextHolder.getRequestContext().getFlowScope().put("modifyPW_fail",true);
            throw new ModifyPWFailedException(username+" need modify password.");
        }


    }

    /**
     * String.valueOf turns a null into the text "null" before encoding; UTF-8 is required on every
     * Java platform, so the catch is not expected to run.
     */
    private static String encodeQueryValue(String value) throws PreventedException {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new PreventedException("", e);
        }
    }

    //根据系统代码获取登录地址
    private static String getValidateURL(String verify_code, JdbcTemplate jdbcTemplate) throws PreventedException {
        // The verify URL is cached per system code under this key with an expiry of 1800, so the
        // database is queried only on a cache miss.
        String key = "osp_sso_validate_url_" + verify_code;
        CacheManager cacheManager = (CacheManager)ContextHolder.getContext().getBean("cacheManager");
        String validateurl = (String)cacheManager.get(key);
        // With a single argument isNoneBlank means "not blank", so a cached empty string is
        // treated as a miss.
        if(StringUtils.isNoneBlank(validateurl))
            return validateurl;
        String sql = " select verify_url from pub_verify WHERE verify_code =? ";
        String url = null;
        try {
            // The code is escaped for the configured database codec before being bound as the
            // query parameter; queryForObject throws when there is no row or more than one row,
            // and both cases report "system code not found" with the escaped code.
            verify_code = IUAPESAPI.encoder().sqlEncode(verify_code, CasPropertyUtil.getDataBaseCodec());
            url = jdbcTemplate.queryForObject(sql, String.class, verify_code);
            cacheManager.setex(key, url, 1800);
        } catch (Exception e) {
            RequestContextHolder.getRequestContext().getFlowScope().put("modifyPW_msg","未找到系统代码"+verify_code);
            throw new PreventedException("",e);
        }
        return url;
    }
    /**
     * One key pair is shared by all users under a fixed cache key; on a miss it is fetched
     * remotely and cached with an expiry of 1800.
     */
    public static PublicKey getPublicKey() throws PreventedException {
        String publickey = "temp_sso_publicKey";
        CacheManager cacheManager = (CacheManager)ContextHolder.getContext().getBean("cacheManager");
        RSAPublicKey pubKey = (RSAPublicKey)cacheManager.get(publickey);
        if(pubKey == null){
            pubKey = UserValidate.getKeyFromRemote();
            cacheManager.setex(publickey, pubKey, 1800);
        }
        return pubKey;
    }
    private static RSAPublicKey getKeyFromRemote() throws PreventedException {
        String url = "";
        url = CasPropertyUtil.getPropertyByKey("pubkey.rest.url");
        SignEntity signEntity = SignMake.signEntity(url, null , "GET");
        Map<String,String> headers = new LinkedHashMap<String, String>();
        headers.put("sign", signEntity.getSign());
        try {
            String result = HttpTookit.doGet(signEntity.getSignURL(), null, headers);
            JsonMapper objectMapper = new JsonMapper();
            Map map = objectMapper.fromJson(result, Map.class);
            // The remote JSON must contain "exponent" and "modulus"; a missing field makes
            // toString throw a NullPointerException, which this catch does not handle.
            String publicKeyExponent = map.get("exponent").toString();
            String publicKeyModulus = map.get("modulus").toString();
            return RSAUtils.generateRSAPublicKey(publicKeyModulus, publicKeyExponent);
        } catch (ConnectException e) {
            RequestContextHolder.getRequestContext().getFlowScope().put("modifyPW_msg","系统连接异常");
            throw new PreventedException("系统连接异常",e);
        }
    }

}

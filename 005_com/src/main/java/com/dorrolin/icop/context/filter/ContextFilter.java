/*
 * A servlet filter that sets up the caller's user context for each request before passing the
 * request on. Requests whose servlet path matches an exclude pattern go straight through. All
 * others go to restLoginAndValidate, which logs in REST-path callers using the JSON in "icop-user"
 * and caches the session in a Redis hash named userName plus "_SSO". For non-REST paths, doFilter
 * instead refreshes or builds the Redis user context for the request's token. init must run first,
 * because it loads the static redisTemplate and the exclude patterns that doFilter relies on.
 */
package com.dorrolin.icop.context.filter;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.construction.icop.config.utils.IcopConfigUtils;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.dorrolin.icop.base.response.ReturnCode;
import com.dorrolin.icop.context.UserContext;
import com.dorrolin.icop.util.ConfigUtils;
import com.dorrolin.icop.util.RestTemplateUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.util.AntPathMatcher;
import org.apache.shiro.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.context.support.WebApplicationContextUtils;

import uap.web.utils.HttpTookit;

/**
 * 初始化上下文、获取上下文数据
 */
public class ContextFilter implements Filter {
    /**
     * Public and static, so every instance and any outside caller shares this one logger.
     */
    public static Logger logger = LoggerFactory.getLogger(ContextFilter.class);

    /**
     * Configuration key for the login endpoint that restLoginAndValidate posts the caller's JSON
     * credentials to.
     */
    private final String URL_LOGIN_AND_VALIDATE="rest.api.url.loginAndValidate";
    /**
     * Configuration key for a comma-separated list of path patterns; only requests matching one of
     * them go through the REST login.
     */
    private final String URL_REST_API_FILTER="rest.api.url";

    /**
     * A static helper shared by all filter instances; doFilter uses it to call the user center
     * context service.
     */
    private static RestTemplateUtil restTemplateUtil = new RestTemplateUtil();

    /**
     * Static and assigned only in init, so all instances share the last bean loaded. If that
     * lookup fails it stays null, and later Redis calls throw inside the catch blocks in doFilter
     * and restLoginAndValidate.
     */
    private static RedisTemplate<String, Object> redisTemplate;

    private AntPathMatcher matcher = new AntPathMatcher();

    /**
     * Stays null when no "excludeConfig" init parameter is given, and doFilter then excludes
     * nothing.
     */
    private String[] excludeUrls = null;

    /**
     * 将字符串转型成列表，再转为String[]
     *
     * @param param 参数string
     */
    private static String[] formatParam(String param) {
        Scanner scanner = new Scanner(param);
        List<String> urls = new ArrayList<String>();
        try {
            while (scanner.hasNextLine()) {
                String rawLine = scanner.nextLine();
                String line = StringUtils.clean(rawLine);
                if (line != null) {
                    urls.add(line);
                }
            }
        } finally {
            scanner.close();
        }

        return urls.toArray(new String[urls.size()]);
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        try {
            // Exclude patterns come from the filter's init parameter as one pattern per line.
            String excludeConfig = filterConfig.getInitParameter("excludeConfig");

            if (excludeConfig != null) {
                excludeUrls = formatParam(excludeConfig);
            }


			//初始化 redisTemplate
			ServletContext context=filterConfig.getServletContext();
			ApplicationContext ctx=WebApplicationContextUtils.getWebApplicationContext(context);
			// Gets the Spring bean named "redisTemplate". Any failure here or above is only
			// logged, so the filter still installs but without Redis.
			redisTemplate=(RedisTemplate<String, Object>)ctx.getBean("redisTemplate",RedisTemplate.class);
        } catch(Exception e) {
            logger.info("初始化 redisTemplate 异常!");
            e.printStackTrace();;
        }
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest request=(HttpServletRequest)req;
        // The wrapper lets restLoginAndValidate add an "authority" header with putHeader. Every
        // non-excluded path passes this wrapper, not the raw request, down the chain.
        CustomHttpServletRequest customRequest=new CustomHttpServletRequest(request);
        //需要过滤掉js、css等资源
        boolean isExclude = false;
        if (excludeUrls != null && excludeUrls.length > 0) {
            for (String pattern : excludeUrls) {
                // The first pattern that matches ends the scan and marks the request as excluded
                // from all context handling.
                if (matcher.matchStart(customRequest.getServletPath(), pattern)) {
                    isExclude = true;
                    break;
                }
            }
        }
        if (!isExclude) {
            // restLoginAndValidate puts one of "inner_rest", "failed" or "success" under "code" on
            // every return path. So exactly one branch below runs, and each branch continues the
            // chain.
            Map<String, String> restResult=restLoginAndValidate(customRequest);
            if ("inner_rest".equals(restResult.get("code"))){
                try {
                    String token = getToken(request);
                    if (token != null) {
                        // The value stored under the token key is the user context. If it is
                        // missing, the user center builds it; if it is present, only its lifetime
                        // is renewed.
                        if (redisTemplate.opsForValue().get(token) == null) {
                            String userId = getUserId(request);
                            if (userId != null) {
                                // 需要调用 usercenter 服务 接口 初始化用户上线文
                                String contextUrl = getPropertyByKey("icop.usercenter.web.serverName")
                                        + "usercenter/context";
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("userId", userId);

                                // GET to the user center's "usercenter/context" endpoint under the
                                // configured server name, with userId as the only query parameter.
                                String userContextStr = restTemplateUtil.get(customRequest, contextUrl, params);
                                try {
                                    JSONObject userContext = JSONObject.parseObject(userContextStr);
                                    JSONObject init = userContext.getJSONObject("init");
                                    // A FAILURE code in the "init" object is thrown so the catch
                                    // below logs its tip. Any other code with a tip logs the tip
                                    // but is not treated as a failure.
                                    if (init.getString("code").equals(ReturnCode.FAILURE.getValue())) {
                                        throw new Exception(init.getString("tip"));
                                    } else if (init.containsKey("tip")) {
                                        logger.error(init.getString("tip"));
                                    }
                                } catch(Exception e) {
                                    // Logs the exception message only when it matches the
                                    // REGEX_CHINESE pattern; otherwise it logs a generic line
                                    // naming the context URL.
                                    logger.error( e.getMessage() != null && e.getMessage().matches(ReturnCode.REGEX_CHINESE.getValue()) ? e.getMessage() :
                                            ">>>>>>>调用初始化上下文服务异常, url=> " + contextUrl );
                                }
                            } else {
                                logger.error( "当前上下文中无法获取到userid" );
                            }
                        } else {
                            // Sliding expiry: each request resets the context's time to live to
                            // USER_CONTEXT_EXPIRETIME seconds.
                            redisTemplate.expire(token, UserContext.USER_CONTEXT_EXPIRETIME.intValue(), TimeUnit.SECONDS);
                        }
                    } else {
                        logger.error( "当前上下文无法获取到Token" );
                    }
                } catch(Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    // Same message rule as above, except that the fallback includes the full stack
                    // trace captured in sw.
                    logger.error( e.getMessage() != null && e.getMessage().matches(ReturnCode.REGEX_CHINESE.getValue()) ? e.getMessage() :
                            "初始化上下文异常>>>\n" +  sw.toString() );
                }

                // Context setup failures are only logged; the request still goes on.
                chain.doFilter(customRequest, res);
            }else if("failed".equals(restResult.get("code"))){
                logger.error(restResult.get("message"));
                // A failed REST login does not stop the request; it goes on with an errorMsg
                // attribute that later handlers can read.
                req.setAttribute("errorMsg",  "登录失败，请检查您输入的用户名或密码是否正确！");
                chain.doFilter(customRequest, res);
            }else if("success".equals(restResult.get("code"))){
                chain.doFilter(customRequest, res);
            }
        } else {
            chain.doFilter(req, res);
        }
    }


    @Override
    public void destroy() {
    }

    /*验证登录(rest)*/
    private Map<String, String> restLoginAndValidate(CustomHttpServletRequest customRequest) throws ServletException {
        // Returns a map holding "code" and, when the code is "failed", a "message". Any exception
        // in the body becomes "failed" in the catch at the end.
        Map<String, String> resultMap = new HashMap<String, String>();
        try {
            String userHeader = customRequest.getParameter("icop-user");
            // A non-blank "icop-user" request parameter wins over the header of the same name.
            userHeader = org.apache.commons.lang.StringUtils.isBlank(userHeader) ? customRequest.getHeader("icop-user") : userHeader;
            boolean isRestLogin = false;
            String restApi=getPropertyByKey(URL_REST_API_FILTER);
            if (org.apache.commons.lang.StringUtils.isNotBlank(restApi)) {
                // The REST pattern list is read again from configuration on every request.
                String[] restUrls = restApi.split(",");
                if(restUrls != null && restUrls.length>0){
                    for (String pattern : restUrls) {
                        if (matcher.matchStart(customRequest.getServletPath(), pattern)) {
                            isRestLogin=true;
                            break;
                        }
                    }
                }
            }
            if(isRestLogin) {
                if (org.apache.commons.lang.StringUtils.isBlank(userHeader)) {
                    logger.error( "icop-user为空，请检查是否正确传入" );
                    resultMap.put("code","failed");
                    resultMap.put("message","icop-user为空，请检查是否正确传入");
                    return resultMap;
                }
                String url=getPropertyByKey(URL_LOGIN_AND_VALIDATE);
                if(org.apache.commons.lang.StringUtils.isBlank(url)){
                    logger.error( "模拟登陆失败,请检查property文件是否正确配置登录请求路径:key:"+URL_LOGIN_AND_VALIDATE );
                    resultMap.put("code","failed");
                    resultMap.put("message","模拟登陆失败,请检查property文件是否正确配置登录请求路径:key:"+URL_LOGIN_AND_VALIDATE);
                    return resultMap;
                }
                String restResult=null;
                Map<String,String> headers = new HashMap<String, String>();
                String token=null;
                String userId=null;
                String tenantId=null;
                String authority=null;
                JSONObject params = new JSONObject();
                // The caller's JSON object is copied field by field into params, which becomes the
                // login request body.
                JSONObject userObj = JSONObject.parseObject(userHeader);
                Iterator<Map.Entry<String, Object>> it = userObj.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> next = it.next();
                    String key = next.getKey();
                    Object value = next.getValue();
                    params.put(key,value);
                }
                if(! params.containsKey("systemId")) {
                    // Callers that give no systemId are logged in with "icop".
                    params.put("systemId", "icop");
                }
                // The session cache is a Redis hash keyed by the userName from the caller's JSON,
                // holding the fields token, userId, tenantId and authority.
                token = (String)redisTemplate.opsForHash().get(params.get("userName") + "_SSO", "token");
                if(org.apache.commons.lang.StringUtils.isNotEmpty(token)){
                    userId=(String)redisTemplate.opsForHash().get(params.get("userName") + "_SSO", "userId");
                    tenantId=(String)redisTemplate.opsForHash().get(params.get("userName") + "_SSO", "tenantId");
                    authority=(String)redisTemplate.opsForHash().get(params.get("userName") + "_SSO", "authority");
                    JSONObject redisUserContext=(JSONObject)redisTemplate.opsForValue().get(token);
                    // The cached token's context has expired, so the four stale hash fields are
                    // removed and a fresh login is done, as in the no-token branch.
                    if(redisUserContext == null){
                        redisTemplate.opsForHash().delete(params.get("userName") + "_SSO", "token");
                        redisTemplate.opsForHash().delete(params.get("userName") + "_SSO", "userId");
                        redisTemplate.opsForHash().delete(params.get("userName") + "_SSO", "tenantId");
                        redisTemplate.opsForHash().delete(params.get("userName") + "_SSO", "authority");

                        restResult = HttpTookit.doPostWithJson(url, params.toJSONString(), headers);
                        JSONObject userContext=JSONObject.parseObject(restResult);
                        JSONObject userValidate=userContext.getJSONObject("userValidate");
                        // Only a status of "0" counts as a rejected login. Any other value,
                        // including a missing status, is treated as success, and the token,
                        // userId, tenantid and authentication are read from the response.
                        if(! "0".equals(userValidate.getString("status"))) {
                            JSONObject userAuthority=userContext.getJSONObject("authority");
                            String authentication=userContext.getString("authentication");
                            token=userAuthority.getString("token");
                            tenantId=userAuthority.getString("tenantid");
                            redisTemplate.opsForHash().put(params.get("userName") + "_SSO", "token", token);
                            redisTemplate.opsForHash().put(params.get("userName") + "_SSO", "userId", userAuthority.getString("userId"));
                            redisTemplate.opsForHash().put(params.get("userName") + "_SSO", "tenantId", tenantId);
                            redisTemplate.opsForHash().put(params.get("userName") + "_SSO", "authority", authentication);

                            // The session hash gets the same time to live as the user context.
                            redisTemplate.expire(params.get("userName") + "_SSO", UserContext.USER_CONTEXT_EXPIRETIME.intValue(), TimeUnit.SECONDS);
                            InvocationInfoProxy.setUserid(userAuthority.getString("userId"));
                            InvocationInfoProxy.setToken(token);
                            InvocationInfoProxy.setTenantid(tenantId);
                            InvocationInfoProxy.setParameter("authority", authentication);
                            customRequest.putHeader("authority", authentication);
                            resultMap.put("code","success");
                        } else {
                            // Clears the thread's invocation context so no earlier identity stays
                            // set after a rejected login.
                            InvocationInfoProxy.reset();
                            resultMap.put("code","failed");
                            resultMap.put("message","登录失败，请检查您输入的用户名或密码是否正确");
                            return resultMap;
                        }
                    }else{
                        //已登录的情况下校验凭据后复用已有会话
                        JSONObject checkContext = JSONObject.parseObject(HttpTookit.doPostWithJson(url, params.toJSONString(), headers));
                        JSONObject checkValidate = checkContext.getJSONObject("userValidate");
                        if ("0".equals(checkValidate.getString("status"))) {
                            InvocationInfoProxy.reset();
                            resultMap.put("code","failed");
                            resultMap.put("message","登录失败，请检查您输入的用户名或密码是否正确");
                            return resultMap;
                        }
                        InvocationInfoProxy.setUserid(userId);
                        InvocationInfoProxy.setToken(token);
                        InvocationInfoProxy.setTenantid(tenantId);
                        InvocationInfoProxy.setParameter("authority", authority);
                        customRequest.putHeader("authority", authority);
                    }
                    resultMap.put("code","success");
                }else{
                    // No token is cached for this userName, so this is a first login. It stores
                    // the returned session fields in the hash and sets the thread context.
                    restResult = HttpTookit.doPostWithJson(url, params.toJSONString(), headers);
                    JSONObject userContext=JSONObject.parseObject(restResult);
                    JSONObject userValidate=userContext.getJSONObject("userValidate");
                    if(! "0".equals(userValidate.getString("status"))) {
                        JSONObject userAuthority=userContext.getJSONObject("authority");
                        String authentication=userContext.getString("authentication");
                        token=userAuthority.getString("token");
                        tenantId=userAuthority.getString("tenantid");
                        redisTemplate.opsForHash().put(params.get("userName") + "_SSO", "token", token);
                        redisTemplate.opsForHash().put(params.get("userName") + "_SSO", "userId", userAuthority.getString("userId"));
                        redisTemplate.opsForHash().put(params.get("userName") + "_SSO", "tenantId", tenantId);
                        redisTemplate.opsForHash().put(params.get("userName") + "_SSO", "authority", authentication);

                        redisTemplate.expire(params.get("userName") + "_SSO", UserContext.USER_CONTEXT_EXPIRETIME.intValue(), TimeUnit.SECONDS);
                        InvocationInfoProxy.setUserid(userAuthority.getString("userId"));
                        InvocationInfoProxy.setToken(token);
                        InvocationInfoProxy.setTenantid(tenantId);
                        InvocationInfoProxy.setParameter("authority", authentication);
                        customRequest.putHeader("authority", authentication);
                        resultMap.put("code","success");
                    } else {
                        InvocationInfoProxy.reset();
                        resultMap.put("code","failed");
                        resultMap.put("message","登录失败，请检查您输入的用户名或密码是否正确");
                        return resultMap;
                    }
                }
            } else {
                // Paths outside the REST patterns skip login here; doFilter handles their context
                // through the token instead.
                resultMap.put("code","inner_rest");
            }
        } catch (Exception e) {
            resultMap.put("code","failed");
            // Exceptions from Redis, parsing or the HTTP call all become a "failed" result
            // carrying the exception message.
            resultMap.put("message","rest模拟登陆异常>>>:"+e.getMessage());
            logger.error("rest模拟登陆异常>>>:"+e.getMessage());
        }
        return resultMap;
    }

    public String getPropertyByKey(String propKey) {
        String result = null;
        try {
            // Server-side properties are tried first, and any error getting them is ignored. A
            // blank or missing value then falls back to the local ConfigUtils lookup.
            Properties properties=IcopConfigUtils.getFromServer();
            result =properties.getProperty(propKey);
        }catch (Exception e){
        }
        if(org.apache.commons.lang.StringUtils.isBlank(result)){
            result=ConfigUtils.getPropertyByKey(propKey);
        }
        return result;
    }

    public String getToken(HttpServletRequest request) {
        // Uses the token already set on the thread's invocation context, falling back to the first
        // cookie named "token". Returns null if neither has one.
        String token = InvocationInfoProxy.getToken();
        if (org.apache.commons.lang.StringUtils.isBlank(token)) {
            Cookie[] cookies = request.getCookies();
            if (cookies != null && cookies.length > 0) {
                for (Cookie cookie : cookies) {
                    if ("token".equals(cookie.getName())) {
                        token = cookie.getValue();
                        break;
                    }
                }
            }
        }
        return token;
    }

    public String getUserId(HttpServletRequest request) {
        // Same lookup as getToken: the thread's invocation context first, then the first cookie
        // named "userId", else null.
        String userId = InvocationInfoProxy.getUserid();
        if (org.apache.commons.lang.StringUtils.isBlank(userId)) {
            Cookie[] cookies = request.getCookies();
            if (cookies != null && cookies.length > 0) {
                for (Cookie cookie : cookies) {
                    if ("userId".equals(cookie.getName())) {
                        userId = cookie.getValue();
                        break;
                    }
                }
            }
        }
        return userId;
    }


}

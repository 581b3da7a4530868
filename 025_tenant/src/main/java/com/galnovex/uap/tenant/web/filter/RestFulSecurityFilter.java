/*
 * Guards HTTP requests with a signature check and answers 400, with a header and body text, when a
 * check fails. A request passes only if it has a sign and appId (header or parameter), a numeric
 * ts within five minutes of server time, and a signature that verifies. Paths ending in
 * /uploadavator and non-HTTP requests skip every check. Verification rebuilds the full URL, plus
 * body parameters for POST and PUT, into a SignProp for a verifier from the nested factory. That
 * factory finds each app's credential through the local key service bean and cache manager when
 * present, or else through the static redisTemplate set in init and the key endpoint.
 */
package com.galnovex.uap.tenant.web.filter;

import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.factory.ServerVerifyFactory;
import com.galnovex.iuap.security.rest.utils.PostParamsHelper;
import com.galnovex.iuap.security.rest.utils.SignPropGenerator;
import com.galnovex.uap.tenant.entity.SecutityClient;
import com.galnovex.uap.tenant.service.impl.SecutityClientServiceImpl;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.dorrolin.icop.util.ConfigUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovex.construction.icop.config.utils.IcopConfigUtils;

import uap.web.cache.CacheManager;
import uap.web.core.ContextHolder;
import uap.web.utils.HttpTookit;

public class RestFulSecurityFilter implements Filter {

	private static final Logger logger = LoggerFactory
			.getLogger(RestFulSecurityFilter.class);
	/**
	 * 300000 ms is five minutes, the allowed difference either way between ts and the server
	 * clock.
	 */
	private static final long DEFAULT_EXPIRED = 300000;

	/**
	 * In a client web application (no tenant-centre key service in its context): keys cached in its bean
	 * redisTemplate, else fetched from the key endpoint at the setting restful.security.url.
	 */
	public static RedisTemplate<String, Object> redisTemplate;

	/**
	 * Configuration key for the key endpoint's base URL, read by getRestFulSecurityUrl.
	 */
	private static final String restfulSecurityUrl = "restful.security.url";

	/**
	 * Bean name of the local key service; init and genCredential both use its presence to choose
	 * local or remote credentials.
	 */
	private static final String KEY_SERVICE = "secutityClientServiceImpl";

	public RestFulSecurityFilter() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// redisTemplate is static, so it is shared by every instance and the last init wins; if
		// the bean lookup fails it stays null and credentials come straight from the key endpoint.
		ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(filterConfig.getServletContext());
		if (ctx != null && !ctx.containsBean(KEY_SERVICE)) {
			try {
				redisTemplate = (RedisTemplate<String, Object>) ctx.getBean("redisTemplate", RedisTemplate.class);
			} catch (Exception e) {
				logger.info("初始化 redisTemplate 异常!", e);
			}
		}
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain filterChain) throws IOException, ServletException {
		if (request instanceof HttpServletRequest) {
			HttpServletRequest httpReq = (HttpServletRequest) request;
			//上传头像的任务放行
			if(getRequestPath(httpReq).endsWith("/uploadavator")) {
				filterChain.doFilter(request, response);
				return;
			}
			String sign = httpReq.getHeader("sign");
			String appid = httpReq.getHeader("appId");
			// A non-empty header wins; an empty or absent header falls back to the request
			// parameter.
			sign = StringUtils.isEmpty(sign) ?  httpReq.getParameter("sign") : sign;
			appid = StringUtils.isEmpty(appid) ?  httpReq.getParameter("appId") : appid;
			// Only null is caught here; empty values go on and make validatorURL return false.
			if (sign == null || appid == null) {
				HttpServletResponse rp = (HttpServletResponse) response;
				rp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				rp.addHeader("restful validate error",
								" 400 , Method Not Allowed,please check restful called paramters ! ");
				rp.getWriter().write("Method Not Allowed,please check restful called paramters !");
				return;
			}
			String ts = httpReq.getParameter("ts");
			// A request with no ts, or with a ts more than 5 minutes off, is rejected.
			long age = DEFAULT_EXPIRED + 1;
			// isNumeric rejects signs and decimals, and fewer than 19 digits keeps parseLong
			// inside the long range. Example: ts two minutes old gives age 120000 and passes; ts
			// six minutes ahead gives 360000 and is rejected.
			if (StringUtils.isNumeric(ts) && ts.length() < 19) {
				age = Math.abs(System.currentTimeMillis() - Long.parseLong(ts));
			}
			if (age > DEFAULT_EXPIRED) {
				HttpServletResponse rp = (HttpServletResponse) response;
				rp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				rp.addHeader("restful validate error", " 400 , 请求超时");
				logger.error("restful 签名超超时");
				rp.getWriter().write("restful validate over time");
				return;
			}
			
			boolean passed = validatorURL(httpReq);
			if(!passed){
				HttpServletResponse rp = (HttpServletResponse) response;
				rp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				rp.addHeader("restful validate error", " 400 , Method Not Allowed,please check restful called paramters ! ");
				rp.getWriter().write("Method Not Allowed,please check restful called paramters !");
				return;
			} 
		}
		// Reached by non-HTTP requests and by HTTP requests that passed all three checks.
		filterChain.doFilter(request, response);
	}

	@Override
	public void destroy() {

	}

	/**
	 * Rebuilds the path inside the application: servlet path "/rest" with path info
	 * "/user/uploadavator" gives "/rest/user/uploadavator"; a null servlet path counts as "".
	 */
	private static String getRequestPath(HttpServletRequest httpReq) {
		String path = httpReq.getServletPath() == null ? "" : httpReq.getServletPath();
		if (httpReq.getPathInfo() != null) {
			path = path + httpReq.getPathInfo();
		}
		return path;
	}

	/**
	 * Reads sign from the header before the parameter but appId from the parameter before the
	 * header, the reverse of doFilter's order for appId. Returns false when either is empty or
	 * when signing or verification throws; otherwise returns the verifier's answer.
	 */
	public Boolean validatorURL(HttpServletRequest httpReq) {
		String sign = httpReq.getHeader("sign");
		if(StringUtils.isEmpty(sign)){
			sign = httpReq.getParameter("sign");
		}
		String appid = httpReq.getParameter("appId");
		
		sign = StringUtils.isEmpty(sign) ?  httpReq.getHeader("sign") : sign;
		appid = StringUtils.isEmpty(appid) ?  httpReq.getHeader("appId") : appid;
		if(StringUtils.isNotEmpty(sign) && StringUtils.isNotEmpty(appid)){
			try {
				String url = httpReq.getRequestURL().toString();
				if(StringUtils.isNotBlank(httpReq.getQueryString())){
					url+="?"+httpReq.getQueryString();
				}
				SignProp prop = SignPropGenerator.genSignProp(url);
				// For POST and PUT the body parameters and content length are added to the signed
				// properties as well.
				if(httpReq.getMethod().endsWith("POST") || httpReq.getMethod().equals("PUT")){
					prop.setPostParamsStr(PostParamsHelper.genParamsStrByReqeust(httpReq));
					prop.setContentLength(httpReq.getContentLength());
				}  
				// A new factory is built per request; the nested subclass supplies the app's
				// credential through genCredential.
				RestServerVirifyFactory factory = new RestServerVirifyFactory();
				return factory.getVerifier(appid).verify(sign, prop);
			} catch (UAPSecurityException e) {
				logger.error("restful摘要计算失败!",e);
			} catch (Exception e) {
				logger.error("restful摘要计算失败!",e);
			}
		}
		return false;
	}

	/**
	 * An inner class rather than a static one, so it can call the enclosing getRestFulSecurityUrl.
	 */
	class RestServerVirifyFactory extends ServerVerifyFactory {
		private Logger log = LoggerFactory.getLogger(ServerVerifyFactory.class);

		@Override
		protected Credential genCredential(String appId) {
			try {
				ApplicationContext context = ContextHolder.getContext();
				if (context == null || !context.containsBean(KEY_SERVICE)) {
					return genRemoteCredential(appId);
				}
				SecutityClientServiceImpl service = (SecutityClientServiceImpl) context
						.getBean("secutityClientServiceImpl");
				CacheManager cacheManager = (CacheManager) context.getBean("cacheManager");
				SecutityClient sc = (SecutityClient) cacheManager.get(appId);
				if (sc == null) {
					sc = service.findById(appId);
					cacheManager.set(appId, sc);
				}
				return new Credential(sc.getClientId(), sc.getClientKey(),
						sc.getExpiredTs());
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				return null;
			}
		}

		/** A client web application's key: its Redis cache, else the key endpoint. */
		private Credential genRemoteCredential(String appId) throws Exception {
			// Redis is checked first; on a miss the client is fetched as JSON from "<url>/<appId>"
			// and stored in Redis with no timeout. With no cached entry and a blank URL, sc stays
			// null and the exception at the return ends in genCredential's catch.
			SecutityClient sc = redisTemplate == null ? null : (SecutityClient) redisTemplate.opsForValue().get(appId);
			if (sc == null) {
				String restUrl = getRestFulSecurityUrl();
				if (StringUtils.isNotBlank(restUrl)) {
					sc = new ObjectMapper().readValue(HttpTookit.doGet(restUrl + "/" + appId, null), SecutityClient.class);
					if (sc != null && redisTemplate != null) {
						redisTemplate.opsForValue().set(appId, sc);
					}
				}
			}
			return new Credential(sc.getClientId(), sc.getClientKey(), sc.getExpiredTs());
		}
	}

	/**
	 * The config server value is used unless it is blank or the server throws; then the local
	 * configuration's value is used, which may also be null.
	 */
	public String getRestFulSecurityUrl() {
		String result = null;
		try {
			Properties properties = IcopConfigUtils.getFromServer();
			result = properties.getProperty(restfulSecurityUrl);
		} catch (Exception e) {
			// 配置服务器不可用时回退到本地配置
		}
		if (StringUtils.isBlank(result)) {
			result = ConfigUtils.getPropertyByKey(restfulSecurityUrl);
		}
		return result;
	}
}

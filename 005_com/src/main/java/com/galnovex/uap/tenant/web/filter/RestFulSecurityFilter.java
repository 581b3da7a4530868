/*
 * Servlet filter that authenticates REST calls before the chain runs. An HTTP request must carry
 * sign and appId, a ts within five minutes of the server clock, and a signature that the appId's
 * verifier accepts over the URL and, for POST, the body. Paths ending in /uploadavator skip all
 * checks. Credentials come from Redis, or else from a configured endpoint whose answer is then
 * cached. Each rejection answers 400 and stops the chain.
 */
package com.galnovex.uap.tenant.web.filter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovex.construction.icop.config.utils.IcopConfigUtils;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.factory.ServerVerifyFactory;
import com.galnovex.iuap.security.rest.utils.PostParamsHelper;
import com.galnovex.iuap.security.rest.utils.SignPropGenerator;
import com.galnovex.uap.tenant.entity.SecutityClient;
import com.dorrolin.icop.util.ConfigUtils;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.context.support.WebApplicationContextUtils;

import uap.web.utils.HttpTookit;

/**
 * 对于外部调用rest服务的 验签过滤器 用来做认证
 */

public class RestFulSecurityFilter implements Filter {

	private static final Logger logger = LoggerFactory.getLogger(RestFulSecurityFilter.class);

	/**
	 * Shared by all filter instances and by the inner factory; it is set in init from the Spring
	 * context and stays null if that lookup fails.
	 */
	public static RedisTemplate<String, Object> redisTemplate;
	
	/**
	 * Property key naming the base URL of the endpoint that returns a client's security record by
	 * appId.
	 */
	private static final String restfulSecurityUrl = "restful.security.url";

	@SuppressWarnings("unchecked")
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		try {
			ServletContext context = filterConfig.getServletContext();
			ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(context);
			redisTemplate = (RedisTemplate<String, Object>) ctx.getBean("redisTemplate", RedisTemplate.class);
		} catch (Exception e) {
			logger.info("初始化 redisTemplate 异常!");
			e.printStackTrace();
		}
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
		if (request instanceof HttpServletRequest) {
			HttpServletRequest httpReq = (HttpServletRequest) request;
			//上传头像的任务放行
			if(getRequestPath(httpReq).endsWith("/uploadavator")) {
				filterChain.doFilter(request, response);
				return;
			}
			String sign = httpReq.getHeader("sign");
			String appid = httpReq.getHeader("appId");
			if(StringUtils.isEmpty(sign)) {
				sign = httpReq.getParameter("sign");
			}
			if(StringUtils.isEmpty(appid)) {
				appid =httpReq.getParameter("appId");
			}
			// Only null is rejected here; an empty parameter value passes this check and is
			// rejected later by validatorURL.
			if (sign == null || appid == null) {
				logger.error("check sign fail: sign or appid is null");
				HttpServletResponse rp = (HttpServletResponse) response;
				rp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				rp.addHeader("restful validate error", " 400 , Method Not Allowed,please check restful called paramters ! ");
				rp.getWriter().write("Method Not Allowed,please check restful called paramters !");
				return;
			}
			//采用 时间进行控制
			String ts=httpReq.getParameter("ts");
			// Defaults to one millisecond past the five-minute limit, so a missing or non-numeric
			// ts is rejected by the check below.
			long age = 5 * 60 * 1000 + 1;
			// Fewer than 19 digits keeps the value within long range before parsing.
			if(StringUtils.isNumeric(ts) && ts.length() < 19) {
				// The absolute difference also accepts timestamps up to five minutes ahead of the
				// server. For example, ts = now - 120000 gives an age of 120000, which passes,
				// while now - 300001 fails.
				age = Math.abs(System.currentTimeMillis() - Long.parseLong(ts));
			}
			//如果请求大于5分钟，或没有时间戳
			if(age > (5 * 60 * 1000) ) {
				HttpServletResponse rp = (HttpServletResponse) response;
				rp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				rp.addHeader("restful validate error", " 400 , 请求超时");
				logger.error("restful 签名超超时");
				rp.getWriter().write("restful validate over time");
				return;
			}
			boolean passed = validatorURL(httpReq);
			if (!passed) {
				logger.error(MDC.get("callid") + "validator URL fail");
				logger.error("sign:" + httpReq.getHeader("sign"));
				logger.error("paramSign:" + httpReq.getParameter("sign"));
				logger.error("appid:" + httpReq.getParameter("appId"));
				logger.error("url:" + httpReq.getRequestURL().toString());
				logger.error("QueryString:" + httpReq.getQueryString());
				logger.error("Method:" + httpReq.getMethod());
				logger.error("PostParams:" + PostParamsHelper.genParamsStrByReqeust(httpReq));
				logger.error("httpReq.getContentLength():" + httpReq.getContentLength());
				HttpServletResponse rp = (HttpServletResponse) response;
				rp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				rp.addHeader("restful validate error", " 400 , Method Not Allowed,please check restful called paramters ! ");
				rp.getWriter().write("Method Not Allowed,please check restful called paramters !");
				return;
			}
		}
		filterChain.doFilter(request, response);
	}

	@Override
	public void destroy() {

	}

	/**
	 * A null servlet path counts as empty; for example, servlet path /rest with path info
	 * /user/uploadavator gives /rest/user/uploadavator.
	 */
	private static String getRequestPath(HttpServletRequest httpReq) {
		String path = httpReq.getServletPath() == null ? "" : httpReq.getServletPath();
		if (httpReq.getPathInfo() != null) {
			path = path + httpReq.getPathInfo();
		}
		return path;
	}

	/**
	 * Returns true only when the appId's verifier accepts the signature. Missing values, and any
	 * exception while building the signed data or verifying, yield false.
	 */
	public Boolean validatorURL(HttpServletRequest httpReq) {
		String sign = httpReq.getHeader("sign");
		if(StringUtils.isEmpty(sign)) {
			 sign = httpReq.getParameter("sign");
		}
		// Unlike in doFilter, appId is taken from the parameter first and the header second; sign
		// keeps the header-first order.
		String appid =  httpReq.getParameter("appId");
		sign = StringUtils.isEmpty(sign)?httpReq.getHeader("sign"):sign;
		appid = StringUtils.isEmpty(appid)?httpReq.getHeader("appId"):appid;
		if (!StringUtils.isEmpty(sign) &&  !StringUtils.isEmpty(appid)) {
			try {
				String url = httpReq.getRequestURL().toString();
				if (StringUtils.isNotBlank(httpReq.getQueryString())) {
					url = url + "?" + httpReq.getQueryString();
				}

				SignProp prop = SignPropGenerator.genSignProp(url);
				// For POST, a string built from the request's post parameters and the content
				// length are also signed, so the caller must sign the same body.
				if (httpReq.getMethod().endsWith("POST")) {
					prop.setPostParamsStr(PostParamsHelper.genParamsStrByReqeust(httpReq));
					prop.setContentLength(httpReq.getContentLength());
				}
				// A new factory is created per request; its overridden genCredential supplies the
				// appId's credential.
				RestFulSecurityFilter.RestServerVirifyFactory factory = new RestFulSecurityFilter.RestServerVirifyFactory();
				logger.debug(MDC.get("callid") + prop.toString());

				return factory.getVerifier(appid).verify(sign, prop);
			} catch (UAPSecurityException e) {
				logger.error("restful摘要计算失败!", e);
			} catch (Exception e) {
				logger.error("restful摘要计算失败!", e);
			}
		}
		return false;
	}

	/**
	 * 重写从redis中获取安全配置
	 */
	class RestServerVirifyFactory extends ServerVerifyFactory {

		// 日志对象
		private Logger log = LoggerFactory.getLogger(ServerVerifyFactory.class);

		/**
		 * Returns the appId's credential, or null when any step throws, including when neither
		 * Redis nor the endpoint yields a client.
		 */
		@Override
		protected Credential genCredential(String appId) {
			try {
				SecutityClient sc = (SecutityClient) redisTemplate.opsForValue().get(appId);
				if (sc == null) {
					String restUrl = getRestFulSecurityUrl();
					if (StringUtils.isNotBlank(restUrl)) {
						restUrl += "/" + appId;
						ObjectMapper mapper = new ObjectMapper();
						// The endpoint is requested as the base URL plus "/" plus the appId, and
						// its body is parsed as JSON into SecutityClient.
						String doGet = HttpTookit.doGet(restUrl, null);
						sc = mapper.readValue(doGet, SecutityClient.class);
						if (sc != null) {
							// The client is stored without a timeout, so later requests for this
							// appId are served from Redis without the HTTP call.
							redisTemplate.opsForValue().set(appId, sc);
						}
					}
				}
				return new Credential(sc.getClientId(), sc.getClientKey(), sc.getExpiredTs());
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				return null;
			}
		}

	}
	/**
	 * Same lookup order as ClientCredentialGenerator: the config server first, then local config
	 * when the server throws or the value is blank. Returns null when neither source has it.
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

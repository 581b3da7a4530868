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

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import uap.web.cache.CacheManager;
import uap.web.core.ContextHolder;

public class RestFulSecurityFilter implements Filter {

	private static final Logger logger = LoggerFactory
			.getLogger(RestFulSecurityFilter.class);
	private static final long DEFAULT_EXPIRED = 300000;

	public RestFulSecurityFilter() {

	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain filterChain) throws IOException, ServletException {
		if (request instanceof HttpServletRequest) {
			HttpServletRequest httpReq = (HttpServletRequest) request;
			String sign = httpReq.getHeader("sign");
			String appid = httpReq.getHeader("appId");
			sign = StringUtils.isEmpty(sign) ?  httpReq.getParameter("sign") : sign;
			appid = StringUtils.isEmpty(appid) ?  httpReq.getParameter("appId") : appid;
			if (sign == null || appid == null) {
				HttpServletResponse rp = (HttpServletResponse) response;
				rp.setStatus(400);
				rp.addHeader("restful validate error",
								" 400 , Method Not Allowed,please check restful called paramters ! ");
				rp.getWriter().write("Method Not Allowed,please check restful called paramters !");
				return;
			}
			String ts = httpReq.getParameter("ts");
			if (StringUtils.isNumeric(ts)) {
				long sendTs = Long.parseLong(ts);
				if (System.currentTimeMillis() - sendTs > DEFAULT_EXPIRED) {
					HttpServletResponse rp = (HttpServletResponse) response;
					rp.setStatus(400);
					rp.addHeader("restful validate error", " 400 , 请求超时");
					logger.error("restful 签名超超时");
					rp.getWriter().write("restful validate over time");
					return;
				}
			}
			
			boolean passed = validatorURL(httpReq);
			if(!passed){
				HttpServletResponse rp = (HttpServletResponse) response;
				rp.setStatus(400);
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
				if(httpReq.getMethod().endsWith("POST") || httpReq.getMethod().equals("PUT")){
					prop.setPostParamsStr(PostParamsHelper.genParamsStrByReqeust(httpReq));
					prop.setContentLength(httpReq.getContentLength());
				}  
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

	class RestServerVirifyFactory extends ServerVerifyFactory {
		private Logger log = LoggerFactory.getLogger(ServerVerifyFactory.class);

		@Override
		protected Credential genCredential(String appId) {
			try {
				ApplicationContext context = ContextHolder.getContext();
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

	}
}

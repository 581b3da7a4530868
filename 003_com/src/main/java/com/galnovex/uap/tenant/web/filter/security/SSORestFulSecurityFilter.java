/*
 * Servlet filter that lets an HTTP request through only if three checks pass in order: it has a
 * sign and an appId, a numeric ts parameter within five minutes of server time, and a signature
 * that verifies against the request URL. For POST requests the signature also covers the body
 * parameters and content length. Each failed check writes a 400 response and returns without
 * calling the chain, and non-HTTP requests pass unchecked. Credentials for verification come from
 * the inner factory, which looks in a cache keyed by appId before querying the pub_security_client
 * table.
 */
package com.galnovex.uap.tenant.web.filter.security;

import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.factory.ServerVerifyFactory;
import com.galnovex.iuap.security.rest.utils.PostParamsHelper;
import com.galnovex.iuap.security.rest.utils.SignPropGenerator;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import uap.web.cache.CacheManager;
import uap.web.core.ContextHolder;

/**
 * @description 接口安全过滤器
 * <p/>
 * 1. 请求时间戳超时校验
 * 2. appid请求签名校验
 */
public class SSORestFulSecurityFilter implements Filter {
    private static final Logger logger = LoggerFactory.getLogger(SSORestFulSecurityFilter.class);
    /**
     * Allowed clock skew for ts in milliseconds, 5 × 60 × 1000 = 300000, applied both to past and
     * to future timestamps.
     */
    private static final long DEFAULT_EXPIRED = 5 * 60 * 1000;

    public void init(FilterConfig filterConfig) throws ServletException {

    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        if (request instanceof HttpServletRequest) {
            // 强制转换
            HttpServletRequest httpReq = (HttpServletRequest) request;
            String sign = httpReq.getHeader("sign");
            String appid = httpReq.getHeader("appId");
            // 如果header中没有则从parameter中获取
            if (StringUtils.isEmpty(sign)) {
                sign = httpReq.getParameter("sign");
            }
            if (StringUtils.isEmpty(appid)) {
                appid = httpReq.getParameter("appId");
            }
            // Only a missing value is stopped here; an empty parameter value passes on and is
            // rejected later by validatorURL, which tests for emptiness.
            if (sign == null || appid == null) {
                HttpServletResponse rp = (HttpServletResponse) response;
                rp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                rp.addHeader("restful validate error", " 400 , Method Not Allowed,please check restful called paramters ! ");
                rp.getWriter().write("Method Not Allowed,please check restful called paramters !");
                return;
            }
            // 请求时间戳超时校验
            String ts = httpReq.getParameter("ts");
            // A request with no ts, or with a ts that is not a valid number, is rejected.
            boolean expired = true;
            if (StringUtils.isNumeric(ts)) {
                // In this commons-lang, isNumeric is true for the empty string and for digit
                // strings too long for a long, so parseLong can still throw and the catch keeps
                // such requests rejected.
                try {
                    // A ts from the future gives a negative age, which the lower bound limits in
                    // the same way as the upper.
                    long age = System.currentTimeMillis() - Long.parseLong(ts);
                    // A ts 300001 ms older or newer than the current time is rejected. One exactly
                    // 300000 ms away passes.
                    expired = age > DEFAULT_EXPIRED || age < -DEFAULT_EXPIRED;
                } catch (NumberFormatException e) {
                    expired = true;
                }
            }
            if (expired) {
                HttpServletResponse rp = (HttpServletResponse) response;
                rp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                rp.addHeader("restful validate error", " 400 , 请求超时");
                logger.error("restful 签名超超时");
                rp.getWriter().write("restful validate over time");
                return;
            }
            // Runs only after the timestamp check, so stale requests never reach the cache or the
            // database.
            boolean passed = validatorURL(httpReq);
            if (!passed) {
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

    public void destroy() {

    }

    /**
     * 校验url
     */
    public Boolean validatorURL(HttpServletRequest httpReq) {
        // Reads sign and appId again so the method can be used on its own, but appId prefers the
        // parameter over the header here, the opposite of doFilter.
        String sign = httpReq.getHeader("sign");
        if (StringUtils.isEmpty(sign)) {
            sign = httpReq.getParameter("sign");
        }
        String appid = httpReq.getParameter("appId");
        sign = StringUtils.isEmpty(sign) ? httpReq.getHeader("sign") : sign;
        appid = StringUtils.isEmpty(appid) ? httpReq.getHeader("appId") : appid;

        // Both values must be non-empty, otherwise the result is FALSE without any signature work.
        if (!StringUtils.isEmpty(sign) && !StringUtils.isEmpty(appid)) {
            try {
                // The signed text is the full request URL plus "?" and the query string when one
                // is present, so a client must sign exactly that form.
                String url = httpReq.getRequestURL().toString();
                if (StringUtils.isNotBlank(httpReq.getQueryString())) {
                    url = url + "?" + httpReq.getQueryString();
                }
                SignProp prop = SignPropGenerator.genSignProp(url);
                // Only for POST are the body parameters and content length added to what the
                // signature is checked against.
                if (httpReq.getMethod().endsWith("POST")) {
                    prop.setPostParamsStr(PostParamsHelper.genParamsStrByReqeust(httpReq));
                    prop.setContentLength(httpReq.getContentLength());
                }
                // A new factory is built for each request; its subclass provides the genCredential
                // lookup below.
                RestServerVirifyFactory factory = new RestServerVirifyFactory();
                return factory.getVerifier(appid).verify(sign, prop);

            } catch (UAPSecurityException e) {
                // Any failure during signing or verification is logged and falls through to FALSE,
                // so an error always rejects the request.
                logger.error("restful摘要计算失败!", e);
            } catch (Exception e) {
                logger.error("restful摘要计算失败!", e);
            }
        }
        return Boolean.FALSE;
    }

    class RestServerVirifyFactory extends ServerVerifyFactory {
        /**
         * Log entries are attributed to the parent factory class, not to this subclass.
         */
        private Logger log = LoggerFactory.getLogger(ServerVerifyFactory.class);

        @Override
        protected Credential genCredential(String appId) {
            try {
                ApplicationContext context = ContextHolder.getContext();
                CacheManager cacheManager = (CacheManager) context.getBean("cacheManager");
                // The cache key is "temp_sso_trust_" followed by the appId, and the same key is
                // used when storing the credential below.
                Credential redis_credential = (Credential) cacheManager.get("temp_sso_trust_" + appId);
                if (redis_credential != null) {
                    return redis_credential;
                }
                context.getBean("dataSource");
                JdbcTemplate jdbcTemplate = new JdbcTemplate((DataSource) context.getBean("dataSource"));
                // 查询具体credential信息
                String sql = " select * from pub_security_client where client_id = ? ";
                // queryForMap throws when no row or more than one row matches, and the catch below
                // then returns null.
                Map<String, Object> map = jdbcTemplate.queryForMap(sql, new Object[]{appId});
                String clientId = MapUtils.getString(map, "client_id");
                String clientKey = MapUtils.getString(map, "client_key");
                // expired_ts is passed into the credential as text and is not compared with the
                // current time here.
                String expiredTs = MapUtils.getString(map, "expired_ts");
                Credential credential = new Credential(clientId, clientKey, expiredTs);
                // 放入缓存
                cacheManager.setex("temp_sso_trust_" + appId, credential,3600);
                // The credential is cached with an expiry of 3600, so later requests for the same
                // appId skip the database until that entry is dropped.
                return credential;
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                // A null credential is returned for any failure, including an unknown appId.
                return null;
            }
        }
    }
}

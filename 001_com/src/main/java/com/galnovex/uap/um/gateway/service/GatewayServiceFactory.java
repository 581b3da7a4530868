/*
 * Builds an IGatewayService for a configured service id. Nothing is loaded when the service is
 * found. On each doService call the configured class is resolved, its method taking a Map is
 * invoked with the captured parameters, and the optional filter then converts the result.
 */
package com.galnovex.uap.um.gateway.service;

import com.galnovex.uap.um.gateway.exception.GatewayServiceException;
import com.galnovex.uap.um.gateway.xml.GatewayConfig;
import com.galnovex.uap.ump.util.UmpClassUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * 按应用的 gateway.xml 找到服务号对应的后台服务
 */
public class GatewayServiceFactory {

	/**
	 * 没有配置该服务号时返回 null
	 */
	@SuppressWarnings("rawtypes")
	public static IGatewayService findGatewayService(String appid, String serviceId, final Map paraMap) {
		final Map<String, String> cfg = GatewayConfig.get(appid).getService(serviceId);
		if (cfg == null) {
			return null;
		}
		return new IGatewayService() {
			public Object doService() {
				String clazz = cfg.get("class");
				// With no method attribute, a public method named doService(Map) is required.
				String methodName = cfg.get("method") == null ? "doService" : cfg.get("method");
				try {
					Class<?> c = UmpClassUtil.forName(clazz);
					Method m = c.getMethod(methodName, Map.class);
					// An instance is created only for a non-static method, which needs a public
					// no-argument constructor; a static method is invoked on null.
					Object target = Modifier.isStatic(m.getModifiers()) ? null : c.newInstance();
					Object result = m.invoke(target, paraMap);
					if (cfg.get("filter") != null) {
						// A new filter instance is created on every call.
						IGatewayFilter filter = (IGatewayFilter) UmpClassUtil.newInstance(cfg.get("filter"));
						result = filter.process(result);
					}
					return result;
				} catch (InvocationTargetException e) {
					Throwable t = e.getTargetException();
					// Runtime exceptions thrown by the service pass through unwrapped; checked
					// ones are wrapped with their cause.
					if (t instanceof RuntimeException) {
						throw (RuntimeException) t;
					}
					throw new GatewayServiceException("gateway service " + clazz + "." + methodName + " failed: " + t.getMessage(), t);
				} catch (ReflectiveOperationException e) {
					throw new GatewayServiceException("gateway service " + clazz + "." + methodName + " not found: " + e.getMessage(), e);
				}
			}
		};
	}
}

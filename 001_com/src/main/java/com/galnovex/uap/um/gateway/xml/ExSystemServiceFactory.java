/*
 * Looks up the file-service class configured for a named external system and returns a new
 * instance of it.
 */
package com.galnovex.uap.um.gateway.xml;

import com.galnovex.uap.ump.util.UmpClassUtil;

import java.util.Map;

/**
 * 应用配置的外部系统服务（gateway.xml 的 exsystem）
 */
public class ExSystemServiceFactory {

	/**
	 * 应用为外部系统 name 配置的附件服务实例，没有配置时返回 null
	 */
	public static Object getExFileService(String appid, String name) {
		Map<String, String> ex = GatewayConfig.get(appid).getExSystem(name);
		if (ex == null || ex.get("fileservice") == null) {
			return null;
		}
		// Each call creates a new instance; no instance is cached.
		return UmpClassUtil.newInstance(ex.get("fileservice"));
	}
}

package com.galnovex.uap.um.gateway.service;

/**
 * 后台业务系统的网关服务
 */
public interface IGatewayService {
	/**
	 * 执行服务，返回业务结果（List&lt;Map&gt;、UMResult 或以 toString 得到 JSON 的对象）
	 */
	Object doService();
}

/*
 * Converts a backend service result after each gateway call.
 */
package com.galnovex.uap.um.gateway.service;

import com.galnovex.uap.um.gateway.exception.GatewayServiceException;

/**
 * 网关服务结果过滤器：把后台结果转为返回给移动端的结果
 */
public interface IGatewayFilter {
	Object process(Object value) throws GatewayServiceException;
}

/*
 * Wraps calls to the workbench user service. Each static method looks up an endpoint URL from a
 * configuration key with CommonUtils.getUrl, then sends a signed request through SignUtils,
 * passing on the caller's parameters and prefix. Every method logs any exception and returns null
 * instead of throwing, so callers must check for null. The paged, by-ID and by-code lookups send a
 * signed GET, while the batch lookup sends a signed POST with separate query and body parameters.
 */
package com.galnovex.uap.wb.sdk;

import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.sign.SignUtils;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户管理相关的服务封装方法
 */
public class UserRestWithSign {

	/**
	 * Shared by all methods; failures are reported here rather than passed to the caller.
	 */
	private static final Logger log = LoggerFactory.getLogger(UserRestWithSign.class);

	/**
	 * 分页查询用户
	 * 
	 * @param params
	 * @param prefix
	 * @return 响应内容，异常时为 null
	 */
	public static String pagingList(Map<String, String> params,String prefix) {
		// Assigned only on success, because every failure path returns early.
		String result;
		try {
			String url = CommonUtils.getUrl("workbench.user.sign.pagingList.url");
			result = SignUtils.signGetWithParams(url, params, prefix);
		} catch (IOException e) {
			log.error("Workbench SDK user 请求路径异常：", e);
			return null;
		} catch (Exception e1) {
			log.error("Workbench SDK user 分页查询异常：", e1);
			return null;
		}
		return result;
	}

	/**
	 * 根据用户ID查询用户信息
	 * 
	 * @param params
	 * @param prefix
	 * @return 响应内容，异常时为 null
	 */
	public static String getById(Map<String, String> params,String prefix) {
		String result;
		try {
			String url = CommonUtils.getUrl("workbench.user.sign.getById.url");
			result = SignUtils.signGetWithParams(url, params, prefix);
		} catch (IOException e) {
			log.error("Workbench SDK user 请求路径异常：", e);
			return null;
		} catch (Exception e1) {
			log.error("workbench sdk user 根据ID查询用户异常：", e1);
			return null;
		}
		return result;
	}
	
	
	
	/**
	 * 根据用户Code查询用户信息
	 * @param params
	 * @param prefix
	 * @return 响应内容，异常时为 null
	 */
	public static String getByCode(Map<String, String> params,String prefix) {
		String result;
		try {
			String url = CommonUtils.getUrl("workbench.user.sign.getByCode.url");
			result = SignUtils.signGetWithParams(url, params, prefix);
		} catch (IOException e) {
			log.error("Workbench SDK user 请求路径异常：", e);
			return null;
		} catch (Exception e1) {
			log.error("workbench sdk user 根据ID查询用户异常：", e1);
			return null;
		}
		return result;
	}
	

	/**
	 * 根据用户ID批量查询
	 * 
	 * @param queryParams
	 * @param postParams
	 * @param prefix
	 * @return 响应内容，异常时为 null
	 */
	public static String getByIds(Map<String, String> queryParams, Map<String, String> postParams,String prefix) {
		String result;
		try {
			String url = CommonUtils.getUrl("workbench.user.sign.getByIds.url");
			// Unlike the GET methods there is no separate IOException branch, so any failure from
			// URL lookup or the request falls into the single catch below.
			result = SignUtils.singPost(url, queryParams, postParams, prefix);
		} catch (Exception e1) {
			log.error("workbench sdk user 根据ID批量查询用户异常：", e1);
			return null;
		}
		return result;
	}

}

package com.galnovex.uap.wb.service.auth;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.entity.management.WBUser;

import java.util.List;
import java.util.Map;

public interface IAuthorizationService {

	/**
	 * 获取权限表视图
	 * 
	 * @return
	 * @throws BusinessException
	 */
	Map<String, List<String>> getTenantAuthriationInfo(String authorUrl,
			boolean isLocale) throws BusinessException;

	/**
	 * 
	 * @param url
	 * @param islocale
	 * @return
	 * @throws BusinessException
	 * @throws UserCenterIntegException
	 */
	Map<String, String> getAllCheckingList(String url, boolean islocale)
			throws BusinessException, UserCenterIntegException;

	Map<String, App> getAuthAppMap(String tenantid, WBUser user,
			String managerUrl) throws BusinessException,
			UserCenterIntegException, Exception;

	Map<String, String> getAuthAppUrlMap(String userId, String accountId,
			boolean expired) throws BusinessException,
			UserCenterIntegException, Exception;


	/**
	 * The apps (by app code) granted to the user's roles, as the authorisation REST API checks them; each role's apps
	 * are cached per tenant and role until the program drops that entry or isUpdateCache forces a rebuild.
	 */
	Map<String, App> getAuthAppMap(String tenantId, String userId, boolean isUpdateCache) throws BusinessException;
}

/*
 * Declares the per-tenant authorization lookups a service must offer: authorization info as lists
 * per key, a checking list, the apps a user may use filtered by a check status, and app URLs per
 * user. Three methods take a cache flag, and all four may throw BusinessException.
 */
package com.galnovex.uap.wb.service.auth;

import com.galnovex.uap.app.entity.App;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.WBUser;

import java.util.List;
import java.util.Map;

public interface IAuthorizationService {
	
	Map<String,List<String>> getTenantAuthriationInfo(String tenantId,boolean isCache) throws BusinessException;
	
	Map<String,String> getAllCheckingList(String tenantId,boolean isCache) throws BusinessException,UserCenterIntegException;
	
	Map<String,App> getAuthAppMap(String tenantId,WBUser user,String checkStatus) throws BusinessException,UserCenterIntegException,Exception;
	
	Map<String,String> getAuthAppUrlMap(String tenantId,String userId,boolean isCache)  throws BusinessException,UserCenterIntegException,Exception;
}

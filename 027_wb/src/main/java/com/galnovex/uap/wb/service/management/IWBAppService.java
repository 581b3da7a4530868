/*
 * Declares app reads by id, tenant, keyword, area with group, and user, plus a delete by id.
 */
package com.galnovex.uap.wb.service.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.App;
import java.util.List;

/** Apps as the personal desktop reads them. */
public interface IWBAppService {
	App findById(String id) throws BusinessException;
	void delete(String id) throws BusinessException;
	List<App> getAppByTenantId(String tenantId) throws BusinessException;
	List<App> getAppByKeyword(String keyword) throws BusinessException;
	List<App> getAppByKeyword(String keyword, String groupId) throws BusinessException;
	List<App> getAppByAreaAndGroup(String areaId, String groupId) throws BusinessException;
	/**
	 * WBAppMgrServiceImpl reads this list once and leaves any app missing from it out of every
	 * group.
	 */
	List<App> queryDefaultAppByUser(String userId) throws BusinessException;
}

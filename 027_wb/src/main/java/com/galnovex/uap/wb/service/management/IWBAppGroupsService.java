/*
 * Declares group lookups by group id, by user and by tenant; WBAppMgrServiceImpl reads the by-user
 * list as the groups of its second pass.
 */
package com.galnovex.uap.wb.service.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBAppGroups;
import java.util.List;

/** App groups as the personal desktop reads them. */
public interface IWBAppGroupsService {
	WBAppGroups findByGroupId(String groupId) throws BusinessException;
	List<WBAppGroups> queryDefaultGroupByUser(String userId) throws BusinessException;
	List<WBAppGroups> queryGroupsByTenantId(String tenantId) throws BusinessException;
}

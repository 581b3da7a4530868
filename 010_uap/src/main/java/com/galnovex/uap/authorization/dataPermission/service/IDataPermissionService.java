/*
 * Service contract for data permission records. It offers bulk save, delete by an array of ids,
 * and a paged lookup by system, tenant, role and resource type code. It also offers lookups by
 * resource ids or by user.
 */
package com.galnovex.uap.authorization.dataPermission.service;

import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.service.IBaseService;

import java.util.List;

import org.springframework.data.domain.Page;

public interface IDataPermissionService extends IBaseService<DataPermission, String>{

	List<DataPermission> save(List<DataPermission> dataList);

	void delete(String[] ids);

	Page<DataPermission> queryDataPermissions(String sysId, String tenantId, String roleId, String resourcetypecode, int currentPage, int pageSize);

	List<DataPermission> findAllPermByByResourceIds(String[] resourceids, String sysId, String tenantId,
			String resourceTypeCode, String roleId);
	
	/**
	 * DataPermissionServiceImpl answers this from the cache first and falls back to the database.
	 */
	List<DataPermission> findPermsByUserIdAndResourceTypeCode(String userId, String resourceTypeCode, String sysId, String tenantId);
}

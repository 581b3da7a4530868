/*
 * Spring Data repository for data-permission rows; the derived finders match on resource type code
 * or on role id.
 */
package com.galnovex.uap.authorization.dataPermission.repository;

import com.galnovex.uap.ieop.security.entity.DataPermission;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface DataPermissionDao extends PagingAndSortingRepository<DataPermission, String>, JpaSpecificationExecutor<DataPermission>{
	/**
	 * Returns the highest id plus one; coalesce makes an empty table give 1.
	 */
	@Query("select coalesce(max(dp.id),0)+1 from DataPermission dp")
	long getNextId();
	
	List<DataPermission>  findByResourcetypecode(String resourceTypeCode);
	
	List<DataPermission>  findByRoleId(String roleId);
	
	/**
	 * Native query that binds the whole array into the IN list and sorts by type code, then by
	 * role.
	 */
	@Query(value="select  * from ieop_datapermission where id in ?1 ORDER BY  resourcetypecode,role_id ",nativeQuery=true)
	List<DataPermission>  findByIds(String[] ids);
}

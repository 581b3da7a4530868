/*
 * Declares the user group operations: lookups of UserGroup by all, id list, single id, keyword and
 * tenant, plus save, update and delete, each with a matching beforeSave or beforeUpdate hook for
 * the first two. Every method declares BusinessException.
 */
package com.galnovex.uap.wb.service.management.usergroup;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.usergroup.UserGroup;

import java.util.List;

/**
 * UserGroup Service
*/

public interface IUserGroupService {

	List<UserGroup> getAll() throws BusinessException;
	
	List<UserGroup> getByIds(List<String> ids) throws BusinessException;
	
	UserGroup findById(String id) throws BusinessException;
	
	List<UserGroup> findByKeyword(String keyword) throws BusinessException;
	
	List<UserGroup> listByTenantId(String tenantId) throws BusinessException;
	
	/**
	 * The hooks take the same bean as the save and update methods; any order between the hook and
	 * the write is set by the implementation.
	 */
	void beforeSave(UserGroup bean) throws BusinessException;
	
	void beforeUpdate(UserGroup bean) throws BusinessException;

	void saveEntity(UserGroup bean) throws BusinessException;

	void updateEntity(UserGroup bean) throws BusinessException;

	void deleteEntity(String id) throws BusinessException;
}

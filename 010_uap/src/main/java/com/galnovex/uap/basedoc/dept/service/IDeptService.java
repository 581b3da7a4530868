/*
 * Defines the department service contract: creating, updating and deleting Dept entities, and
 * looking them up by id, ids, code, parent, organization, inner-code prefix, attribute keyword, or
 * organization plus code and name filters.
 */
package com.galnovex.uap.basedoc.dept.service;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Dept;
import com.galnovex.uap.wb.lock.optimistic.WBOptimisticLockException;
import com.galnovex.uap.wb.lock.zookeeper.exception.DistributeLockException;

import java.util.List;
import java.util.Map;

public interface IDeptService {

	void create(Dept entity) throws BusinessException;
	String createWithPk(Dept entity) throws BusinessException;

	/**
	 * Update and delete also declare distributed-lock and optimistic-lock exceptions, so callers
	 * must handle contention failures as well as business errors.
	 */
	void update(Dept entity) throws BusinessException, DistributeLockException, WBOptimisticLockException;
	
	void delete(Dept entity) throws BusinessException, DistributeLockException, WBOptimisticLockException;
	
	void batchDelete(List<Dept> list) throws BusinessException;
	
	List<Dept> getAll() throws BusinessException;
	
	Dept getById(String id) throws BusinessException;

	List<Dept> getByIds(List<String> ids) throws BusinessException;
	
	/**
	 * Returns a single Dept for a code, whereas DeptDao's code lookup returns a list.
	 */
	Dept getByCode(String code)throws BusinessException;
	
	List<Dept> getByParentId(String parentId)throws BusinessException;

	List<Dept> getByOrganizationId(String orgId)throws BusinessException;

	List<Dept> getByOrganizationIds(List<String> orgIds)throws BusinessException;

	List<Dept> getByInnerCodeLike(String innerCode)throws BusinessException;
	
	/**
	 * Also declares NoSuchFieldException alongside BusinessException, so callers must handle both.
	 */
	List<Dept> likeSearch(String attribute,String keyword) throws BusinessException, NoSuchFieldException;

	List<Dept> getByOrganizationIdAndParams(
			String organizationId,Map<String, String> params
			) throws BusinessException;
}

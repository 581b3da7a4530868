/*
 * Declares creation, change, removal and lookup of Dept records. update and delete also throw
 * DistributeLockException and WBOptimisticLockException, so callers must handle a lock failure
 * apart from a business error. create and batchDelete declare only BusinessException. Lookups run
 * by id, code, parent, organization or inner code.
 */
package com.galnovex.uap.wb.service.org;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Dept;
import com.galnovex.uap.wb.lock.optimistic.WBOptimisticLockException;
import com.galnovex.uap.wb.lock.zookeeper.exception.DistributeLockException;

import java.util.List;

/**
 * 部门信息Service接口
 *
 */
public interface IDeptService {
	public void create(Dept dept) throws BusinessException;

	public void update(Dept dept) throws BusinessException, DistributeLockException, WBOptimisticLockException;

	public void delete(Dept dept) throws BusinessException, DistributeLockException, WBOptimisticLockException;

	public void batchDelete(List<Dept> deptList) throws BusinessException;

	public List<Dept> getAll() throws BusinessException;

	public Dept getById(String id) throws BusinessException;

	public List<Dept> getByIds(List<String> ids) throws BusinessException;

	public Dept getByCode(String code) throws BusinessException;

	public List<Dept> getByParentId(String parentId) throws BusinessException;

	/**
	 * Returns the departments of one organization; the plural form below takes a list of
	 * organization ids.
	 */
	public List<Dept> getByOrganizationId(String organizationId) throws BusinessException;

	public List<Dept> getByOrganizationIds(List<String> organizationIds) throws BusinessException;

	public List<Dept> getByInnerCodeLike(String innerCode) throws BusinessException;

	/**
	 * Besides BusinessException, callers must also catch the checked NoSuchFieldException.
	 */
	public List<Dept> likeSearch(String attribute, String keyword) throws BusinessException, NoSuchFieldException;
}

/*
 * Declares creation, change, removal and lookup of Organization records, plus checks for the
 * departments under an organization. update and delete also throw DistributeLockException and
 * WBOptimisticLockException, so callers must handle a lock failure apart from a business error.
 */
package com.galnovex.uap.wb.service.org;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Dept;
import com.galnovex.uap.wb.entity.org.Organization;
import com.galnovex.uap.wb.lock.optimistic.WBOptimisticLockException;
import com.galnovex.uap.wb.lock.zookeeper.exception.DistributeLockException;

import java.util.List;

/**
 * 机构信息Service接口
 *
 */
public interface IOrganizationService {
	public void create(Organization organization) throws BusinessException;

	/**
	 * Unlike IDeptService.update, this returns an Organization.
	 */
	public Organization update(Organization organization) throws BusinessException, DistributeLockException, WBOptimisticLockException;

	/**
	 * 删除机构
	 * @param org
	 * @throws BusinessException
	 * @throws DistributeLockException
	 * @throws WBOptimisticLockException
	 */
	public void delete(Organization org) throws BusinessException, DistributeLockException, WBOptimisticLockException;
	
	public List<Organization> getAll() throws BusinessException;
	
	public Organization getByCode(String code) throws BusinessException;
	
	public Organization getById(String id) throws BusinessException;
	
	/**
	 * Unlike the other lookups here, this one takes a tenantId as well as the ids.
	 */
	public List<Organization> getByIds(String tenantId, List<String> ids) throws BusinessException;
	
	public List<Organization> getByParentId(String parentId) throws BusinessException;
	
	public List<Organization> getByInnerCodeLike(String innerCode) throws BusinessException;
	
	/**
	 * Both likeSearch overloads declare the checked NoSuchFieldException.
	 */
	public List<Organization> likeSearch(String attribute, String keyword) throws BusinessException, NoSuchFieldException;
	
	/**
	 * This overload matches the keyword against several attributes instead of one.
	 */
	public List<Organization> likeSearch(String[] attrs , String keyword) throws BusinessException, NoSuchFieldException;
	
	/**
	 * Returns the department list itself; isHasDeptChild below gives only a yes/no answer.
	 */
	public List<Dept> hasDeptChild(String organizationId) throws BusinessException;
	
	public boolean isHasDeptChild(String organizationId) throws BusinessException ;
}

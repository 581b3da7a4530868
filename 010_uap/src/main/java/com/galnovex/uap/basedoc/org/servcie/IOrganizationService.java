/*
 * Declares the organization service contract: create, update and delete operations, lookups by
 * code, id, parent and inner code, fuzzy search on named attributes, checks for departments
 * beneath an organization, and a tree listing by level. Update and delete may also fail with
 * distributed-lock or optimistic-lock exceptions as well as business errors.
 */
package com.galnovex.uap.basedoc.org.servcie;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Dept;
import com.galnovex.uap.wb.entity.org.Organization;
import com.galnovex.uap.wb.lock.optimistic.WBOptimisticLockException;
import com.galnovex.uap.wb.lock.zookeeper.exception.DistributeLockException;

import java.util.List;

public interface IOrganizationService {
	void create(Organization entity) throws BusinessException;

	String createWithPk(Organization entity) throws BusinessException;

	void update(Organization entity) throws BusinessException, DistributeLockException, WBOptimisticLockException;

	void delete(Organization entity) throws BusinessException, DistributeLockException, WBOptimisticLockException;

	List<Organization> getAll() throws BusinessException;

	Organization getByCode(String code) throws BusinessException;

	Organization getById(String id) throws BusinessException;

	List<Organization> getByIds(String tenantId, List<String> ids) throws BusinessException;

	List<Organization> getByParentId(String parentId) throws BusinessException;

	List<Organization> getByParentIdRef(String parentId) throws BusinessException;

	List<Organization> getByInnerCodeLike(String innerCode) throws BusinessException;

	/**
	 * The attribute must name a field of Organization, or NoSuchFieldException is thrown.
	 */
	List<Organization> likeSearch(String attribute, String keyword)
			throws BusinessException, NoSuchFieldException;

	/**
	 * Every attribute in the array must name a field of Organization before any search runs.
	 */
	List<Organization> likeSearch(String[] attrs, String keyword)
			throws BusinessException, NoSuchFieldException;

	List<Dept> hasDeptChild(String id) throws BusinessException;

	boolean isHasDeptChild(String id) throws BusinessException;

	List<Organization> treeListBylevel(String parentId);
}

/*
 * Declares role operations: design role listing, layout lookup by role code and tenant, paged
 * WBRole listing with a Specification built from a query map, lookups of Role by ids, tenant,
 * active flag and code, create, update, delete and cache cleaning. Most methods declare
 * BusinessException; the paging and cache methods declare Exception, and findByActive and
 * buildPageRequest declare none.
 */
package com.galnovex.uap.wb.service.pubservice;

import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.extend.WBRole;

import iuap.portal.entity.LayoutVO;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

public interface IWBPubRoleService {

	List<Map<String, Object>> getDesignRoleList() throws BusinessException;
	
	LayoutVO getExitLayout(String roleCode, String tenantId) throws BusinessException;
	
	Page<WBRole> listRolePage(Map<String, Object> quertParams, PageRequest pageRequest) throws Exception;
	
	Specification<WBRole> getSpecification(Map<String, Object> quertParam) throws Exception;

	List<Role> findByIds(List<String> ids) throws BusinessException;

	List<Role> findByTenandId(String tenantId) throws BusinessException;

	List<WBRole> findByTenandIdAndKeyword(String tenandId,String keyword) throws BusinessException;

	Role saveEntity(Role role) throws BusinessException;

	void updateRole(Role role) throws BusinessException;

	void deleteById(String id) throws BusinessException;

	List<Role> findByActive(String active);

	@Deprecated
	List<Role> findByCode(String code) throws BusinessException;

	Role findById(String id) throws BusinessException;

	PageRequest buildPageRequest(int pageNumber, int pagzSize, String searchKey);
	
	/**
	 * This overload names the tenant explicitly, while the one below takes only the role id.
	 */
	void cleanRoleCache(String roleId, String tenantId) throws Exception;

	/**
	 * Clears the role's app caches for the current user and every holder of the role.
	 */
	void cleanRoleCache(String pkRole) throws Exception;

	List<Role> findByCodeByTenantId(String code) throws BusinessException;
}

/*
 * Service for a tenant's roles: listing by tenant, paging with search filters, and saving or
 * deleting by role id. save gives a new role an id, while updateRole saves the entity as given.
 */
package com.galnovex.uap.tenant.service.impl;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;

import com.galnovex.uap.tenant.entity.TenantRole;
import com.galnovex.uap.tenant.repository.TenantRoleDao;
import com.galnovex.uap.tenant.service.itf.ITenantRoleService;
import com.galnovex.uap.tenant.utils.IDGenerator;

/**
 * 租户角色service
 */
@Service
public class TenantRoleServiceImpl implements ITenantRoleService {

	@Autowired
	private TenantRoleDao tenantRoleDao;

	@Override
	public List<TenantRole> findAllroles(String tenant) throws Exception {
		// The argument is a tenant id, matched against the role's tenant id.
		return tenantRoleDao.findBytenantId(tenant);
	}

	@Override
	@Transactional
	public void save(TenantRole role) throws Exception {
		// A role without an id gets a generated one. updateRole does not do this, so it expects
		// the id to be set already.
		if (StringUtils.isBlank(role.getRoleId())) {
			role.setRoleId(IDGenerator.generate());
		}
		tenantRoleDao.save(role);
	}

	@Override
	@Transactional
	public void deleteRole(String roleId) throws Exception {
		tenantRoleDao.delete(roleId);
	}

	@Override
	public TenantRole findByRoleId(String roleId) throws Exception {
		return tenantRoleDao.findByRoleId(roleId);
	}

	@Override
	@Transactional
	public void updateRole(TenantRole tenantRole) throws Exception {
		tenantRoleDao.save(tenantRole);
	}

	@Override
	public Page<TenantRole> getGoodsPage(Map<String, Object> searchParams, PageRequest pageRequest) {
		Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
		// Search keys follow SearchFilter's OPERATOR_field form and are combined into one
		// specification for the paged query.
		return tenantRoleDao.findAll(DynamicSpecifications.bySearchFilter(filters.values(), TenantRole.class), pageRequest);
	}
}

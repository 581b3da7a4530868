/*
 * Spring service for Role records that sends every query and write through the RoleDao returned by
 * getJpaRepository. Paged searches combine a filter-map specification with a PageRequest from
 * buildPageRequest. Save, update and delete call protected before and after hooks around the
 * repository call, and only beforeSave does any work.
 */
package com.galnovex.uap.ieop.security.service.impl;

import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.ieop.security.repository.RoleDao;
import com.galnovex.uap.ieop.security.service.IRoleService;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;

@Service
public class RoleService implements IRoleService{
	/**
	 * Every method reads this field through getJpaRepository, so replacing it with
	 * setJpaRepository or overriding the getter redirects every call in this class.
	 */
	@Autowired
	protected RoleDao jpaRepository;

	@Override
	public Role findById(String id) {
		return getJpaRepository().findOne(id);
	}

	@Override
	@Deprecated
	public List<Role> findByName(String roleName) {
		return getJpaRepository().findByRoleName(roleName);
	}

	@Override
	@Deprecated
	public List<Role> findByCode(String roleCode) {
		return getJpaRepository().findByRole_code(roleCode);
	}

	@Override
	public List<Role> findByActive(String isactive) {
		return getJpaRepository().findByIsActive(isactive);
	}

	@Override
	public void deleteById(String id) {
		// Both hooks are empty here and run in this fixed order around the delete, so only a
		// subclass override gives them any effect.
		beforeDelete(id);
		getJpaRepository().delete(id);
		afterDelete(id);
		
	}

	@Override
	@Transactional
	public Role saveEntity(Role entity) throws Exception {
		// beforeSave must run before the repository save so that a new role already has its id and
		// creation date when it is stored; the method returns the repository's result, while
		// afterSave receives the argument.
		this.beforeSave(entity);
		Role role=getJpaRepository().save(entity);
		this.afterSave(entity);
		return role;
	}
	
	@Override
	public Page<Role> getRolePage(
			Map<String, Object> searchParams, PageRequest pageRequest) {
		Specification<Role> spec = buildSpecification(searchParams);
		return getJpaRepository().findAll(spec, pageRequest);
	}

	@Override
	public Specification<Role> buildSpecification(
			Map<String, Object> searchParams) {
		Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
		return DynamicSpecifications.bySearchFilter(
				filters.values(), Role.class);
	}

	protected void beforeSave(Role entity) {
		// Only a role without an id counts as new; it gets a random UUID with the dashes removed
		// (32 hex characters) and the current time as its create date, while roles that already
		// have an id are left unchanged.
		if (entity.getId() == null) {
			entity.setId(UUID.randomUUID().toString().replaceAll("-", "")
					.toString());
			entity.setCreateDate(new Timestamp(System.currentTimeMillis()));
		}
	};

	protected void afterSave(Role entity) {

	}

	protected void beforeDelete(String id) {

	}

	protected void afterDelete(String id) {

	}
	
	protected void beforeUpdate(Role entity) {};
	
	protected void afterUpdate(Role entity) {};

	protected RoleDao getJpaRepository() {
		return jpaRepository;
	}

	protected void setJpaRepository(RoleDao jpaRepository) {
		this.jpaRepository = jpaRepository;
	}

	@Override
	public List<Role> findByTenandId(String tenantId) {
		return getJpaRepository().findByTenandId(tenantId);
	}

	@Override
	public List<Role> findByIds(List<String> ids) {
		return (List<Role>) getJpaRepository().findAll(ids);
	}

	@Override
	public void updateRole(Role role) throws Exception {
		// Unlike saveEntity, this path skips beforeSave, so a role passed with a null id gets no
		// generated id or create date here.
		beforeUpdate(role);
		getJpaRepository().save(role);
		afterUpdate(role);
	}

	@Override
	public PageRequest buildPageRequest(int pageNumber, int pagzSize,
			String sortType) {
		Sort sort = null;
		// Example: buildPageRequest(3, 20, "roleName") gives page index 2 of size 20, sorted by
		// roleName ascending; auto sorts by createDate, and a blank or null sortType leaves the
		// sort null.
		if ("auto".equals(sortType)) {
			sort = new Sort(Sort.Direction.ASC, "createDate");
		} else if (!StringUtils.isBlank(sortType)) {
			sort = new Sort(Sort.Direction.ASC, sortType);
		}
		return new PageRequest(pageNumber - 1, pagzSize, sort);
	}

	@Override
	public List<Role> findRolesByUserId(String userId) {
		return getJpaRepository().findRolesByUserId(userId);
	}

	public List<Role> findByName(String roleName, String tenantId) {
		return getJpaRepository().findByRoleName(roleName, tenantId);
	}

	public List<Role> findByCode(String roleCode, String tenantId) {
		return getJpaRepository().findByRole_code(roleCode, tenantId);}
	}

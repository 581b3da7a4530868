/*
 * Manages user-role link rows: lookups by user or role, paged search from a search-parameter map,
 * and batch creation and deletion. Lookups by user or role id and paged search use the JPA
 * repository. The list queries and the batch writes go through the JDBC DAO. Batch creation calls
 * beforeSave itself on each row, because the JDBC DAO write does not pass through the inherited
 * save.
 */
package com.galnovex.uap.ieop.security.service.impl;

import com.galnovex.uap.ieop.security.entity.ExtUserRole;
import com.galnovex.uap.ieop.security.repository.ExtUserRoleDao;
import com.galnovex.uap.ieop.security.repository.jdbc.ExtUserRoleJdbcDao;
import com.galnovex.uap.ieop.security.service.IExtUserRoleService;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;

@Service
public class ExtUserRoleService extends BaseServiceImpl<ExtUserRole,String> implements IExtUserRoleService {

	@Autowired
	protected ExtUserRoleDao jpaRepository;

	@Autowired
	protected ExtUserRoleJdbcDao userRoleDAO;

	@Override
	public List<ExtUserRole> findAllRoleByUserId(String userId) {
		// Queries the JPA repository, while getUserRoleList and getUserByUserList below query the
		// JDBC DAO.
		return getJpaRepository().findByUserID(userId);
	}

	@Override
	public List<ExtUserRole> findAllUserByRoleId(String roleId) {
		return getJpaRepository().findByRoleID(roleId);
	}


	@Override
	public Page<ExtUserRole> getUserRolePage(Map<String, Object> searchParams, PageRequest pageRequest) {
		// Keys in searchParams follow the operator and field format that SearchFilter.parse
		// expects, and the repository applies the resulting specification together with the page
		// request.
		Specification<ExtUserRole> spec = buildSpecification(searchParams);
		return jpaRepository.findAll(spec, pageRequest);
	}

	/**
	 * 创建动态查询条件组合.
	 */
	@Override
	public Specification<ExtUserRole> buildSpecification(Map<String, Object> searchParams) {
		Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
		return DynamicSpecifications.bySearchFilter(filters.values(), ExtUserRole.class);
	}

	@Override
	protected void beforeSave(ExtUserRole entity){
		if(entity.getId() == null ){
            entity.setId(UUID.randomUUID().toString().replaceAll("-", "").toString());
		}
	}
	@Override
	protected ExtUserRoleDao getJpaRepository() {
		return jpaRepository;
	}

	protected void setJpaRepository(ExtUserRoleDao jpaRepository) {
		this.jpaRepository = jpaRepository;
	}

	@Override
	public List<ExtUserRole> getUserRoleList(String roleId) {
		return userRoleDAO.queryUsersByRoleId(roleId);
	}

	@Override
	public List<ExtUserRole> getUserByUserList(String userId) {
		return userRoleDAO.queryUsersByUserId(userId);
	}

	@Override
	@Transactional
	public List<ExtUserRole> deleteAll(List<ExtUserRole> entitys) {
		// Removal goes through the JDBC DAO, so no delete hooks run for these rows, and the same
		// list is returned.
		userRoleDAO.batchDelete(entitys);
		return entitys;
	}

	@Override
	@Transactional
	public List<ExtUserRole> createUserRoleBatch(List<ExtUserRole> entitys) {
		// Ids must be assigned here because batchSave is outside the hooked save path; rows that
		// already have an id keep it.
		for (ExtUserRole entity : entitys) {
			beforeSave(entity);
		}
		userRoleDAO.batchSave(entitys);
		return entitys;
	}


}

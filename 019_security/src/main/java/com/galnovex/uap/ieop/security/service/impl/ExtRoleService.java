/*
 * Role service offering lookups by name, code and active flag, direct deletes, and paged search
 * built from a map of search parameters. saveEntity assigns a missing id and writes straight to
 * the repository without the hooks. The inherited save instead runs beforeSave, which also stamps
 * new roles with a creation date from the shared clock. The class's own repository field is
 * returned by getJpaRepository, so the inherited methods use it too.
 */
package com.galnovex.uap.ieop.security.service.impl;

import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.ieop.security.repository.ExtRoleDao;
import com.galnovex.uap.ieop.security.service.IExtRoleService;

import java.sql.Timestamp;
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
public class ExtRoleService extends BaseServiceImpl<Role,String> implements IExtRoleService {

	@Autowired
	protected ExtRoleDao jpaRepository;

	@Override
	public Role findById(String id) {
		return jpaRepository.findOne(id);
	}


	@Override
	public List<Role> findByName(String roleName) {
		return jpaRepository.findByRoleName(roleName);
	}

	@Override
	public List<Role> findByCode(String roleCode) {
		return jpaRepository.findByRole_code(roleCode);
	}

	@Override
	public List<Role> findByActive(String isactive) {
		return jpaRepository.findByIsActive(isactive);
	}

	@Transactional
	@Override
	public void deleteById(String id) {
		// Goes straight to the repository, so unlike the inherited delete no hooks run and nothing
		// is logged here.
		jpaRepository.delete(id);
	}

	@Transactional
	@Override
	public  List<Role> deleteAll(List<Role> roles) {
		// Deletes the given entities in one repository call and returns the same list it received.
		jpaRepository.delete(roles);
		return roles;
	}

	@Transactional
	@Override
	public Role saveEntity(Role role) throws Exception {
        // Unlike beforeSave, this path sets no creation date.
        if(role.getId() == null ){
            role.setId(UUID.randomUUID().toString().replaceAll("-","").toString());
        }
		return jpaRepository.save(role);
	}

	@Override
	public Page<Role> getRolePage(Map<String, Object> searchParams, PageRequest pageRequest) {
		Specification<Role> spec = buildSpecification(searchParams);
		return jpaRepository.findAll(spec, pageRequest);
	}

	/**
	 * 创建动态查询条件组合.
	 */
	@Override
	public Specification<Role> buildSpecification(Map<String, Object> searchParams) {
		// SearchFilter.parse reads each key as an operator and field pair, for example
		// EQ_roleName, and DynamicSpecifications combines the resulting filters into one
		// specification for Role.
		Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
		return DynamicSpecifications.bySearchFilter(filters.values(), Role.class);
	}

	@Override
	protected void beforeSave(Role entity) {
		if (entity.getId() == null) {
			entity.setId(UUID.randomUUID().toString().replaceAll("-", "").toString());
			// The creation date is set only when the id is missing, so saving a role that already
			// has an id leaves its date as it was.
			entity.setCreateDate(new Timestamp(clock.getCurrentDate().getTime()));

		}
	}
	@Override
	protected ExtRoleDao getJpaRepository() {
		return jpaRepository;
	}

	protected void setJpaRepository(ExtRoleDao jpaRepository) {
		this.jpaRepository = jpaRepository;
	}

	@Override
	public List<Role> queryByUserID(String userid) throws Exception {
		return null;
	}

}

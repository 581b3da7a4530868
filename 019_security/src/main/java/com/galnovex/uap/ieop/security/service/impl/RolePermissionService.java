/*
 * Manages links between roles and permissions: plain queries go to a JDBC DAO, and paged searches
 * go to the JPA repository through a SearchFilter specification. It groups a user's permissions by
 * permission type. As an alternative it stages them in a temp table, whose name the caller must
 * later pass to dropTempTableAllPermWithTypeUserId. New links get a 32-character UUID id before
 * saving, and after each save the cached string permissions for the link's tenant, system and role
 * code are cleared.
 */
package com.galnovex.uap.ieop.security.service.impl;

import com.galnovex.iuap.iweb.exception.BusinessException;
import com.galnovex.uap.ieop.security.cache.RbacCacheManager;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.ieop.security.repository.RoleFuncDao;
import com.galnovex.uap.ieop.security.repository.jdbc.RoleFuncJdbcDao;
import com.galnovex.uap.ieop.security.service.IRolePermissionService;
import com.galnovex.uap.ieop.security.service.IUserRoleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;

public class RolePermissionService extends
		BaseServiceImpl<RolePermission, String> implements IRolePermissionService {

	private static Logger logger = LoggerFactory.getLogger(RolePermissionService.class);
	@Autowired
	protected RoleFuncDao jpaRepository;
	@Autowired
	private RoleFuncJdbcDao roleFuncdao;
	@Autowired
	private IUserRoleService userRoleService;
	
	
	@Override
	public List<RolePermission> findAllRoleByFuncId(String funcId) {
		return roleFuncdao.findByFuncID(funcId);
	}

	@Override
	public List<RolePermission> findAllFuncByRoleId(String roleId) {
		return roleFuncdao.findByRoleId(roleId);
	}

	@Override
	public List<RolePermission> findAllFuncByUserId(String UserId) {
		return roleFuncdao.findAllFuncByUserId(UserId);
	}	
	
	@Override
	public List<RolePermission> findAllFuncByUserIdAndType(String UserId,
			String type) {
		return roleFuncdao.findAllFuncByUserIdAndType(UserId, type);
	}

	@Override
	public Page<RolePermission> getRoleFuncPage(
			Map<String, Object> searchParams, PageRequest pageRequest) {
		Specification<RolePermission> spec = buildSpecification(searchParams);
		return jpaRepository.findAll(spec, pageRequest);
	}
	
	/**
	 * Uses the same OPERATOR_property key parsing as FunctionService, applied to RolePermission.
	 */
	@Override
	public Specification<RolePermission> buildSpecification(Map<String, Object> searchParams) {

		Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
		return DynamicSpecifications
				.bySearchFilter(filters.values(), RolePermission.class);
	}

	@Override
	public Map<String,List<RolePermission>> findAllPermWithTypeByUserId(String UserId) {
		List<RolePermission> funcInUser =roleFuncdao.findAllFuncByUserId(UserId);
		Map<String,List<RolePermission>> permissions = new HashMap<>();
		for(RolePermission perm : funcInUser){
			List<RolePermission> typePermissions = permissions.get(perm.getPermissionType());
			if(typePermissions == null){
				typePermissions = new ArrayList<RolePermission>();
				permissions.put(perm.getPermissionType(), typePermissions);
			}
			typePermissions.add(perm);
		}
		return permissions;
	}

	@Override
	protected void beforeSave(RolePermission entity) {
		// Existing ids are kept, and unlike FunctionService no creation date is set.
		if (entity.getId() == null) {
			entity.setId(UUID.randomUUID().toString().replaceAll("-", "").toString());
		}
	}

	protected RoleFuncJdbcDao getRoleFuncdao() {
		return roleFuncdao;
	}

	protected void setRoleFuncdao(RoleFuncJdbcDao roleFuncdao) {
		this.roleFuncdao = roleFuncdao;
	}

	@Override
	protected RoleFuncDao getJpaRepository() {
		return jpaRepository;
	}

	protected void setJpaRepository(RoleFuncDao jpaRepository) {
		this.jpaRepository = jpaRepository;
	}
	
	@Override
	protected void afterSave(RolePermission entity) throws BusinessException {
		// The base hook runs first. A failure while clearing the cache is logged and rethrown as
		// BusinessException, so the caller learns the cached permissions may be stale.
		super.afterSave(entity);		
		try {
			RbacCacheManager.getInstance().clearStringPermission(entity.getTenantId(), entity.getSysId(), entity.getRoleCode());
		} catch (Exception e) {
			logger.error("更新缓存发生失败", e);
			throw new BusinessException("更新缓存发生失败" + e.getMessage());
		}
	}

	@Override
	public String findAllPermWithTypeUserIdByTempTable(String userId) {
		String tempTableName = "";
		// A failed create is tried once more and a second failure propagates, so the empty initial
		// name is never returned.
		try{
			tempTableName = roleFuncdao.createTempTableIeopRolePermission();
		}catch(Exception e){
			tempTableName = roleFuncdao.createTempTableIeopRolePermission();
		}
		// The user's resource ids are inserted into the new table, and its name is returned so the
		// caller can read the table and drop it afterwards.
		roleFuncdao.insertTempTableAllResIdsByUserId(tempTableName, userId);		
		return tempTableName;
	}

	@Override
	public void dropTempTableAllPermWithTypeUserId(String tempTableName) {
		roleFuncdao.dropTempTableIeopRolePermission(tempTableName);
	}
	
	
	
	
}

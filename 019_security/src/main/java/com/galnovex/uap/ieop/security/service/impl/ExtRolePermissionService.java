/*
 * Replaces a role's function and action permissions in bulk and then clears the role's cached
 * permission strings. Each batch method deletes the role's existing rows of that kind and builds
 * one RolePermission per supplied function or activity. It then assigns missing ids, saves and
 * flushes, and finally calls afterSave with a new, unsaved record carrying the current tenant,
 * system, role id and role code. afterSave uses only the tenant, system and role code to clear the
 * cache. The query methods delegate to the JDBC DAO.
 */
package com.galnovex.uap.ieop.security.service.impl;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.iweb.exception.BusinessException;
import com.galnovex.uap.ieop.security.cache.RbacCacheManager;
import com.galnovex.uap.ieop.security.entity.ExtFunction;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.ieop.security.repository.RoleFuncDao;
import com.galnovex.uap.ieop.security.repository.jdbc.ExtRoleFuncJdbcDao;
import com.galnovex.uap.ieop.security.service.IExtRolePermissionService;
import com.galnovex.uap.ieop.security.service.IUserRoleService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ExtRolePermissionService extends BaseServiceImpl<RolePermission, String> implements IExtRolePermissionService {
	/**
	 * Hides the base field; getJpaRepository below returns this one, so the inherited CRUD methods
	 * also run against it.
	 */
	@Autowired
	protected RoleFuncDao jpaRepository;
	/**
	 * Used for lookups and the query methods, while all writes here go through the JPA repository.
	 */
	@Autowired
	private ExtRoleFuncJdbcDao roleFuncdao;
	@Autowired
	private IUserRoleService userRoleService;

	@Override
	protected RoleFuncDao getJpaRepository() {
		return jpaRepository;
	}

	protected void setJpaRepository(RoleFuncDao jpaRepository) {
		this.jpaRepository = jpaRepository;
	}

	@Override
	@Transactional
	public void createFuncPermissionBatch(List<ExtFunction> datas, String roleId, String rolecode) throws Exception{
		List<RolePermission> entitys = new ArrayList<>();
		// Only rows of type "func" are fetched for removal, and the new rows below are written
		// with that same type string, so the two must stay equal.
		List<RolePermission> rps = roleFuncdao.findByRoleIdAndType(roleId,"func");
		if (!rps.isEmpty()) {
			jpaRepository.delete(rps);
		}

		// Permission id and code come from each function, and tenant and system also come from
		// each function rather than from the current invocation.
		for (ExtFunction func : datas) {
			RolePermission rp = new RolePermission();
			rp.setPermissionId(func.getId());
			rp.setPermissionCode(func.getFuncCode());
			rp.setPermissionType("func");
			rp.setRoleId(roleId);
			rp.setRoleCode(rolecode);
			rp.setTenantId(func.getTenantId());
			rp.setSysId(func.getSysId());
			entitys.add(rp);
		}
		// With a List argument this resolves to the List overload declared in this class, which
		// gives each row without an id a new one.
		beforeBatchSave(entitys);
		jpaRepository.save(entitys);
		// Flush sends the pending deletes and inserts to the database now, so a constraint failure
		// surfaces before the cache is cleared.
		jpaRepository.flush();
		// This record is never saved; it only carries what afterSave needs for the cache key, so
		// the cache is cleared even when datas is empty.
		RolePermission rp = new RolePermission();
		rp.setTenantId(InvocationInfoProxy.getTenantid());
		rp.setSysId(InvocationInfoProxy.getSysid());
		rp.setRoleId(roleId);
		rp.setRoleCode(rolecode);
		afterSave(rp);
	}

	@Override
	@Transactional
	public void createActivityPermissionBatch(List<FunctionActivity> datas, String roleId, String rolecode,String funcId) throws Exception {
		List<RolePermission> entitys = new ArrayList<>();
		// Existing rows are selected by both role id and function id before being deleted.
		List<RolePermission> rps = roleFuncdao.findRolePermActionByRoleIdAndFuncId(roleId,funcId);
		if (!rps.isEmpty()) {
			jpaRepository.delete(rps);
		}

		for (FunctionActivity action : datas) {
			RolePermission rp = new RolePermission();
			rp.setPermissionId(action.getId());
			// Action rows store the activity URL as their permission code.
			rp.setPermissionCode(action.getActivityUrl());
			rp.setPermissionType("action");
			rp.setRoleId(roleId);
			rp.setRoleCode(rolecode);
			rp.setTenantId(action.getTenantId());
			rp.setSysId(action.getSysId());
			entitys.add(rp);
		}
		beforeBatchSave(entitys);
		jpaRepository.save(entitys);
		jpaRepository.flush();
		RolePermission rp = new RolePermission();
		rp.setTenantId(InvocationInfoProxy.getTenantid());
		rp.setSysId(InvocationInfoProxy.getSysid());
		rp.setRoleId(roleId);
		rp.setRoleCode(rolecode);
		afterSave(rp);
	}

	@Override
	public List<String> queryHasPermissionFuncActivity(String roleid,String funcid) throws Exception{
		return roleFuncdao.findActionByRoleIdAndFuncId(roleid,funcid);
	}

	@Override
	public List<ExtFunction> queryHasPermissionFunction(String roleid) throws Exception {
		return roleFuncdao.findAllFuncByRoleId(roleid);
	}

	@Override
	protected void beforeSave(RolePermission entity) {
		// A new id is a random UUID with its dashes removed, giving 32 hex characters. An id the
		// caller already set is kept.
		if (entity.getId() == null) {
            entity.setId(UUID.randomUUID().toString().replaceAll("-","").toString());
		}
	}
	/**
	 * Overloads the inherited Iterable hook and is the version chosen when a List is passed, as in
	 * both batch methods here.
	 */
	protected void beforeBatchSave(List<RolePermission> entitys) {
		for (RolePermission rp : entitys) {
			if (rp.getId() == null) {
				rp.setId(UUID.randomUUID().toString().replaceAll("-", "").toString());
			}
		}
	}

	@Override
	public Page<RolePermission> getRoleFuncPage(Map<String, Object> searchParams, PageRequest pageRequest) throws Exception {
		return null;
	}

	@Override
	protected void afterSave(RolePermission entity) throws BusinessException {
		super.afterSave(entity);
		// A cache failure is rethrown as BusinessException. When reached through the inherited
		// save(), the base class logs it and rethrows it.
		try {
			// Only tenant, system and role code reach the cache, so a partly filled record is
			// enough.
			RbacCacheManager.getInstance().clearStringPermission(entity.getTenantId(), entity.getSysId(), entity.getRoleCode());
		} catch (Exception e) {
			logger.error("更新缓存发生失败", e);
			throw new BusinessException("更新缓存发生失败" + e.getMessage());
		}
	}

	/**
	 * Uses only the first row's tenant, system and role code. An empty list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	protected void afterBatchSave(List<RolePermission> entitys) throws BusinessException {
		afterSave(entitys.get(0));
	}
}

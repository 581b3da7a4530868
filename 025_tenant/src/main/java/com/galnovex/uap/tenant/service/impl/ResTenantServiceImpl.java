/*
 * Reads and writes whether an application needs a tenant, as one ResTenant row per application
 * code.
 */
package com.galnovex.uap.tenant.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.galnovex.uap.tenant.entity.ResTenant;
import com.galnovex.uap.tenant.repository.ResTenantDao;
import com.galnovex.uap.tenant.service.itf.IResTenantService;

/**
 * 应用是否需要租户service
 */
@Service
public class ResTenantServiceImpl implements IResTenantService {

	@Autowired
	private ResTenantDao resTenantDao;

	/** 2: no such application, 1: needs a tenant, 0: does not. */
	@Override
	public int isNeedTenant(String resCode) {
		// A null code skips the query and counts as unknown.
		ResTenant rt = resCode == null ? null : resTenantDao.findByResCode(resCode);
		return rt == null ? 2 : rt.getNeedTenant();
	}

	@Override
	@Transactional
	public ResTenant addResTenant(String resCode, boolean isNeedTenant) {
		ResTenant rt = new ResTenant();
		rt.setResCode(resCode);
		// The flag is stored as 1 or 0.
		rt.setNeedTenant(isNeedTenant ? 1 : 0);
		return resTenantDao.save(rt);
	}

	@Override
	@Transactional
	public void changeIsNeedTenant(String resCode, boolean isNeedTenant) {
		// Inserts a row when none exists for the code; otherwise updates the flag in place.
		if (resTenantDao.findByResCode(resCode) == null) {
			addResTenant(resCode, isNeedTenant);
		} else {
			resTenantDao.changeIsNeedTenant(resCode, isNeedTenant ? 1 : 0);
		}
	}
}

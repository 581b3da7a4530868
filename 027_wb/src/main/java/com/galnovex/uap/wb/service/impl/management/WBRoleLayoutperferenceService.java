/*
 * Thin service over the role layout preference DAO. Saving fills in a missing id and tenant and
 * stamps the creation time, while updates, lookups by role code or view id, and deletes pass
 * straight to the DAO.
 */
package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBRoleLayoutperference;
import com.galnovex.uap.wb.repository.management.WBRoleLayoutperferenceDao;
import com.galnovex.uap.wb.service.impl.BaseServiceImpl;
import com.galnovex.uap.wb.service.management.IWBRoleLayouperferenceService;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WBRoleLayoutperferenceService extends BaseServiceImpl<WBRoleLayoutperference, String> implements IWBRoleLayouperferenceService{

	@Autowired
	private WBRoleLayoutperferenceDao dao;

	public WBRoleLayoutperferenceDao getDao() {
		return dao;
	}

	public void setDao(WBRoleLayoutperferenceDao dao) {
		this.dao = dao;
	}

	@Override
	public WBRoleLayoutperference saveEntity(WBRoleLayoutperference rl) {
		// Only a null id is replaced; any given id, even a blank one, is kept.
		if (rl.getId() == null) {
			rl.setId(CommonUtils.getEntityId());
		}
		// A caller-supplied tenant id is kept; only a null one takes the current tenant.
		if(rl.getTenantId() == null) {
			rl.setTenantId(CommonUtils.getTenantId());
		}
		
		// Stamped on every call, even when the entity already has an id, so saving an existing row
		// overwrites its createtime.
		rl.setCreatetime(new Timestamp(new Date().getTime()));
		return this.getDao().save(rl);
	}

	@Override
	public WBRoleLayoutperference updateEntity(WBRoleLayoutperference rl) {
		// No defaults are applied: id, tenant and createtime are saved as the caller left them.
		return this.getDao().save(rl);
	}

	@Override
	public WBRoleLayoutperference findLayoutperferenceByRolecode(String rolecode) {
		return this.getDao().findLayoutperferenceByRolecode(rolecode);
	}

	@Override
	public WBRoleLayoutperference findLayoutperferenceByViewId(String viewId) throws BusinessException {
		return this.getDao().findLayoutperferenceByViewId(viewId);
	}

	@Override
	public List<WBRoleLayoutperference> findLayoutperferenceByRolecodes(List<String> roleCodes) throws BusinessException {

		return this.getDao().findLayoutperferenceByRolecodes(roleCodes);
	}

	@Override
	public List<String> findLayoutIdsByRoleCodes(List<String> roleCodes) throws BusinessException {
		// Null or empty role codes return a new empty list without querying, so callers can
		// iterate the result directly.
		if(roleCodes!=null && !roleCodes.isEmpty()) {
			return this.getDao().findLayoutIdsByRoleCodes(roleCodes);
		}else {			
			return new ArrayList<String>();
		}
	}
	
	@Override
	public void deleteById(String id) throws BusinessException {
		this.getDao().delete(id);
	}

}

/*
 * Stores and looks up role-to-layout preference rows through WBRoleLayoutperferenceDao. Each
 * lookup passes the current tenant id and system code from CommonUtils to the repository, so its
 * results are scoped to both. Deletion checks that the row belongs to the current tenant before
 * removing it.
 */
package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBRoleLayoutperference;
import com.galnovex.uap.wb.repository.management.WBRoleLayoutperferenceDao;
import com.galnovex.uap.wb.service.impl.BaseServiceImpl;
import com.galnovex.uap.wb.service.management.IWBRoleLayouperferenceService;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 角色-布局关联.服务service实现
 */
@Service
public class WBRoleLayoutperferenceService extends BaseServiceImpl<WBRoleLayoutperference, String> implements IWBRoleLayouperferenceService {

    @Autowired
    private WBRoleLayoutperferenceDao  dao;
    
    public WBRoleLayoutperferenceDao getDao() {
		return dao;
	}

	public void setDao(WBRoleLayoutperferenceDao dao) {
		this.dao = dao;
	}

	@Override
    public WBRoleLayoutperference saveEntity(WBRoleLayoutperference rl) {
        if(rl.getId()==null){
            rl.setId(CommonUtils.getEntityId());
        }
        if(rl.getTenantId() == null){
        	rl.setTenantId(CommonUtils.getTenantId());
        }
        rl.setCreatetime(new Timestamp(new Date().getTime()));
        return getDao().save(rl);
    }



    @Override
    public WBRoleLayoutperference updateEntity(WBRoleLayoutperference rl)  {
        return getDao().save(rl);
    }

    @Override
    public WBRoleLayoutperference findLayoutperferenceByRolecode(String rolecode) {
        return getDao().findLayoutperferenceByRolecode(rolecode,CommonUtils.getTenantId(),CommonUtils.getSysCode());
    }

	@Override
	public WBRoleLayoutperference findLayoutperferenceByViewId(String viewId) throws BusinessException {
		return getDao().findLayoutperferenceByViewId(viewId,CommonUtils.getTenantId(),CommonUtils.getSysCode());
	}

	@Override
	public List<WBRoleLayoutperference> findLayoutperferenceByRolecodes(List<String> roleCodes) throws BusinessException {
		
		return  getDao().findLayoutperferenceByRolecodes(roleCodes,CommonUtils.getTenantId(),CommonUtils.getSysCode());
	}

	@Override
	public List<String> findLayoutIdsByRoleCodes(List<String> roleCodes) throws BusinessException {
		if(roleCodes!=null && !roleCodes.isEmpty()){
			return getDao().findLayoutIdsByRoleCodes(roleCodes, CommonUtils.getTenantId(),CommonUtils.getSysCode());
		}
		return Collections.emptyList();
	}


	@Override
	public void deleteById(String id) throws BusinessException {
		WBRoleLayoutperference rl = getDao().findOne(id);
		if(rl != null && StringUtils.equals(rl.getTenantId(), CommonUtils.getTenantId())){
			getDao().delete(rl);
		}
		
	}

}

package com.galnovex.uap.wb.service.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBAppAreas;
import java.util.List;

/** App areas as the personal desktop reads them. */
public interface IWBAppAreasService {
	List<WBAppAreas> findAreasByTenantId(String tenantId) throws BusinessException;
	List<WBAppAreas> queryDefaultAppAreaByUser(String userId) throws BusinessException;
}

package com.galnovex.uap.wb.service.pubservice;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.process.model.WBAppsVal;
import java.util.List;

/** The apps of a user, grouped, for the desktop layout. */
public interface IWBAppMgrService {
	List<WBAppsVal> queryUserApps(String userId) throws BusinessException;
}

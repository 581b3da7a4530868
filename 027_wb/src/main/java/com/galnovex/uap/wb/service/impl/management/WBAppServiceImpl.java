/*
 * Serves app lookups from two DAOs. AppDao handles single apps, deletion and a user's authorised
 * apps; the JDBC DAO handles keyword, area and group queries. The tenant listing runs its own SQL
 * through the JDBC DAO's template.
 */
package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.repository.jdbc.management.WBQueryLittleAppJdbcDao;
import com.galnovex.uap.wb.repository.management.AppDao;
import com.galnovex.uap.wb.service.management.IWBAppService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Apps as the personal desktop and the system-app pages read them: by id, tenant, keyword, area and group, and the
 * apps a user holds through the permissions of his roles.
 */
public class WBAppServiceImpl implements IWBAppService {

	@Autowired
	private AppDao appDao;
	@Autowired
	private WBQueryLittleAppJdbcDao appJdbcDao;

	@Override
	public App findById(String id) throws BusinessException {
		return appDao.findOne(id);
	}

	@Override
	@Transactional
	public void delete(String id) throws BusinessException {
		appDao.delete(id);
	}

	@Override
	public List<App> getAppByTenantId(String tenantId) throws BusinessException {
		// BeanPropertyRowMapper fills App properties from columns by name, matching underscores to
		// camel case (tenant_id to tenantId) and ignoring unmatched columns. Rows come back in
		// app_index order.
		return appJdbcDao.getJdbcTemplate().query("select * from wb_app_apps where tenant_id = ? order by app_index",
				new Object[] { tenantId }, org.springframework.jdbc.core.BeanPropertyRowMapper.newInstance(App.class));
	}

	@Override
	public List<App> getAppByKeyword(String keyword) throws BusinessException {
		return appJdbcDao.getAppByKeyword(keyword);
	}

	@Override
	public List<App> getAppByKeyword(String keyword, String groupId) throws BusinessException {
		return appJdbcDao.getAppByKeyword(keyword, groupId);
	}

	@Override
	public List<App> getAppByAreaAndGroup(String areaId, String groupId) throws BusinessException {
		return appJdbcDao.getAppListByAreaAndGroup(areaId, groupId);
	}

	@Override
	public List<App> queryDefaultAppByUser(String userId) throws BusinessException {
		// The desktop services in this module call this method to decide which apps, groups and
		// areas a user may see or place.
		return appDao.getAuthSysAppsByUser(userId);
	}
}

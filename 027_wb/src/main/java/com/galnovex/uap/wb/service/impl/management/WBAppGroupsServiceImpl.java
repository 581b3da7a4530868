/*
 * Finds app groups by id or by tenant. It also derives a user's groups from the apps the app
 * service returns for that user: their group ids are collected without repeats, and each group is
 * loaded.
 */
package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.entity.management.WBAppGroups;
import com.galnovex.uap.wb.repository.management.WBAppGroupsDao;
import com.galnovex.uap.wb.service.management.IWBAppGroupsService;
import com.galnovex.uap.wb.service.management.IWBAppService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/** App groups of the personal desktop: the groups of a tenant, and those holding the apps a user may use. */
public class WBAppGroupsServiceImpl implements IWBAppGroupsService {

	@Autowired
	private WBAppGroupsDao appGroupsDao;
	@Autowired
	private IWBAppService appService;

	@Override
	public WBAppGroups findByGroupId(String groupId) throws BusinessException {
		return appGroupsDao.findByGroupId(groupId);
	}

	@Override
	public List<WBAppGroups> queryDefaultGroupByUser(String userId) throws BusinessException {
		// Groups come out in the order their first app appears. For example, apps in groups g1,
		// g2, g1 give g1, g2.
		Set<String> groupIds = new LinkedHashSet<String>();
		for (App app : appService.queryDefaultAppByUser(userId)) {
			if (app.getGroupId() != null) {
				groupIds.add(app.getGroupId());
			}
		}
		List<WBAppGroups> groups = new ArrayList<WBAppGroups>();
		for (String groupId : groupIds) {
			WBAppGroups group = appGroupsDao.findByGroupId(groupId);
			// Group ids with no stored group are left out.
			if (group != null) {
				groups.add(group);
			}
		}
		return groups;
	}

	@Override
	public List<WBAppGroups> queryGroupsByTenantId(String tenantId) throws BusinessException {
		return appGroupsDao.findByTenantId(tenantId);
	}
}

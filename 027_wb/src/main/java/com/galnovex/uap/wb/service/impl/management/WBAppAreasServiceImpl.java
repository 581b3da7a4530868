/*
 * Lists app areas, either all of a tenant's areas from the DAO or the areas reached from a user.
 * For a user, the groups service returns the user's groups, their area ids are collected, and each
 * area is loaded by id.
 */
package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBAppAreas;
import com.galnovex.uap.wb.entity.management.WBAppGroups;
import com.galnovex.uap.wb.repository.management.WBAppAreasDao;
import com.galnovex.uap.wb.service.management.IWBAppAreasService;
import com.galnovex.uap.wb.service.management.IWBAppGroupsService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/** App areas of the personal desktop: the enabled areas of a tenant, and those holding a user's app groups. */
public class WBAppAreasServiceImpl implements IWBAppAreasService {

	@Autowired
	private WBAppAreasDao appAreasDao;
	@Autowired
	private IWBAppGroupsService appGroupsService;

	@Override
	public List<WBAppAreas> findAreasByTenantId(String tenantId) throws BusinessException {
		return appAreasDao.findAreasTenantId(tenantId);
	}

	@Override
	public List<WBAppAreas> queryDefaultAppAreaByUser(String userId) throws BusinessException {
		// LinkedHashSet drops repeated area ids and keeps first-seen order, so each area appears
		// once, in group order.
		Set<String> areaIds = new LinkedHashSet<String>();
		for (WBAppGroups group : appGroupsService.queryDefaultGroupByUser(userId)) {
			if (group.getAreaId() != null) {
				areaIds.add(group.getAreaId());
			}
		}
		List<WBAppAreas> areas = new ArrayList<WBAppAreas>();
		for (String areaId : areaIds) {
			WBAppAreas area = appAreasDao.findAreasByAreaId(areaId);
			// Area ids with no stored area are skipped without an error.
			if (area != null) {
				areas.add(area);
			}
		}
		return areas;
	}
}

/*
 * Creates and renames a user's desktop groups and builds the JSON card of an app the user holds. A
 * new group's name and index are derived from the user's existing groups as the DAO returns them,
 * and its tenant comes from CommonUtils. getMessage searches only the app service's list for the
 * user, so any other app is refused.
 */
package com.galnovex.uap.wb.service.impl.application;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.application.WBUserApp;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.repository.application.WBUserAppDao;
import com.galnovex.uap.wb.service.application.ApLayoutAdapterService;
import com.galnovex.uap.wb.service.management.IWBAppService;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.util.List;
import java.util.UUID;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/** The personal desktop's own groups: new groups at the end of the user's list, renaming, and an app's card data. */
public class ApLayoutAdapterServiceImpl implements ApLayoutAdapterService {

	@Autowired
	private WBUserAppDao userAppDao;
	@Autowired
	private IWBAppService appService;

	@Override
	@Transactional
	public String addGroups(String userId, String groupId) throws BusinessException {
		if (StringUtils.isBlank(userId)) {
			throw new BusinessException("no user");
		}
		List<WBUserApp> groups = userAppDao.findByUserId(userId);
		WBUserApp group = new WBUserApp();
		group.setId(UUID.randomUUID().toString());
		group.setUserId(userId);
		// A blank group id is replaced by a random UUID. The method returns this group id, not the
		// row id.
		group.setGroupId(StringUtils.isBlank(groupId) ? UUID.randomUUID().toString() : groupId);
		// The name counts existing groups, so a user with two groups gets "group3".
		group.setGroupName("group" + (groups.size() + 1));
		// The index follows the last group in the DAO's list, so it depends on that list's order.
		// For example, a last index of 5 gives 6, and an empty list starts at 1.
		group.setGroupIndex(groups.isEmpty() ? 1 : groups.get(groups.size() - 1).getGroupIndex() + 1);
		group.setTenantId(CommonUtils.getTenantId());
		userAppDao.save(group);
		return group.getGroupId();
	}

	@Override
	public String getMessage(String userId, String appId) throws BusinessException {
		for (App app : appService.queryDefaultAppByUser(userId)) {
			// A null appId matches no app and ends in the exception.
			if (app.getId().equals(appId)) {
				JSONObject cell = new JSONObject();
				cell.put("appId", app.getId());
				cell.put("appCode", app.getAppCode());
				cell.put("appName", app.getAppName());
				cell.put("url", app.getUrl());
				return cell.toString();
			}
		}
		throw new BusinessException("user " + userId + " holds no app " + appId);
	}

	@Override
	@Transactional
	public void updateGroupName(String id, String name) throws BusinessException {
		// Looks the group up by group id alone, without the user.
		WBUserApp group = userAppDao.findByGroupId(id);
		if (group == null) {
			throw new BusinessException("no group " + id);
		}
		group.setGroupName(name);
		userAppDao.save(group);
	}
}

/*
 * Edits a user's desktop groups. Each operation first resolves the group by user and group id,
 * throwing BusinessException when none is found, and then reads or changes the group's app
 * entries. Adding checks for an entry with the same name, then looks the app up among the apps the
 * app service returns for the user, and appends it at the next index. Reading a group filters its
 * entries against that same list. Deleting a group removes its entries before the group row.
 */
package com.galnovex.uap.wb.service.impl.application;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.application.WBUserApp;
import com.galnovex.uap.wb.entity.application.WBUserAppApp;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.repository.application.WBUserAppAppDao;
import com.galnovex.uap.wb.repository.application.WBUserAppDao;
import com.galnovex.uap.wb.service.application.ApEditGroupsService;
import com.galnovex.uap.wb.service.management.IWBAppService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * A user's own app groups on the personal desktop (wb_user_app) and the apps placed in them (wb_user_app_app, by
 * app name): only apps the user holds through his roles can be placed.
 */
public class ApEditGroupsServiceImpl implements ApEditGroupsService {

	@Autowired
	private WBUserAppDao userAppDao;
	@Autowired
	private WBUserAppAppDao userAppAppDao;
	@Autowired
	private IWBAppService appService;

	@Override
	public List<Object> getAppsByUser(String userId) throws BusinessException {
		// Copies the app service's list into a new List<Object> to match the interface's return
		// type.
		return new ArrayList<Object>(appService.queryDefaultAppByUser(userId));
	}

	@Override
	@Transactional
	public Boolean addApp(String userId, String groupId, String appName) throws BusinessException {
		WBUserApp group = group(userId, groupId);
		// A duplicate name returns false without an error. The lookup key is the group's row id,
		// not the groupId argument.
		if (userAppAppDao.findUserAppByAidAndAname(group.getId(), appName) != null) {
			return false;
		}
		// Throws when the user holds no app with that name, so nothing is saved.
		App app = authorisedApp(userId, appName);
		WBUserAppApp entry = new WBUserAppApp();
		entry.setId(UUID.randomUUID().toString());
		entry.setUserAppId(group.getId());
		entry.setAppId(app.getId());
		entry.setAppName(appName);
		// The index is the group's current entry count plus one. For example, a group with 3
		// entries gives index 4.
		entry.setAppIndex(userAppAppDao.findByUserAppId(group.getId()).size() + 1);
		userAppAppDao.save(entry);
		return true;
	}

	@Override
	@Transactional
	public void deleApp(String userId, String groupId, String appName) throws BusinessException {
		// Searches by app name only within the caller's own group. A group id the user does not
		// own is already rejected by group().
		WBUserAppApp entry = userAppAppDao.findUserAppByAidAndAname(group(userId, groupId).getId(), appName);
		if (entry == null) {
			throw new BusinessException("app " + appName + " is not in the group");
		}
		userAppAppDao.delete(entry);
	}

	@Override
	public Map<String, Object> resetGroup(String userId, String groupId) throws BusinessException {
		WBUserApp group = group(userId, groupId);
		List<App> authorised = appService.queryDefaultAppByUser(userId);
		List<App> apps = new ArrayList<App>();
		// Keeps entry order and drops entries whose app the user no longer holds. The nested loop
		// costs entries times authorised apps.
		for (WBUserAppApp entry : userAppAppDao.findByUserAppId(group.getId())) {
			for (App app : authorised) {
				if (app.getId().equals(entry.getAppId())) {
					apps.add(app);
				}
			}
		}
		// LinkedHashMap keeps insertion order, so iteration yields groupId, groupName, then apps.
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("groupId", group.getGroupId());
		data.put("groupName", group.getGroupName());
		data.put("apps", apps);
		return data;
	}

	@Override
	@Transactional
	public void deleteGroup(String userId, String groupId) throws BusinessException {
		WBUserApp group = group(userId, groupId);
		// Entries are removed first so that no entry row is left behind for the deleted group.
		for (WBUserAppApp entry : userAppAppDao.findByUserAppId(group.getId())) {
			userAppAppDao.delete(entry);
		}
		userAppDao.delete(group);
	}

	private WBUserApp group(String userId, String groupId) throws BusinessException {
		WBUserApp group = userAppDao.findByUserAndGroup(userId, groupId);
		if (group == null) {
			throw new BusinessException("no group " + groupId + " of user " + userId);
		}
		return group;
	}

	private App authorisedApp(String userId, String appName) throws BusinessException {
		for (App app : appService.queryDefaultAppByUser(userId)) {
			// The app name must match exactly, case included. A null name matches nothing and
			// falls through to the exception.
			if (appName != null && appName.equals(app.getAppName())) {
				return app;
			}
		}
		throw new BusinessException("user " + userId + " holds no app " + appName);
	}
}

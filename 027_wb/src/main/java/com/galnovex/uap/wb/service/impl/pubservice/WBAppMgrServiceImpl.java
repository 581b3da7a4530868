/*
 * Builds a user's desktop app list by joining the apps the user holds with two kinds of groups.
 * The held apps are read once and filter both passes, so no group in the result can show an app
 * outside that list. Personal groups come first, each with its app entries looked up by the group
 * row's id. Default groups follow, each collecting the held apps whose group id matches its own.
 */
package com.galnovex.uap.wb.service.impl.pubservice;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.application.WBUserApp;
import com.galnovex.uap.wb.entity.application.WBUserAppApp;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.entity.management.WBAppGroups;
import com.galnovex.uap.wb.process.model.WBAppsVal;
import com.galnovex.uap.wb.repository.application.WBUserAppAppDao;
import com.galnovex.uap.wb.repository.application.WBUserAppDao;
import com.galnovex.uap.wb.service.management.IWBAppGroupsService;
import com.galnovex.uap.wb.service.management.IWBAppService;
import com.galnovex.uap.wb.service.pubservice.IWBAppMgrService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The apps of a user, grouped for the desktop layout: the user's own groups (wb_user_app) with the apps placed in
 * them that he still holds, then the app groups of the apps he holds (isDefault "1").
 */
public class WBAppMgrServiceImpl implements IWBAppMgrService {

	@Autowired
	private WBUserAppDao userAppDao;
	@Autowired
	private WBUserAppAppDao userAppAppDao;
	@Autowired
	private IWBAppService appService;
	@Autowired
	private IWBAppGroupsService appGroupsService;

	@Override
	public List<WBAppsVal> queryUserApps(String userId) throws BusinessException {
		List<WBAppsVal> results = new ArrayList<WBAppsVal>();
		// A null user returns an empty list before any service or repository call.
		if (userId == null) {
			return results;
		}
		List<App> authorised = appService.queryDefaultAppByUser(userId);
		for (WBUserApp group : userAppDao.findByUserId(userId)) {
			List<App> apps = new ArrayList<App>();
			// Entries keep repository order; with held apps A and B and entries A and C, the group
			// gets only A.
			for (WBUserAppApp entry : userAppAppDao.findByUserAppId(group.getId())) {
				for (App app : authorised) {
					if (app.getId().equals(entry.getAppId())) {
						apps.add(app);
					}
				}
			}
			// The Integer index becomes text by concatenation, so a null index turns into "null".
			results.add(new WBAppsVal(group.getGroupName(), group.getGroupIndex() + "", group.getGroupId(), "0", apps));
		}
		for (WBAppGroups group : appGroupsService.queryDefaultGroupByUser(userId)) {
			List<App> apps = new ArrayList<App>();
			for (App app : authorised) {
				if (group.getId().equals(app.getGroupId())) {
					apps.add(app);
				}
			}
			results.add(new WBAppsVal(group.getName(), group.getGroupIndex() + "", group.getId(), "1", apps));
		}
		return results;
	}
}

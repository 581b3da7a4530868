/*
 * Manages applications and their sub-resources. Plain reads go to the repository AuthResDao, while
 * joined views such as AuthInfo and AppDTO come from AuthJdbcDao. Adding or editing an application
 * also writes its group link through IResGroupService and its needs-tenant flag through
 * IResTenantService. saveEntity fills missing fields before an insert, and both updateRes methods
 * copy only non-null fields onto a loaded record. Write methods are transactional, so calls into
 * the two other services join the same transaction.
 */
package com.galnovex.uap.tenant.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.galnovex.uap.tenant.dto.AppDTO;
import com.galnovex.uap.tenant.entity.AuthRes;
import com.galnovex.uap.tenant.repository.AuthJdbcDao;
import com.galnovex.uap.tenant.repository.AuthResDao;
import com.galnovex.uap.tenant.service.itf.IAuthResService;
import com.galnovex.uap.tenant.service.itf.IResGroupService;
import com.galnovex.uap.tenant.service.itf.IResTenantService;
import com.galnovex.uap.tenant.utils.AuthInfo;
import com.galnovex.uap.tenant.utils.DateUtils;
import com.galnovex.uap.tenant.utils.IDGenerator;

/**
 * 应用（资源）service
 */
@Service
public class AuthResServiceImpl implements IAuthResService {

	@Autowired
	private AuthResDao authResDao;

	@Autowired
	private AuthJdbcDao authJdbcDao;

	@Autowired
	private IResGroupService resGroupService;

	@Autowired
	private IResTenantService resTenantService;

	@Override
	public AuthRes getAuthResById(String id) {
		// A null id returns null without touching the DAO.
		return id == null ? null : authResDao.findOne(id);
	}

	@Override
	@Transactional
	public void deleteById(String id) {
		authResDao.delete(id);
	}

	@Override
	@Transactional
	public AuthRes saveEntity(AuthRes authRes) {
		// Blank covers null, empty and spaces only; any of these gets a freshly generated id.
		if (StringUtils.isBlank(authRes.getResId())) {
			authRes.setResId(IDGenerator.generate());
		}
		// A null parent makes the resource a top-level application.
		if (authRes.getParentResId() == null) {
			authRes.setParentResId("-1");
		}
		if (authRes.getTypeId() == null) {
			authRes.setTypeId("0");
		}
		// A null createDate marks a new record, which gets the current time and isactive 1. A
		// record that already has a date keeps its isactive unchanged.
		if (authRes.getCreateDate() == null) {
			authRes.setCreateDate(DateUtils.getCurrectTime());
			authRes.setIsactive(1);
		}
		return authResDao.save(authRes);
	}

	@Override
	public List<AuthRes> findAll() {
		return (List<AuthRes>) authResDao.findAll();
	}

	@Override
	public List<AuthRes> getAuthResByTenantId(String tenantId) throws Exception {
		return authResDao.getAuthInTenant(tenantId);
	}

	@Override
	public List<AuthInfo> getAuthInfo(String tenantId) throws Exception {
		// The same DAO call as the two-argument form, with systemId null.
		return authJdbcDao.getAuthInfo(tenantId, null);
	}

	@Override
	public List<AuthInfo> getAuthInfo(String tenantId, String systemId) {
		return authJdbcDao.getAuthInfo(tenantId, systemId);
	}

	@Override
	public List<AuthInfo> getUserAuthInfo(String userId) {
		return authJdbcDao.getUserAuthInfo(userId);
	}

	@Override
	public String getResCode(String resId) {
		// A null id and an unknown id both give null.
		AuthRes res = getAuthResById(resId);
		return res == null ? null : res.getResCode();
	}

	@Override
	public String getResId(String resCode) {
		AuthRes res = authResDao.findByResCode(resCode);
		return res == null ? null : res.getResId();
	}

	@Override
	public Map<String, String> getResIdToCodeMap() {
		Map<String, String> map = new HashMap<String, String>();
		// Only top-level rows with parent -1 are mapped; sub-resources are left out.
		for (AuthRes res : authResDao.findByParentResId("-1")) {
			map.put(res.getResId(), res.getResCode());
		}
		return map;
	}

	@Override
	public Map<String, String> getResCodeToIdMap() {
		Map<String, String> map = new HashMap<String, String>();
		// Codes become the keys, so if two applications share a code, only the one read last is
		// kept.
		for (AuthRes res : authResDao.findByParentResId("-1")) {
			map.put(res.getResCode(), res.getResId());
		}
		return map;
	}

	@Override
	public boolean isResCodeValid(String resCode) {
		// A blank code returns false before any query.
		return StringUtils.isNotBlank(resCode) && authResDao.findByResCode(resCode) != null;
	}

	@Override
	public List<AuthRes> getAuthResByCode(String[] resCodes) {
		return authResDao.findByResCode(resCodes);
	}

	@Override
	public List<AuthRes> getResByGroupCode(String groupCode) {
		return authResDao.getResByGroupCode(groupCode);
	}

	@Override
	@Transactional
	public AuthRes addRes(AppDTO app) {
		// Saved first, so defaults are filled in and the saved code is what the group and tenant
		// records refer to.
		AuthRes res = saveEntity(app.getAuthRes());
		// No group link is made for a blank group code, but the needs-tenant record is always
		// written.
		if (StringUtils.isNotBlank(app.getGroupCode())) {
			resGroupService.addResGroup(res.getResCode(), app.getGroupCode(), app.getIsAutoOpen());
		}
		resTenantService.addResTenant(res.getResCode(), app.isNeedTenant());
		return res;
	}

	@Override
	@Transactional
	public AuthRes updateRes(AuthRes oldRes, AuthRes newRes) {
		// Null means leave unchanged, but an empty string overwrites. Code, type, parent and dates
		// are never changed here.
		if (newRes.getResName() != null) {
			oldRes.setResName(newRes.getResName());
		}
		if (newRes.getBrief() != null) {
			oldRes.setBrief(newRes.getBrief());
		}
		if (newRes.getDetail() != null) {
			oldRes.setDetail(newRes.getDetail());
		}
		if (newRes.getIcon() != null) {
			oldRes.setIcon(newRes.getIcon());
		}
		// Saves oldRes, the object carrying the merged values; newRes is only read.
		return authResDao.save(oldRes);
	}

	@Override
	public boolean isExist(String resCode) {
		return authResDao.isExist(resCode);
	}

	@Override
	public AppDTO getAppDTO(String authResId) {
		return authJdbcDao.getAppDTO(authResId);
	}

	@Override
	@Transactional
	public AppDTO updateRes(AuthRes res, AppDTO oldApp, AppDTO newApp) {
		AuthRes saved = updateRes(res, newApp.getAuthRes());
		// A null oldApp forces both flags to be written; otherwise each flag is written only when
		// it changed. For example, auto-open true before and false now calls ChangeAutoOpen with
		// false.
		if (oldApp == null || oldApp.getIsAutoOpen() != newApp.getIsAutoOpen()) {
			resGroupService.ChangeAutoOpen(saved.getResCode(), newApp.getIsAutoOpen());
		}
		if (oldApp == null || oldApp.isNeedTenant() != newApp.isNeedTenant()) {
			resTenantService.changeIsNeedTenant(saved.getResCode(), newApp.isNeedTenant());
		}
		// Reads the application back through the JDBC DAO, so the answer reflects the stored
		// state.
		return getAppDTO(saved.getResId());
	}

	@Override
	public AppDTO getAppExtraInfo(String resId) {
		// Uses the DAO overload with false, whereas getAppDTO uses the one-argument form.
		return authJdbcDao.getAppDTO(resId, false);
	}
}

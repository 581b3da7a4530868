/*
 * Service for the applications a tenant has bought (TenantRes rows linking a tenant to an
 * AuthRes). It saves purchases with generated ids, pages and lists them, and enriches pages with
 * the resource details. buyApp is the main write path: it creates a purchase lasting BUY_DAYS days
 * or extends an existing one from its current end date. Single-item methods do the work, and the
 * list versions call them in turn inside one transaction.
 */
package com.galnovex.uap.tenant.service.impl;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;

import com.galnovex.uap.tenant.entity.AuthRes;
import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantRes;
import com.galnovex.uap.tenant.repository.AuthResDao;
import com.galnovex.uap.tenant.repository.TenantResDao;
import com.galnovex.uap.tenant.service.itf.ITenantRes;
import com.galnovex.uap.tenant.utils.DateUtils;
import com.galnovex.uap.tenant.utils.IDGenerator;
import com.galnovex.uap.tenant.utils.ResInfo;

/**
 * 租户购买的应用service
 */
@Service
public class TenantResImpl implements ITenantRes {

	/** Days an application is bought for. */
	public static final int BUY_DAYS = 90;

	@Autowired
	private TenantResDao tenantResDao;

	@Autowired
	private AuthResDao authResDao;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/** The tenant's bought resources under the parent resource (applications when parentResId is blank or "-1"). */
	@Override
	public List<AuthRes> findAppsByTenant(String tenantId, String parentResId) throws Exception {
		List<AuthRes> result = new ArrayList<AuthRes>();
		// Blank or null maps to "-1", the top level. The filter is then done in memory, and a
		// resource whose parent id is null never matches.
		String parent = StringUtils.isBlank(parentResId) ? "-1" : parentResId;
		for (AuthRes res : authResDao.getAuthInTenant(tenantId)) {
			if (parent.equals(res.getParentResId())) {
				result.add(res);
			}
		}
		return result;
	}

	/** Removes the tenant's purchase of the resource (given by id, or by code). */
	@Override
	@Transactional
	public void deleTenant(String resCode, String tenantId) throws Exception {
		AuthRes res = authResDao.findByResCode(resCode);
		// When no resource has this code, the argument itself is used as the resource id, so
		// callers may pass either form.
		tenantResDao.deleTeantRes(res == null ? resCode : res.getResId(), tenantId);
	}

	@Override
	@Transactional
	public TenantRes save(TenantRes tenantRes) throws Exception {
		// A blank id means a new row, so one is generated before saving. A non-blank id is kept,
		// and the save then updates that row.
		if (StringUtils.isBlank(tenantRes.getId())) {
			tenantRes.setId(IDGenerator.generate());
		}
		return tenantResDao.save(tenantRes);
	}

	@Override
	@Transactional
	public List<TenantRes> save(List<TenantRes> tenantResList) {
		for (TenantRes r : tenantResList) {
			if (StringUtils.isBlank(r.getId())) {
				r.setId(IDGenerator.generate());
			}
		}
		return (List<TenantRes>) tenantResDao.save(tenantResList);
	}

	@Override
	public Page<TenantRes> getGoodsPage(Map<String, Object> searchParams, PageRequest pageRequest) {
		// SearchFilter.parse reads keys of the form OPERATOR_field, for example EQ_tenantId, into
		// filters, which become one JPA specification for the paged query.
		Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
		Specification<TenantRes> spec = DynamicSpecifications.bySearchFilter(filters.values(), TenantRes.class);
		return tenantResDao.findAll(spec, pageRequest);
	}

	/** The page as applications with purchase details: content, totalElements, totalPages, number, size. */
	@Override
	public Map<String, Object> getResPage(Page<TenantRes> page) throws Exception {
		List<ResInfo> content = new ArrayList<ResInfo>();
		for (TenantRes tr : page.getContent()) {
			// Purchases whose resource no longer exists are dropped. The content list can then be
			// shorter than the page size while totalElements still counts them.
			AuthRes res = authResDao.findOne(tr.getResId());
			if (res != null) {
				content.add(new ResInfo(res, tr));
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("content", content);
		map.put("totalElements", page.getTotalElements());
		map.put("totalPages", page.getTotalPages());
		map.put("number", page.getNumber());
		map.put("size", page.getSize());
		return map;
	}

	@Override
	public List<TenantRes> getAppByTenant(String tenantId) throws Exception {
		return tenantResDao.findByTenantId(tenantId);
	}

	/** The tenant's purchase of the resource with this id, or null. */
	@Override
	public TenantRes getTenantRes(String tenantId, String resId) throws Exception {
		return tenantResDao.getTenantRes(tenantId, resId);
	}

	@Override
	public TenantRes findByTenantIdAndSystemCode2(String tenantId, String systemCode) throws Exception {
		// This is a linear scan of all the tenant's purchases that returns the first whose
		// resource code matches. A null systemCode always gives null.
		for (TenantRes r : tenantResDao.findByTenantId(tenantId)) {
			if (systemCode != null && systemCode.equals(r.getResCode())) {
				return r;
			}
		}
		return null;
	}

	/** Buys the application for BUY_DAYS days from now, or extends a purchase the tenant already has. */
	@Override
	@Transactional
	public TenantRes buyApp(AuthRes authRes, Tenant tenant) throws ParseException {
		TenantRes tr = tenantResDao.getTenantResQuietly(tenant.getTenantId(), authRes.getResId());
		String now = DateUtils.getCurrectTime();
		// For a first purchase, the begin date is now and the end date is now plus 90 days. For
		// example, buying at 2000-01-01 10:00:00 gives an end date 90 days later at 10:00:00.
		if (tr == null) {
			tr = new TenantRes();
			tr.setId(IDGenerator.generate());
			tr.setTenantId(tenant.getTenantId());
			tr.setTenantCode(tenant.getTenantCode());
			tr.setResId(authRes.getResId());
			tr.setResCode(authRes.getResCode());
			tr.setBeginDate(now);
			tr.setEndDate(DateUtils.getDateAfter(now, BUY_DAYS));
			tr.setStates(STATUS_INIT);
		} else {
			// For an extension the begin date is left alone. If the old end date is still in the
			// future, the 90 days are added to it, so ten unused days carry over. If it has
			// passed, they count from now.
			String from = DateUtils.after(tr.getEndDate()) ? tr.getEndDate() : now;
			tr.setEndDate(DateUtils.getDateAfter(from, BUY_DAYS));
		}
		return tenantResDao.save(tr);
	}

	@Override
	@Transactional
	public List<TenantRes> buyApp(List<AuthRes> authRes, Tenant tenant) throws ParseException {
		List<TenantRes> list = new ArrayList<TenantRes>();
		for (AuthRes res : authRes) {
			// Each item goes through the single buyApp in turn. This internal call shares the
			// outer transaction, so a parse failure on any item stops the whole batch.
			list.add(buyApp(res, tenant));
		}
		return list;
	}

	@Override
	public Long getCountBySystemCode(String systemCode) {
		// The count is of distinct tenants, so a tenant with several rows for the same code is
		// counted once.
		return jdbcTemplate.queryForObject("select count(distinct tenant_id) from pub_tenant_res where res_code = ?",
				Long.class, systemCode);
	}
}

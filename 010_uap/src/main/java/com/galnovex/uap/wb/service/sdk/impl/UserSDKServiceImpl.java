/*
 * Tenant-scoped lookups of WBUser through JPA Specifications run by WBUserDao. Each query joins an
 * equality on tenantId with its own condition, and processTenantId replaces a missing tenant with
 * the current one, so a call never queries across tenants. getPage builds a 1-based PageRequest
 * with a sort chosen from sortColumn and a Specification that joins the tenant test with an OR of
 * LIKE filters from the query map.
 */
package com.galnovex.uap.wb.service.sdk.impl;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.repository.WBUserDao;
import com.galnovex.uap.wb.service.sdk.IUserSDKService;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class UserSDKServiceImpl implements IUserSDKService {

	@Autowired
	private WBUserDao dao;
	
	
	public WBUserDao getDao() {
		return dao;
	}

	public void setDao(WBUserDao dao) {
		this.dao = dao;
	}

	@Override
	public WBUser getOne(String tenantId, String id)
			throws BusinessException {
		// Matches one user by tenant and id together, so an id belonging to another tenant finds
		// nothing.
		return getDao().findOne(new Specification<WBUser>() {
			@Override
			public Predicate toPredicate(Root<WBUser> root,
					CriteriaQuery<?> query, CriteriaBuilder cb) {
				Predicate p1 = cb.equal(root.get("tenantId").as(String.class),processTenantId(tenantId));
				Predicate p2 = cb.equal(root.get("id").as(String.class), id);
				return cb.and(p1, p2);
			}
		});
	}

	
	@Override
	public Object getByCode(String tenantId, String userCode) throws BusinessException {
		// The user code is compared with loginName, not id; the result is returned as Object.
		return getDao().findOne(new Specification<WBUser>() {
			@Override
			public Predicate toPredicate(Root<WBUser> root,
					CriteriaQuery<?> query, CriteriaBuilder cb) {
				Predicate p1 = cb.equal(root.get("tenantId").as(String.class),processTenantId(tenantId));
				Predicate p2 = cb.equal(root.get("loginName").as(String.class),userCode);
				return cb.and(p1, p2);
			}
		});
	}

	@Override
	public List<WBUser> getByIds(String tenantId, final List<String> ids)
			throws BusinessException {
		
		return getDao().findAll(new Specification<WBUser>() {
			@Override
			public Predicate toPredicate(Root<WBUser> root,
					CriteriaQuery<?> query, CriteriaBuilder cb) {
				// Each id becomes a value of one IN clause; a null list throws
				// NullPointerException when the predicate is built.
				CriteriaBuilder.In<String> in = cb.in(root.get("id").as(String.class));
				for (String i : ids) {
					in.value(i);
				}
				Predicate p1 = cb.equal(root.get("tenantId").as(String.class),processTenantId(tenantId));
				return cb.and(in,p1);
			}
		});
	}


	@Override
	public Page<WBUser> getPage(int pageNum, int pageSize,
			String sortColumn, String tenantId, Map<String, Object> queryParam)
			throws BusinessException {
		// pageNum is 1-based here and converted to Spring's 0-based index in buildPageRequest.
		PageRequest pageRequest = buildPageRequest(pageNum, pageSize, sortColumn);
		return getDao().findAll(buildSpecification(tenantId,queryParam),pageRequest);
	}
	
	/**
	 * page sort params
	 * @param pageNumber
	 * @param pagzSize
	 * @param searKey
	 * @return
	 */
	private PageRequest buildPageRequest(int pageNumber, int pagzSize,
			String searKey) {
		Sort sort = null;
		// "auto" in any case, null or an empty string sorts ascending by loginName; any other
		// value is used as a property name sorted descending, so "name" gives name DESC.
		if ("auto".equalsIgnoreCase(searKey)
				|| StringUtils.isEmpty(searKey))
			sort = new Sort(Sort.Direction.ASC, "loginName");
		else
			sort = new Sort(Sort.Direction.DESC, searKey);
		// Page 1 becomes index 0; page 0 would give -1, which PageRequest rejects with
		// IllegalArgumentException.
		return new PageRequest(pageNumber - 1, pagzSize, sort);
	}
	
	
	/**
	 * queryParam  criteria  or and
	 * @param tenantId
	 * @param queryParam
	 * @return
	 */
	private Specification<WBUser> buildSpecification(final String tenantId,final Map<String, Object> queryParam) {
		return new Specification<WBUser>() {
			@Override
			public Predicate toPredicate(Root<WBUser> root,
					CriteriaQuery<?> query, CriteriaBuilder cb) {
				Predicate tenantPredicate = cb.equal(root.get("tenantId").as(String.class), processTenantId(tenantId));
				Predicate orPredicat = buildOrPredicate(root, queryParam, cb);
				// With no filters the query is only the tenant test, returning all the tenant's
				// users.
				if (orPredicat == null)
					return tenantPredicate;
				return cb.and(tenantPredicate, orPredicat);
			}
		};
	}
	
	/**
	 * queryParam build Predicate
	 * @param root
	 * @param queryParam
	 * @param cb
	 * @return
	 */
	private Predicate buildOrPredicate(Root<WBUser> root,
			Map<String, Object> queryParam, CriteriaBuilder cb){
		// Null or empty filter map means no filter, signalled to buildSpecification by returning
		// null.
		if (queryParam == null
				|| queryParam.size() == 0 )
			return null;
		List<Predicate> predicates = new ArrayList<Predicate>();
		Predicate p = null;
		for (Map.Entry<String, Object> i : queryParam.entrySet()) {
			// Each key must be a WBUser attribute name and each value a String; other value types
			// throw ClassCastException and a null value throws NullPointerException. Characters %
			// and _ in the value are not escaped, so they act as wildcards. For {loginName: "ad",
			// name: "ad"} this builds loginName LIKE '%ad%' and name LIKE '%ad%'.
			p = cb.like(root.get(i.getKey()).as(String.class),
					"%".concat((String) i.getValue()).concat("%"));
			predicates.add(p);
		}
		// Filters are ORed, so a user matching any one of them is included.
		return cb.or(predicates.toArray(new Predicate[predicates.size()]));
	}
	
	/**
	 * 租户id为空、"_"或"null"时取当前租户id
	 */
	private String processTenantId(String tenantId){
		// The checks ignore case, so "NULL" also falls back; "t1" is returned unchanged.
		if(!StringUtils.isBlank(tenantId) && !tenantId.equalsIgnoreCase("_") && !tenantId.equalsIgnoreCase("null")){
			return tenantId;
		}
		return CommonUtils.getTenantId();
	}
}

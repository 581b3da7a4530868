/*
 * Answers the user queries of IUserSDKService by building JPA Criteria specifications and running
 * them through WBUserDao. Every query includes an equality on tenantId, resolved by
 * processTenantId so that a blank, "_" or "null" tenant falls back to the current tenant from
 * CommonUtils. Paged queries combine buildPageRequest, which turns a one-based page number and a
 * sort column into a PageRequest, with buildSpecification, which ANDs the tenant filter with an OR
 * of substring matches taken from the query map.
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

    /**
     * Injected by Spring; the setter lets another DAO be put in its place, and every query reaches
     * it through getDao.
     */
    @Autowired
    private WBUserDao dao;

    public WBUserDao getDao() {
        return dao;
    }

    public void setDao(WBUserDao dao) {
        this.dao = dao;
    }

    /**
     * Matches the user whose tenantId and id are both equal to the given values.
     */
    @Override
    public WBUser getOne(final String tenantId, final String id) throws BusinessException {

        return getDao().findOne(
                new Specification<WBUser>() {
                    @Override
                    public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                        Predicate p1 = cb.equal(root.get("tenantId").as(String.class), processTenantId(tenantId));
                        Predicate p2 = cb.equal(root.get("id").as(String.class), id);
                        return cb.and(p1, p2);
                    }
                });
    }

    /**
     * Compares userCode with the loginName property.
     */
    @Override
    public Object getByCode(final String tenantId, final String userCode) throws BusinessException {
        return getDao().findOne(
                new Specification<WBUser>() {
                    @Override
                    public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                        Predicate p1 = cb.equal(root.get("tenantId").as(String.class), processTenantId(tenantId));
                        Predicate p2 = cb.equal(root.get("loginName").as(String.class), userCode);
                        return cb.and(p1, p2);
                    }
                });
    }

    /**
     * Puts every id into one IN clause and ANDs it with the tenant match; ids must not be null,
     * since the loop reads it when the query is built.
     */
    @Override
    public List<WBUser> getByIds(final String tenantId, final List<String> ids) throws BusinessException {

        return getDao().findAll(
                new Specification<WBUser>() {
                    @Override
                    public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                        CriteriaBuilder.In<String> in = cb.in(root.<String>get("id").as(String.class));

                        for (String i : ids) {
                            in.value(i);
                        }

                        Predicate p1 = cb.equal(root.get("tenantId").as(String.class), processTenantId(tenantId));
                        return cb.and(in, p1);
                    }
                });
    }

    @Override
    public Page<WBUser> getPage(int pageNum, int pageSize, String sortColumn,
                         String tenantId, Map<String, Object> queryParam) throws BusinessException {

        PageRequest pageRequest = buildPageRequest(pageNum, pageSize, sortColumn);

        return getDao().findAll(buildSpecification(tenantId, queryParam), pageRequest);
    }

    /**
     * Page numbers are one-based: pageNum 1 becomes page 0, so pageNum must be at least 1. A
     * sortColumn of "auto" in any case, or a null or empty one, sorts ascending by loginName; any
     * other value is taken as a property name and sorted descending.
     */
    private PageRequest buildPageRequest(int pageNum, int pageSize, String sortColumn) {
        Sort sort = null;

        if ("auto".equalsIgnoreCase(sortColumn) || StringUtils.isEmpty(sortColumn)) {
            sort = new Sort(Sort.Direction.ASC, new String[]{"loginName"});
        } else {
            sort = new Sort(Sort.Direction.DESC, new String[]{sortColumn});
        }

        return new PageRequest(pageNum - 1, pageSize, sort);
    }

    private Specification<WBUser> buildSpecification(final String tenantId, final Map<String, Object> queryParam) {

        return new Specification<WBUser>() {
            @Override
            public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                Predicate tenantPredicate = cb.equal(root.get("tenantId").as(String.class), processTenantId(tenantId));
                Predicate orPredicat = buildOrPredicate(root, queryParam, cb);

                if (orPredicat == null) {
                    return tenantPredicate;
                }

                return cb.and(tenantPredicate, orPredicat);
            }
        };
    }

    /**
     * Each map entry adds a LIKE test of the property named by its key against "%value%", and the
     * tests are ORed, so one match is enough; for example {loginName: "ab"} gives loginName LIKE
     * '%ab%'. Values must be non-null Strings because of the cast and concat. A null or empty map
     * returns null, which buildSpecification reads as no extra filter.
     */
    private Predicate buildOrPredicate(Root<WBUser> root, Map<String, Object> queryParam, CriteriaBuilder cb) {
        if (queryParam == null || queryParam.size() == 0) {
            return null;
        }

        List<Predicate> predicates = new ArrayList<Predicate>();

        for (Map.Entry<String, Object> i : queryParam.entrySet()) {
            predicates.add(cb.like(root.<String>get(i.getKey()).as(String.class), "%".concat((String) i.getValue()).concat("%")));
        }

        return cb.or(predicates.toArray(new Predicate[predicates.size()]));
    }

    /**
     * Blank, "_" and "null" (ignoring case) all count as no tenant given and are replaced by
     * CommonUtils.getTenantId(); any other value is used as it is.
     */
    private String processTenantId(String tenantId) {
        if (StringUtils.isBlank(tenantId) || tenantId.equalsIgnoreCase("_") || tenantId.equalsIgnoreCase("null")) {
            return CommonUtils.getTenantId();
        }

        return tenantId;
    }

}

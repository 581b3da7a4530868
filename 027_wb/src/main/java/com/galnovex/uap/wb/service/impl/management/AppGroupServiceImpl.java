/*
 * Reads AppGroup records through AppGroupDao, each query limited to the tenant
 * CommonUtils.getTenantId returns when the query is built. Lists are sorted by groupIndex
 * ascending, the order AppAreaServiceImpl keeps when it attaches groups to areas.
 */
package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.AppGroup;
import com.galnovex.uap.wb.repository.management.AppGroupDao;
import com.galnovex.uap.wb.service.management.IAppGroupService;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class AppGroupServiceImpl implements IAppGroupService {

    @Autowired
    private AppGroupDao groupDao;

    /**
     * Queries reach the DAO only through this getter, so setGroupDao changes the DAO for all of
     * them.
     */
    public AppGroupDao getGroupDao() {
        return groupDao;
    }

    public void setGroupDao(AppGroupDao groupDao) {
        this.groupDao = groupDao;
    }

    @Override
    public List<AppGroup> getAll() throws BusinessException {
        return getGroupDao().findAll(new Specification<AppGroup>() {
            @Override
            public Predicate toPredicate(Root<AppGroup> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                // The tenant is the only filter, so every group of the tenant is returned, across
                // all areas.
                Predicate p1 = cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());
                return p1;
            }
        }, new Sort(Sort.Direction.ASC, "groupIndex"));
    }

    @Override
    public List<AppGroup> getByAreaId(String areaId) throws BusinessException {
        return getGroupDao().findAll(new Specification<AppGroup>() {
            @Override
            public Predicate toPredicate(Root<AppGroup> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                Predicate p1 = cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());
                // "all" or a blank areaId drops the area filter, so getByAreaId("all") returns the
                // same list as getAll, while "a1" adds areaId = 'a1'. The anonymous class reads
                // areaId directly, which requires it to be effectively final.
                if (!"all".equals(areaId) && !StringUtils.isBlank(areaId)) {
                    Predicate p2 = cb.equal(root.get("areaId").as(String.class).as(String.class), areaId);
                    return cb.and(p1, p2);
                } else {
                    return p1;
                }
            }
        }, new Sort(Sort.Direction.ASC, "groupIndex"));
    }

    @Override
    public AppGroup getOne(String id) throws BusinessException {
        // Matches the id within the current tenant only, so a group of another tenant is not found
        // here.
        return getGroupDao().findOne(new Specification<AppGroup>() {
            @Override
            public Predicate toPredicate(Root<AppGroup> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                Predicate p1 = cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());
                Predicate p2 = cb.equal(root.get("id").as(String.class).as(String.class), id);
                return cb.and(p1, p2);
            }
        });
    }

    @Override
    public List<AppGroup> getByIds(final List<String> ids) throws BusinessException {
        return getGroupDao().findAll(new Specification<AppGroup>() {
            @Override
            public Predicate toPredicate(Root<AppGroup> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                // This query filters by id and by the tenant predicate used elsewhere in this class.
                Predicate p1 = cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());
                // Collects the requested ids into an IN clause on the id column.
                CriteriaBuilder.In<String> idIn = cb.in(root.get("id").as(String.class));

                // A null or empty list yields a predicate that is always false, so no group is
                // returned.
                if (ids != null && !ids.isEmpty()) {
                    for (String id : ids) {
                        idIn.value(id);
                    }
                    // Both conditions must hold, so ids not present in this tenant are simply
                    // absent from the result.
                    return cb.and(p1, idIn);
                }
                return cb.disjunction();
            }
        }, new Sort(Sort.Direction.ASC, "groupIndex"));
    }

}

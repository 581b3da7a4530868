/*
 * Serves user-to-application grants, mostly by delegating straight to UserPermissionDao, with
 * deletions wrapped in transactions. Grant counts per application are built from a SearchFilter
 * map, which is turned into a JPA Specification and counted. The two-argument count overload
 * passes null dates, so it applies no time bounds.
 */
package com.galnovex.uap.tenant.service.impl;

import com.galnovex.uap.tenant.entity.UserPermission;
import com.galnovex.uap.tenant.repository.UserPermissionDao;
import com.galnovex.uap.tenant.service.itf.IUserPermissionService;
import com.galnovex.uap.tenant.utils.AuthInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;

/**
 * 用户应用授权表服务
 */
@Service
public class UserPermissionServiceImpl implements IUserPermissionService {
    @Autowired
    private UserPermissionDao userPermissionDao;

    /**
     * Returns the DAO's per-tenant authorization counts unchanged.
     */
    @Override
    public List<AuthInfo> getAuthInfo(String tenantId) throws Exception {
        return userPermissionDao.getAuthCountByTenantId(tenantId);
    }

    @Override
    @Transactional
    public void delUserPermission(String userId) {
        userPermissionDao.delUserPermission(userId);
    }

    @Override
    @Transactional
    public void batchDelUserPermission(String[] userIds) {
        userPermissionDao.batchDeleteUserPermission(userIds);
    }

    @Override
    public Map<String, Set<String>> getUserPermissionMap(String[] userIds) {
        return userPermissionDao.getUserPermissionMap(userIds);
    }

    /**
     * The DAO's save result is cast to List so callers get the saved entities back.
     */
    @Override
    public List<UserPermission> save(List<UserPermission> permissionList) {
        return (List<UserPermission>) userPermissionDao.save(permissionList);
    }

    @Override
    @Transactional
    public void delUserPermission(String userId, String[] resIds) {
        userPermissionDao.delUserPermission(userId, resIds);
    }

    @Override
    public UserPermission save(UserPermission userPermission) {
        return userPermissionDao.save(userPermission);
    }

    @Override
    public boolean havePermission(String userId, String systemCode) throws Exception {
        // Any matching row means permission: a count of 3 gives true, a count of 0 gives false.
        long count = userPermissionDao.getCountByUserIdAndSystemCode(userId, systemCode);
        return count != 0;
    }

    @Override
    @Transactional
    public void batchUnAuth(String[] userIds, String[] authIds) {
        userPermissionDao.batchDelete(userIds, authIds);
    }

    @Override
    public Long getCountBySystemCode(String systemCode, String tenantId, String beginDate, String endDate) {
        // Keys are formed as operator, underscore, field, for example "EQ_resCode", which is the
        // form SearchFilter.parse reads.
        Map<String, Object> searchParams = new HashMap<String, Object>();
        //添加查询条件
        //1. 添加应用ID约束
        searchParams.put(SearchFilter.Operator.EQ + "_" + "resCode", systemCode);
        //2.添加租户ID约束
        if (StringUtils.isNotBlank(tenantId))
            searchParams.put(SearchFilter.Operator.EQ + "_" + "tenantId", tenantId);
        //3.添加订阅时间约束
        if (StringUtils.isNotBlank(beginDate) && StringUtils.isNotBlank(endDate)) {
            // The time filter applies only when both dates are non-blank; a single date is
            // ignored. Both bounds are exclusive, so a grant made exactly at beginDate or endDate
            // is not counted.
            searchParams.put(SearchFilter.Operator.GT + "_" + "authTime", beginDate);
            searchParams.put(SearchFilter.Operator.LT + "_" + "authTime", endDate);
        }
        //获得查询条件
        Specification<UserPermission> spec = buildSpecification(searchParams);
        return userPermissionDao.count(spec);
    }

    /**
     * Parses the key/value map into filters and combines them into one Specification over
     * UserPermission.
     */
    public Specification<UserPermission> buildSpecification(Map<String, Object> searchParams) {
        Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
        return DynamicSpecifications.bySearchFilter(filters.values(), UserPermission.class);
    }

    @Override
    public Long getCountBySystemCode(String systemCode, String tenantId) {
        // Null dates fail the isNotBlank check, so this count has no authTime bounds.
        return getCountBySystemCode(systemCode, tenantId, null, null);
    }

    @Override
    public Long getActiveCountBySystemCode(String systemCode, String tenantId, String beginDate, String endDate) {
        // Active counts come from a separate DAO query; the date strings are passed through
        // unchanged.
        return userPermissionDao.getActiveCountBySystemCode(systemCode, tenantId, beginDate, endDate);
    }

}

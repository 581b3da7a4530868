/*
 * Defines user-to-application grants: authorization summaries per tenant, single and batch grant
 * saves, and removal by user, by user and resource, or in batches. It also offers a permission
 * test for one user and application code, and counts of granted and active users per application
 * code, optionally bounded by tenant and date range.
 */
package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.UserPermission;
import com.galnovex.uap.tenant.utils.AuthInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用户应用授权表服务
 */
public interface IUserPermissionService {

    /**
     * 获取所有租户的授权情况
     *
     * @param tenantId
     * @return
     * @throws Exception
     */
    public List<AuthInfo> getAuthInfo(String tenantId) throws Exception;

    /**
     * Removes every grant held by this user.
     */
    public void delUserPermission(String userId);

    /**
     * Batch form of delUserPermission for several users.
     */
    public void batchDelUserPermission(String[] userIds);

    /**
     * 通过用户ID查询用户权限信息
     *
     * @param userIds
     * @return
     */
    public Map<String, Set<String>> getUserPermissionMap(String[] userIds);

    /**
     * Saves a batch of grants and returns the saved list.
     */
    public List<UserPermission> save(List<UserPermission> userPermission);

    /**
     * Removes only the listed resources from this user's grants.
     */
    public void delUserPermission(String userId, String[] resIds);

    /**
     * Saves a single grant and returns it.
     */
    public UserPermission save(UserPermission save);

    //判断用户userId是否具有systemCode系统的使用权限
    public boolean havePermission(String userId, String systemCode) throws Exception;

    /**
     * 批量取消授权操作
     *
     * @param userIds
     * @param authIds
     */
    public void batchUnAuth(String[] userIds, String[] authIds);

    //根据应用编码和租户ID,查询已购买的用户数
    public Long getCountBySystemCode(String systemCode, String tenantId, String beginDate, String endDate);

    /**
     * Counts grants for the application code with no date bounds.
     */
    public Long getCountBySystemCode(String systemCode, String tenantId);

    /**
     * Counts active users of the application code within the tenant and date range.
     */
    public Long getActiveCountBySystemCode(String systemCode, String tenantId, String beginDate, String endDate);
}

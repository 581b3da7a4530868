package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.TenantRolePermission;

import java.util.List;

/**
 * @ClassName: ITenantRolePermissionService
 * @Description: 角色权限关联服务
 */
public interface ITenantRolePermissionService {

    /**
     * 新增角色权限线，通过RolePermission对象，需要判断CurrectTenant是否存在该Role和Permission
     *
     * @param permissionList
     * @throws Exception
     */
    void saveRolePermissions(List<TenantRolePermission> permissionList) throws Exception;

    /**
     * 根据角色表ID,删除角色权限关联表中相关数据
     *
     * @param roleId
     */
    void deletePermissionByRoleId(String roleId);

    /**
     * 删除角色原有权限并保存新的权限列表，二者在同一事务中，保存失败时原有权限保留
     *
     * @param roleId
     * @param permissionList
     * @throws Exception
     */
    void replaceRolePermissions(String roleId, List<TenantRolePermission> permissionList) throws Exception;

    /**
     * 根据角色表ID，查询该角色所具有的权限
     *
     * @param roleId
     * @return
     * @throws Exception
     */
    List<String> findByRoleId(String roleId) throws Exception;

    /**
     * 保存一条角色-权限
     *
     * @param permission
     * @throws Exception
     */
    void saveRolePermission(TenantRolePermission permission) throws Exception;

    /**
     * 删除一条角色-权限
     *
     * @param key
     * @throws Exception
     */
    void deleRolePermission(String key) throws Exception;

    /**
     * 删除一条角色-权限
     *
     * @param roleId
     * @param appId
     * @throws Exception
     */
    void deleByRoleAndPerm(String roleId, String appId) throws Exception;

}

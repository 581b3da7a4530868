/*
 * A hash cache detail for RolePermission registered under the bean name "RolePermissionByUser". As
 * shown, its writes store nothing and its reads give null.
 */
package com.galnovex.uap.authorization.rolepermission.cache;

import com.galnovex.uap.authorization.rolepermission.service.IRolePermissionService;
import com.galnovex.uap.cache.detail.AbstractHashCacheDetail;
import com.galnovex.uap.cache.detail.IHashCacheDetail;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.ieop.security.service.impl.UserRoleService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 角色权限缓存
 *
 */
@Component("RolePermissionByUser")
public class RolePermissionByUserCacheDetail extends AbstractHashCacheDetail implements IHashCacheDetail<RolePermission> {

    @Autowired
    private UserRoleService userRoleService;

    @Autowired
    private IRolePermissionService rolePermissionService;

    public String getItemType() {
        // The item type is null here, not a constant.
        return null;
    }

    /**
     * The given fields are ignored; nothing is written.
     */
    public void hmset(String key, Map<String, RolePermission> fields) {

    }

    @Override
    public RolePermission hget(String key, String fieldKey) {
        return null;
    }

    /**
     * Callers get null rather than an empty map, so iterating the result directly would throw.
     */
    public Map<String, RolePermission> hmget(String key) {
        return null;
    }

    @Override
    public void hset(String key, String fieldKey, RolePermission fieldValue) {

    }


}

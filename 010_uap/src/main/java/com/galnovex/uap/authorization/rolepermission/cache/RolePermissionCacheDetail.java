/*
 * Stores each role's permissions in a hash cache keyed by resource type and role id, one field per
 * permission id, and reads them back as objects. save builds the field map and writes it through
 * hmset. listPermissionId loads the current user's roles from userRoleService, reads each role's
 * hash with hmget and collects the permission ids. cacheManager and generateKey are inherited from
 * AbstractHashCacheDetail, and the same generateKey(resType, roleId) order must be used when
 * saving and reading.
 */
package com.galnovex.uap.authorization.rolepermission.cache;

import com.galnovex.uap.authorization.rolepermission.service.IRolePermissionService;
import com.galnovex.uap.cache.CacheContract;
import com.galnovex.uap.cache.detail.AbstractHashCacheDetail;
import com.galnovex.uap.cache.detail.IHashCacheDetail;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.ieop.security.service.impl.UserRoleService;
import com.galnovex.uap.utils.SerializerUtil;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 角色权限缓存
 *
 */
@Component("rolePermission")
public class RolePermissionCacheDetail extends AbstractHashCacheDetail implements IHashCacheDetail<RolePermission> {

    @Autowired
    private UserRoleService userRoleService;

    @Autowired
    private IRolePermissionService rolePermissionService;

    public String getItemType() {
        return CacheContract.ROLEPERMISSION_DETAIL;
    }

    public void hmset(String key, Map<String, RolePermission> fields) {
        // An empty map is skipped without a cache call; a null map throws NullPointerException at
        // size().
        if (fields.size() < 1) {
            return;
        }
        cacheManager.<RolePermission>hmset(key, fields);
    }

    @Override
    public RolePermission hget(String key, String fieldKey) {
        // The key is used exactly as given; no generateKey is applied here.
        return cacheManager.<RolePermission>hget(key, fieldKey);
    }

    public Map<String, RolePermission> hmget(String key) {
        // Fields come back as raw bytes: names are decoded with the platform default charset and
        // values deserialized with SerializerUtil.
        Map<byte[], byte[]> map = cacheManager.hgetAll(key);
        Map<String, RolePermission> mapReturn = new HashMap<String, RolePermission>();
        for (Map.Entry<byte[], byte[]> entry : map.entrySet()) {
            String mapkey = new String(entry.getKey());
            RolePermission rolePermission = (RolePermission) SerializerUtil.byte2Obj(entry.getValue());
            mapReturn.put(mapkey, rolePermission);
        }
        return mapReturn;
    }

    @Override
    public void hset(String key, String fieldKey, RolePermission fieldValue) {
        cacheManager.<RolePermission>hset(key, fieldKey, fieldValue);
    }

    public void del(String key, String[] fieldKey) {
        // Unlike the other accessors, del passes the key through generateKey itself before
        // deleting the fields.
        cacheManager.hdel(generateKey(key), fieldKey);
    }

    public void save(String resType, String roleId, List<RolePermission> rolePermissions) {
        // A null or empty list, an empty role id or an empty resource type each return without
        // writing; StringUtils.isEmpty treats null and "" as empty but not " ".
        if (rolePermissions == null || rolePermissions.size() < 1) {
            return;
        }
        if (StringUtils.isEmpty(roleId)) {
            return;
        }
        if (StringUtils.isEmpty(resType)) {
            return;
        }
        String key = generateKey(resType, roleId);
        Map<String, RolePermission> rolePermissionMap = new HashMap<String, RolePermission>();
        for (RolePermission rolePermission : rolePermissions) {
            // Fields are keyed by the record's own id, so two entries with the same id leave one
            // field, holding the later entry.
            rolePermissionMap.put(rolePermission.getId(), rolePermission);
        }
        this.hmset(key, rolePermissionMap);
    }

    public Set<String> listPermissionId(String dataOrganization, String resType) {
        Set<String> set = new HashSet<String>();
        // Permission ids from all of the user's roles are merged into one set, so an id granted by
        // two roles appears once.
        List<UserRole> userRoles = userRoleService.findAllRoleByUserId(CommonUtils.getUserId());
        for (UserRole userRole : userRoles) {
            Map<String, RolePermission> rolePermissions = this.hmget(generateKey(resType, userRole.getRoleID()));
            for (RolePermission rolePermission : rolePermissions.values()) {
                set.add(rolePermission.getPermissionId());
            }
        }
        return set;
    }


}

/*
 * Caches DataPermission records in hashes, one hash per resource type code and role id, with each
 * field keyed by the permission id. Writes and removals build the key with the inherited
 * generateKey. The two list methods that take sys and tenant ids build their own colon-joined key
 * with generateKeyOpen. Reads go through hmget, which deserializes every field of a hash. The
 * user-based lookups first fetch the user's roles from UserRoleService and then merge the hashes
 * of those roles. The list-based save and del both walk their input in order and flush one hash
 * each time the role id or type code changes.
 */
package com.galnovex.uap.authorization.dataPermission.cache;

import com.galnovex.uap.cache.CacheContract;
import com.galnovex.uap.cache.detail.AbstractHashCacheDetail;
import com.galnovex.uap.cache.detail.IHashCacheDetail;
import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.ieop.security.service.impl.UserRoleService;
import com.galnovex.uap.utils.SerializerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("dataPermission")
public class DataPermissionCacheDetail extends AbstractHashCacheDetail implements IHashCacheDetail<DataPermission> {

    @Autowired
    private UserRoleService userRoleService;

    public String getItemType() {
        return CacheContract.DATA_PERMISSOIN_DETAIL;
    }

    /**
     * 根据角色id和资源进行缓存
     *
     * @param dataPermission
     * @return
     */
    public void save(DataPermission dataPermission) {
        if (dataPermission == null) {
            return;
        }

        String roleId = dataPermission.getRoleId();
        String resourcetypecode = dataPermission.getResourcetypecode();

        // A null or empty role id writes nothing. The type code is not checked.
        if (StringUtils.isEmpty(roleId)) {
            return;
        }

        String key = generateKey(new String[]{resourcetypecode, roleId});
        Map<String, DataPermission> dataPermissionMap = new HashMap<String, DataPermission>();
        dataPermissionMap.put(dataPermission.getId(), dataPermission);

        hmset(key, dataPermissionMap);
    }

    /**
     * 根据角色id和资源进行缓存
     *
     * @param dataPermissions
     * @return
     */
    public void save(List<DataPermission> dataPermissions) {
        // Null or empty input writes nothing. Otherwise the first element's role id and type code
        // must be non-null, since equals is called on them.
        if (dataPermissions == null || dataPermissions.size() < 1) {
            return;
        }
        String roleId = dataPermissions.get(0).getRoleId();
        String resourcetypecode = dataPermissions.get(0).getResourcetypecode();
        Map<String, DataPermission> dataPermissionMap = new HashMap<String, DataPermission>();
        DataPermission dataPermission;
        // Grouping follows consecutive runs. For records p1(A,r1), p2(A,r1), p3(B,r1), p4(A,r1),
        // the loop writes {p1,p2} under (A,r1), then {p3} under (B,r1). The final call then writes
        // {p4} under (A,r1) again, so unsorted input splits one group into several writes.
        for (int i = 0; i < dataPermissions.size(); i++) {
            dataPermission = dataPermissions.get(i);//得到每一个对象
            if (!roleId.equals(dataPermission.getRoleId())
                    || !resourcetypecode.equals(dataPermission.getResourcetypecode())) {
                hmset(generateKey(new String[]{resourcetypecode, roleId}), dataPermissionMap);
                resourcetypecode = dataPermission.getResourcetypecode();
                roleId = dataPermission.getRoleId();
                dataPermissionMap.clear();
            }

            dataPermissionMap.put(dataPermission.getId(), dataPermission);
        }

        // Flushes the last run, which the loop itself never writes.
        hmset(generateKey(new String[]{resourcetypecode, roleId}), dataPermissionMap);
    }


    /**
     * 在key下批量设置field-value
     *
     * @param key
     * @param fields key为id，value为DataPermission对象
     * @return
     */
    public void hmset(String key, Map<String, DataPermission> fields) {
        if (fields.size() < 1) {
            return;
        }
        cacheManager.hmset(key, fields);
    }

    @Override
    public DataPermission hget(String key, String fieldKey) {
        return (DataPermission) cacheManager.hget(key, fieldKey);
    }

    /**
     * 从缓存获取在key下fields的filed-value
     *
     * @param key
     * @return
     */
    public Map<String, DataPermission> hmget(String key) {
        // Field names are decoded with the platform default charset, and each value is
        // deserialized by SerializerUtil. The cast assumes every field holds a DataPermission.
        Map<byte[], byte[]> map = cacheManager.hgetAll(key);
        Map<String, DataPermission> mapReturn = new HashMap<>();
        for (Map.Entry<byte[], byte[]> entry : map.entrySet()) {
            String mapkey = new String(entry.getKey());
            DataPermission dataPermission = (DataPermission) SerializerUtil.byte2Obj(entry.getValue());
            mapReturn.put(mapkey, dataPermission);
        }
        return mapReturn;
    }

    @Override
    public void hset(String key, String fieldKey, DataPermission fieldValue) {
        cacheManager.hset(key, fieldKey, fieldValue);
    }


    /**
     * Removes only the listed fields from the hash for this type code and role. That hash key
     * comes from generateKey, not generateKeyOpen.
     */
    public void del(String resourcetypecode, String roleId, String[] fieldKeys) {
        cacheManager.hdel(generateKey(new String[]{resourcetypecode, roleId}), fieldKeys);
    }

    /**
     * 根据用户的id编码，获取应该包含的资源
     * userId通过getuserId获取
     *
     * @param resourceTypeCode
     * @return
     */
    public Set<String> listResourceId(String resourceTypeCode) {
        // A set, so a resource granted through several roles appears once. The user comes from the
        // inherited getUserId rather than from a parameter.
        Set<String> set = new HashSet<>();

        List<UserRole> userRoles = userRoleService.findAllRoleByUserId(getUserId());
        for (UserRole userRole : userRoles) {
            Map<String, DataPermission> dataPermissions = hmget(generateKey(new String[]{resourceTypeCode, userRole.getRoleID()}));
            for (DataPermission dataPermission : dataPermissions.values()) {
                set.add(dataPermission.getResourceId());
            }
        }

        return set;
    }

    /**
     * 通过userId获取DataPermission列表
     *
     * @param sysId            系统id
     * @param tenantId         租户id
     * @param userId           用户id
     * @param resourceTypeCode 资源类型编码
     */
    public List<DataPermission> listDataPermissionByUserId(String sysId, String tenantId, String userId,
                                                           String resourceTypeCode) {

        List<DataPermission> list = new ArrayList<>();

        // The result is each role's values appended in role order, with no de-duplication. Within
        // one role the order follows the HashMap from hmget.
        List<UserRole> userRoles = userRoleService.findAllRoleByUserId(userId);
        for (UserRole userRole : userRoles) {
            String key = generateKeyOpen(sysId, tenantId, resourceTypeCode, userRole.getRoleID());

            Map<String, DataPermission> dataPermissions = hmget(key);

            list.addAll(dataPermissions.values());

        }

        return list;
    }


    /**
     * 通过RoleId获取DataPermission列表
     *
     * @param sysId            系统id
     * @param tenantId         租户id
     * @param roleId           角色id
     * @param resourceTypeCode 资源类型编码
     */
    public List<DataPermission> listDataPermissionByRoleId(String sysId, String tenantId, String roleId,
                                                           String resourceTypeCode) {

        List<DataPermission> list = new ArrayList<>();

        String key = generateKeyOpen(sysId, tenantId, resourceTypeCode, roleId);
        Map<String, DataPermission> dataPermissions = hmget(key);
        list.addAll(dataPermissions.values());

        return list;
    }


    /**
     * Example: sysId "s1", tenantId "t1", resourceTypeCode "rt" and roleId "r1" give "s1:t1:" +
     * getItemType() + ":rt:r1".
     */
    private String generateKeyOpen(String sysId, String tenantId, String resourceTypeCode, String roleId) {
        return sysId + ":" + tenantId + ":" + getItemType() + ":" + resourceTypeCode + ":" + roleId;
    }

    /**
     * Needs a non-empty list whose first element has a non-null role id and type code. Like save,
     * it groups consecutive runs and deletes each run's ids from that run's hash, and the final
     * call covers the last run.
     */
    public void del(List<DataPermission> dataPermissions) {

        String roleId = dataPermissions.get(0).getRoleId();
        String resourcetypecode = dataPermissions.get(0).getResourcetypecode();

        List<String> keys = new ArrayList<>();
        for (DataPermission dataPermission : dataPermissions) {
            if (!roleId.equals(dataPermission.getRoleId())
                    || !resourcetypecode.equals(dataPermission.getResourcetypecode())) {
                del(resourcetypecode, roleId, keys.toArray(new String[keys.size()]));
                resourcetypecode = dataPermission.getResourcetypecode();
                roleId = dataPermission.getRoleId();
                keys.clear();
            }
            keys.add(dataPermission.getId());
        }
        del(resourcetypecode, roleId, keys.toArray(new String[keys.size()]));
    }
}

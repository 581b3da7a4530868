/*
 * Filters a list of records down to those the current user may access, keeping a record only when
 * its key value is among the resource ids cached for a resource type. filterData first asks
 * isUserDataPower whether to filter at all. That method returns false for an administrator, found
 * through isAdmin by loading the current user through the user service. Otherwise it reads the
 * flag from the client parameter JSON. The allowed ids come from the DataPermissionCacheDetail
 * entry of the cache manager, and each record is read either as a Map or through a declared field
 * by reflection.
 */
package com.galnovex.uap.authorization.dataPermission.util;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.authorization.dataPermission.cache.DataPermissionCacheDetail;
import com.galnovex.uap.cache.DefaultCacheManager;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.service.IWBUserService;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 对List的数据做过滤，过滤出有权访问的资源
 */
@Component
public class DataPermissionCenter {

    @Autowired
    private DefaultCacheManager cacheManager;
    
    @Autowired
    private IWBUserService userService;  


    /**
     * 对列表的所有数据资源进行过滤
     *
     * @param datas
     * 数据
     * @param resourceType
     * 资源类型
     * @param matchKey
     * 数据key
     * @param clientParam
     * 客户端参数
     * @return 有权访问的数据
     */
    public <T extends Serializable> List<T> filterData(List<T> datas, String resourceType, String matchKey, String clientParam) throws BusinessException,NoSuchFieldException,IllegalAccessException {
        // A null or empty input gives a new empty list, never the input itself.
        if (datas == null || datas.size() < 1) {
            return new ArrayList<T>();
        }
        boolean isUserDataPower = this.isUserDataPower(clientParam);
        if(!isUserDataPower){
            // With filtering off, the caller gets back the very same list instance, unfiltered.
            return datas;
        }
        List<T> returnData = new ArrayList<T>();
        Set<String> set = cacheManager.getCacheDetail(DataPermissionCacheDetail.class).listResourceId(resourceType);
        // The first element alone decides how every element is read: by map lookup, or by
        // reflection on a field of the first element's class.
        T first = datas.get(0);
        if (first instanceof Map) {
            for (T data : datas) {
                Map map = (Map) data;
                if (set.contains(map.get(matchKey))) {
                    returnData.add(data);
                }
            }
        } else {
            // getDeclaredField sees only fields declared on that exact class, not inherited ones,
            // so a key held in a superclass raises NoSuchFieldException; the value is cast to
            // String below.
            Field field = first.getClass().getDeclaredField(matchKey);
            field.setAccessible(true);
            for (T data : datas) {
                String metchKeyValue =(String) field.get(data);
                if (set.contains(metchKeyValue)) {
                    returnData.add(data);
                }
            }
        }
        return returnData;
    }
    
    /**
     * 判断是否需要权限过滤
     *   1.是否是管理员如果是则不过滤
     *   2.如果不是admin则根据客户端参数判断
     * @param clientParam
     * @return
     * @throws BusinessException
     */
    private boolean isUserDataPower(String clientParam) throws BusinessException{
        // The admin check runs first, so for an administrator the client parameter is never
        // parsed.
        if(isAdmin()){
            //系统管理员不用过滤
            return false;
        }
        boolean isUserDataPower = false;
        // Filtering defaults to off: a null or blank parameter, or JSON without the key, gives
        // false; for example {"isUseDataPower":true} gives true.
        if(clientParam != null && clientParam.trim().length()>0){
            JSONObject json = JSONObject.fromObject(clientParam);
            if(json.containsKey("isUseDataPower")){
                isUserDataPower = json.getBoolean("isUseDataPower");
            }
        }
        return isUserDataPower;
    }
    
    /**
     * 是否管理员判断
     * @return
     * @throws BusinessException
     */
    private boolean isAdmin() throws BusinessException{
        String userId =InvocationInfoProxy.getUserid();
        WBUser user = this.userService.getOne(userId);
        // A user counts as administrator only when the type is exactly "2".
        return "2".equals(user.getType());
    }

}

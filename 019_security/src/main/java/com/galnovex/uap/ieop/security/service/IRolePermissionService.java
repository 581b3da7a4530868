/*
 * Declares the service contract for RolePermission records keyed by String ids: reads by function,
 * role or user, optionally narrowed by type, a map from String keys to permission lists for one
 * user, paged search, and a pair of temp-table calls.
 */
package com.galnovex.uap.ieop.security.service;

import com.galnovex.uap.ieop.security.entity.RolePermission;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

public abstract interface IRolePermissionService extends IBaseService<RolePermission, String> {

    List<RolePermission> findAllRoleByFuncId(String funcId) throws Exception;

    List<RolePermission> findAllFuncByRoleId(String roleId) throws Exception;

    List<RolePermission> findAllFuncByUserId(String userId) throws Exception;

    List<RolePermission> findAllFuncByUserIdAndType(String userId,String type) throws Exception;
    
    Map<String, List<RolePermission>> findAllPermWithTypeByUserId(String userId) throws  Exception;

    Page<RolePermission> getRoleFuncPage(Map<String, Object> params, PageRequest pageRequest) throws Exception;

    Specification<RolePermission> buildSpecification(Map<String, Object> searchParams) throws Exception;

    /**
     * Returns a String, which is the type the drop call below takes as its table name.
     */
    public String  findAllPermWithTypeUserIdByTempTable(String userId) throws Exception;

    void dropTempTableAllPermWithTypeUserId(String tempTableName) throws Exception;
}

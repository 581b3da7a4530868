/*
 * Declares the service contract for ExtUserRole links keyed by String ids, with reads from the
 * user or the role side, paged search built from a parameter map, and batch create and delete
 * calls that return lists.
 */
package com.galnovex.uap.ieop.security.service;

import com.galnovex.uap.ieop.security.entity.ExtUserRole;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

public abstract interface IExtUserRoleService extends IBaseService<ExtUserRole, String> {

    /**
     * Both lookups return lists, so zero or several links are possible for one id.
     */
    List<ExtUserRole> findAllRoleByUserId(String userId) throws Exception;

    List<ExtUserRole> findAllUserByRoleId(String roleId) throws Exception;

    Page<ExtUserRole> getUserRolePage(Map<String, Object> params, PageRequest pageRequest) throws Exception;

    Specification<ExtUserRole> buildSpecification(Map<String, Object> searchParams) throws Exception;
    //查询所有user_role
    List<ExtUserRole> getUserRoleList(String userId);
    //根据role查询所有user_role关系
    List<ExtUserRole> getUserByUserList(String userId);
    //批量删除关系
    List<ExtUserRole> deleteAll(List<ExtUserRole> userRoles);
    //批量增加关系
    List<ExtUserRole> createUserRoleBatch(List<ExtUserRole> userRoles);
}

/*
 * Declares the service contract for Role records keyed by String ids, extending IBaseService with
 * lookups by id, name, code and active flag, paged search built from a parameter map, batch
 * deletion and a read by user id.
 */
package com.galnovex.uap.ieop.security.service;

import com.galnovex.uap.ieop.security.entity.Role;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

public abstract interface IExtRoleService extends IBaseService<Role, String> {

    Role findById(String id) throws Exception;

    /**
     * Name, code and active-flag lookups return lists, so callers must handle zero or several
     * matches.
     */
    List<Role> findByName(String roleName) throws Exception;

    List<Role> findByCode(String roleCode) throws Exception;

    List<Role> findByActive(String isActive) throws Exception;

    void deleteById(String id) throws Exception;

    Role saveEntity(Role entity) throws Exception;

    Page<Role> getRolePage(Map<String, Object> params, PageRequest pageRequest) throws Exception;

    Specification<Role> buildSpecification(Map<String, Object> searchParams) throws Exception;

    //批量删除角色
    List<Role> deleteAll(List<Role> roles);

    //根据用户id查询角色
    List<Role>queryByUserID(String id)throws Exception;
}

/*
 * Declares role operations without extending IBaseService: lookups by id, name, code, active flag,
 * tenant, id list or user, update and save, and paged search built from a parameter map and a
 * PageRequest.
 */
package com.galnovex.uap.ieop.security.service;

import com.galnovex.uap.ieop.security.entity.Role;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

/**
 * 角色服务接口
 *
 */
public interface IRoleService {
	Role findById(String id) throws Exception;
	/**
	 * Name, code and active-flag lookups give lists, since more than one role may match.
	 */
	List<Role> findByName(String roleName) throws Exception;
	List<Role> findByCode(String roleCode) throws Exception;
	List<Role> findByActive(String isActive) throws Exception;
	void deleteById(String id) throws Exception;
	/**
	 * updateRole returns nothing, while saveEntity hands back a Role.
	 */
	void updateRole(Role role) throws Exception;
	
	Role saveEntity(Role entity) throws Exception;
    Page<Role> getRolePage(Map<String, Object> params, PageRequest pageRequest)  throws Exception;
    /**
     * The four methods after this one declare no checked exception, unlike the ones above.
     */
    Specification<Role> buildSpecification(Map<String, Object> searchParams)  throws Exception;
	
	 /**
     * 根据租户查询角色
     * @param tenandId 租户id
     */
    List<Role> findByTenandId(String tenandId);

    /**
     * 根据角色id数组查询角色
     * @param ids id数组
     */
    List<Role> findByIds(List<String> ids);

    /**
     * 自定义分页查询
     * @param pageNumber page index
     * @param pagzSize max.
     * @param sortId sort field
     */
    PageRequest buildPageRequest(int pageNumber, int pagzSize, String sortId);


    /**
     * 根据用户id获取角色列表
     * @param userId
     * @return
     */
    List<Role> findRolesByUserId(String userId);

}

/*
 * Declares the service contract for UserRole links keyed by String ids, extending IBaseService
 * with reads by user or role, paged search built from a parameter map, and deletion of a given
 * list of entities.
 */
package com.galnovex.uap.ieop.security.service;

import com.galnovex.uap.ieop.security.entity.UserRole;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

/**
 * 用户_角色服务接口
 */
public interface IUserRoleService extends IBaseService<UserRole,String> {
	
	/**
	 * Both reads return lists, allowing several links per user or per role.
	 */
	List<UserRole> findAllRoleByUserId(String userId) throws Exception;
	
	List<UserRole> findAllUserByRoleId(String roleId) throws Exception;
	
	Page<UserRole> getUserRolePage(Map<String, Object> params, PageRequest pageRequest)  throws Exception;
	
    Specification<UserRole> buildSpecification(Map<String, Object> searchParams)  throws Exception;
    
    /**
     * 根据主键集合删除数据
     * @param userRoles 用户-角色 实体列表
     */
    void deleteByEntities(List<UserRole> userRoles)  throws Exception;

	
}

/*
 * Declares the role operations callers use without knowing their implementation: listing design
 * roles, looking up a layout by code and role id, paging extended WBRole records, reading, saving,
 * updating and deleting Role records, and clearing one role's cache entry.
 */
package com.galnovex.uap.wb.service.pubservice;

import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.extend.WBRole;

import iuap.portal.entity.LayoutVO;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

public interface IWBPubRoleService {
    public List<java.util.Map<String, Object>> getDesignRoleList() throws BusinessException;

    public LayoutVO getExitLayout(String code, String roleId) throws BusinessException;

    /**
     * Pages WBRole records filtered by the query map; getSpecification takes the same kind of map,
     * and buildPageRequest makes a PageRequest from a page number, a page size and a sort column.
     */
    Page<WBRole> listRolePage(final java.util.Map<String, Object> queryParam, PageRequest pageRequest) throws Exception;

    Specification<WBRole> getSpecification(final java.util.Map<String, Object> queryParam) throws Exception;

    public List<Role> findByIds(List<String> roleIds) throws BusinessException;

    public List<Role> findByTenandId(String tenantId) throws BusinessException;

    public Role saveEntity(Role role) throws BusinessException;

    void updateRole(Role role) throws BusinessException;

    void deleteById(String id) throws BusinessException;

    List<Role> findByActive(String applicationId);

    List<Role> findByCode(String code) throws BusinessException;

    Role findById(String id) throws BusinessException;

    PageRequest buildPageRequest(int pageNum, int pageSize, String sortColumn);

    void cleanRoleCache(String pkRole) throws Exception;
}

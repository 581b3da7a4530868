/*
 * Manages tenant roles: listing all roles for a tenant, saving, updating, deleting, looking up by
 * ID, and paged search driven by a search parameter map and a PageRequest.
 */
package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.TenantRole;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

/**
 * @ClassName: TenantRoleService
 * @Description: 租户角色表服务(对tenantrole,tenantunit,rolepermission,userrole表操作)
 */
public interface ITenantRoleService {

    List<TenantRole> findAllroles(String tenant) throws Exception;

    void save(TenantRole role) throws Exception;

    /**
     * The parameter name rold stands as written.
     */
    void deleteRole(String rold) throws Exception;

    TenantRole findByRoleId(String roleId) throws Exception;

    void updateRole(TenantRole tenantRole) throws Exception;

    Page<TenantRole> getGoodsPage(Map<String, Object> searchParams, PageRequest pageRequest);

}

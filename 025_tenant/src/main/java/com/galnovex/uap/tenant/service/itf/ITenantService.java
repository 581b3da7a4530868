/*
 * Edits and queries tenants: saving single tenants or lists, lookup by ID or code, deletion by ID
 * or name, and paged search. Uniqueness and validation checks answer either as JsonResponse or as
 * a String. It also extracts tenant properties into a map, skipping a set of non-transported
 * property names, and maps tenant codes to status values.
 */
package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.utils.JsonResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

/**
 * @Description: 租户服务(对租户信息的编辑、获取[分页，排序，过滤等处理])
 */
@Service
public interface ITenantService {

    /**
     * 新增单一租户数据实体,保存租户初始化查询表数据
     *
     * @return
     */
    public Tenant saveEntity(Tenant t);

    public Tenant getPubTenantById(String id);

    public void deleteById(String id);

    /**
     * The parameter is named id although the method deletes by name.
     */
    public void deleteByName(String id);

    public Page<Tenant> getTenantPage(Map<String, Object> searchParams, PageRequest pageRequest);

    public JsonResponse checkUnique(Tenant tenant);

    public Tenant findByTenantCode(String Id);

    public JsonResponse validateTenant(Tenant tenant, JsonResponse response);

    public JsonResponse checkTenantName(Map<String, Object> dataParam, JsonResponse response);

    public void updateTenant(Tenant tenant, Tenant entity);

    /**
     * Names of tenant properties that are kept out of extractProperty's map.
     */
    public Set<String> getUnTransportPropertySet();

    public HashMap<String, String> extractProperty(Tenant tenant);

    public boolean isTenantIdValid(String tenantId);

    /**
     * Batch form of saveEntity, returning the saved tenants.
     */
    List<Tenant> saveEntity(List<Tenant> tenantList);

    /**
     * Same uniqueness check as checkUnique, but it answers with a String instead of a
     * JsonResponse.
     */
    public String checkUniqueReturnString(Tenant tenant);

    /**
     * Looks up status values keyed by tenant code for the given codes.
     */
    public HashMap<String, Integer> getTenantStatusMap(String[] tenantCodes);


}

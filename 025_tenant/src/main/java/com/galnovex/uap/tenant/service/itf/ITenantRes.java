package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.AuthRes;
import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantRes;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

/**
 * 订阅的租户资源
 */
public interface ITenantRes {

    /**
     * Status values for tenant-resource records: 0 initialised, 1 complete, 2 error.
     */
    int STATUS_INIT = 0;    //初始化状态
    int STATUS_COMPLETE = 1;    //完成
    int STATUS_ERROR = 2;   //异常

    /**
     * Apps subscribed by the tenant, narrowed by the given user.
     */
    List<AuthRes> findAppsByTenant(String tenantId, String userId) throws Exception;

    /**
     * Removes the tenant's subscription to resCode.
     */
    void deleTenant(String resCode, String tenantId) throws Exception;

    TenantRes save(TenantRes tenantRes) throws Exception;

    /**
     * 对订阅资源进行分页查询
     * @param searchParams
     * @param pageRequest
     * @return
     */
    Page<TenantRes> getGoodsPage(Map<String, Object> searchParams, PageRequest pageRequest);

    /**
     * 获得tenantRes对应的应用名列表
     * @param authresPage
     * @return
     * @throws Exception
     */
    Map<String, Object> getResPage(Page<TenantRes> authresPage) throws Exception;

    List<TenantRes> getAppByTenant(String tenantId) throws Exception;

    /**
     * The single subscription for this tenant and resource code.
     */
    TenantRes getTenantRes(String tenantId, String resCode) throws Exception;

    /**
     * 接口方法，对租户-资源进行操作，升级或者重新购买
     * @param authRes
     * @param tenant
     * @return
     * @throws ParseException
     */
    TenantRes buyApp(AuthRes authRes, Tenant tenant) throws ParseException;

    /**
     * Batch form of save that does not declare a checked exception.
     */
    List<TenantRes> save(List<TenantRes> tenantResList);

    /**
     * Number of tenant subscriptions to this system code.
     */
    Long getCountBySystemCode(String systemCode);

    /**
     * Batch form of buyApp; one TenantRes is returned per resource.
     */
    List<TenantRes> buyApp(List<AuthRes> authRes, Tenant tenant) throws ParseException;

    /**
     * The tenant's purchase of the application with this code, or null.
     */
    TenantRes findByTenantIdAndSystemCode2(String tenantId, String systemCode) throws Exception;

}

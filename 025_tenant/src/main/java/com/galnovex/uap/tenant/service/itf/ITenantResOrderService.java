/*
 * Creates and saves tenant resource orders, either from a resource code and IDs with an int order
 * type, or from TenantRes purchases for the current tenant. Batch creation returns a map of orders
 * and batch saving returns a list.
 */
package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantRes;
import com.galnovex.uap.tenant.entity.TenantResOrder;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

/**
 * @Description: 租户资源订单服务
 */
public interface ITenantResOrderService {
    TenantResOrder createOrder(String resCode, String resTenantId, String userId, int orderType, String remark);

    TenantResOrder saveOrder(TenantResOrder order);

    /**
     * Single-purchase variant; it takes no explicit order type and may throw ParseException.
     */
    TenantResOrder createOrder(TenantRes tenantRes, Tenant curTenant, String userId, String remark) throws ParseException;

    Map<String, TenantResOrder> createOrder(List<TenantRes> tenantRes, Tenant curTenant, String userId, int type, String remark);

    List<TenantResOrder> saveOrder(List<TenantResOrder> orderList);

}

/*
 * Stores per application code whether that application needs a tenant, and reports it as an int
 * that distinguishes "no record" from true and false.
 */
package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.ResTenant;

/**
 * 功能：创建系统是否需要租户的类
 */
public interface IResTenantService {

    //根据id查询是否需要租户，不存在为2，false为0，true为1
    public int isNeedTenant(String resCode);

    public ResTenant addResTenant(String resCode, boolean isNeedTenant);

    //更改是否需要租户
    public void changeIsNeedTenant(String resCode, boolean isNeedTenant);

}

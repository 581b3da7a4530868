package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.InviteRecord;
import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.entity.enumerate.InviteStatus;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * 涉及事务处理的服务接口
 */
public interface ITransactionService {
    //保存租户和管理员；两者在同一事务中处理
    public boolean saveTenantAndAdmin(Tenant tenant, TenantUser user);

    /**
     * 激活租户
     *
     * @param tenant     租户
     * @param user       用户
     * @param password   密码
     * @param systemCode 系统编码
     * @param request    HttpServletRequest请求
     * @throws RuntimeException
     */
    void activateTenant(Tenant tenant, TenantUser user, String password, String systemCode,
                        HttpServletRequest request) throws RuntimeException;

    /**
     * 保存租户，并将该手机号对应的管理员关联到新租户
     *
     * @param tenant  租户对象
     * @param userTel 管理员电话
     * @return 返回处理结果 map
     */
    HashMap<String, Object> saveTenantAndUpdateUser(Tenant tenant, String userTel);

    /**
     * Sets the invite's status and counts the validation. Only on ACCEPT does it also move the
     * user into the invite's tenant; it all runs in one transaction.
     */
    void changeInviteStatus(InviteRecord record, InviteStatus status, TenantUser user);
}

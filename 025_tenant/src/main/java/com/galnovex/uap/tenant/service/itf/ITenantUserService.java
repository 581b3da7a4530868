package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.utils.JsonResponse;

/**
 * 租户用户服务
 *
 */
public interface ITenantUserService extends ITenantUserBaseService {

    /**
     * 用户注册时的验证 合法性验证：（用户名前两位、特殊字符、长度） 唯一性验证：手机号/邮箱，用户登录账户
     *
     * @param user
     * @return
     */
    public JsonResponse checkUniqueWhenRegister(TenantUser user);

    /**
     * 全局根据手机号查找用户
     *
     * @param mobile
     * @return
     */
    public TenantUser findByUserMobile(String mobile);

    /**
     * 根据邮箱查找用户
     *
     * @param email
     * @return
     */
    public TenantUser findByUserEmail(String email);

    /**
     * 管理员创建用户/邀约用户时的验证 合法性验证：（用户名前两位、特殊字符、长度） 唯一性验证：手机号/邮箱，用户登录帐号
     *
     * @param user
     * @return
     */
    public JsonResponse validateWhenAdminRegister(TenantUser user);

    /**
     * Variant of validateWhenAdminRegister that also validates the name.
     */
    public JsonResponse validateWhenAdminRegisterWithName(TenantUser user);

    /**
     * Applies changes from tenantUser onto the stored entity.
     */
    public void updateUser(TenantUser tenantUser, TenantUser entity);

    /**
     * Checks a user registration and returns the outcome as a JsonResponse.
     */
    JsonResponse checkUserRegister(TenantUser tenantUser);

    /**
     * Whether the user with this code is a tenant administrator (type 1).
     */
    boolean isAdmin(String userCode);

}

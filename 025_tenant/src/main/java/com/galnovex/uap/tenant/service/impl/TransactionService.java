/*
 * Groups multi-step tenant and user writes so that each runs inside one Spring transaction. The
 * four flows are: creating a tenant with its admin, activating a tenant and setting the admin's
 * password, creating a tenant and moving an existing admin found by mobile into it, and recording
 * an invite decision. Each method changes the entities passed in and saves them through the
 * tenant, user and invite services. A RuntimeException thrown partway through a call rolls back
 * the saves already made in that call.
 */
package com.galnovex.uap.tenant.service.impl;

import com.galnovex.uap.tenant.entity.InviteRecord;
import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.entity.enumerate.InviteStatus;
import com.galnovex.uap.tenant.sdk.PasswordPolicyUtils;
import com.galnovex.uap.tenant.service.itf.IInviteService;
import com.galnovex.uap.tenant.service.itf.ITenantService;
import com.galnovex.uap.tenant.service.itf.ITenantUserService;
import com.galnovex.uap.tenant.service.itf.ITransactionService;
import com.galnovex.uap.tenant.utils.DateUtils;
import com.galnovex.uap.tenant.utils.EventUtils;
import com.galnovex.uap.tenant.utils.PasswordUtils;
import com.galnovex.uap.tenant.utils.securitylog.TenantSecurityLogUtils;
import com.galnovex.uap.tenant.utils.securitylog.UserSecurityLogUtils;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import uap.web.utils.RSAUtils;

/**
 * 涉及事务处理的服务类
 */
@Service
public class TransactionService implements ITransactionService {
    @Autowired
    private ITenantService tenantService;
    @Autowired
    private ITenantUserService userService;
    @Autowired
    private IInviteService inviteService;

    /**
     * The same policy helper checks the new password before any user save and runs its
     * after-change step once the user has been saved.
     */
    @Autowired
    private PasswordPolicyUtils passwordUtil;

    @Autowired
    private EventUtils eventUtil;

    @Autowired
    private UserSecurityLogUtils userSecurityLogUtils;
    @Autowired
    private TenantSecurityLogUtils tenantSecurityLogUtils;
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * REQUIRES_NEW suspends any caller transaction, so the tenant and its admin commit or roll
     * back together whatever the caller later does. The method returns true whenever it completes;
     * failures surface only as exceptions.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public boolean saveTenantAndAdmin(Tenant tenant, TenantUser user) {
        // The saved entity replaces the argument so that its tenantId can be copied onto the user
        // before the user is saved.
        tenant = tenantService.saveEntity(tenant);
        user.setTenantId(tenant.getTenantId());
        userService.saveUser(user);

        return true;
    }

    @Override
    @Transactional
    public void activateTenant(Tenant tenant, TenantUser user, String password, String systemCode,
                               HttpServletRequest request) throws RuntimeException {
        //首先更改租户状态为激活状态
        tenant.setTenantStates(1);
        // The active state (1) is saved and logged before the password is checked. A later policy
        // failure throws, which undoes this save within the same transaction.
        tenantService.saveEntity(tenant);
        tenantSecurityLogUtils.onUpdateSuccess(request, tenant);

        // replace removes every occurrence of "_encrypted", not only a suffix, before the string
        // is RSA-decrypted.
        password = password.replace("_encrypted", "");
        password = RSAUtils.decryptStringByJs(password);
        // The stored form is the SHA hash of the plaintext, re-encoded with the user's salt and
        // code. The policy check receives both the plaintext and this final form.
        String SHAPassword = PasswordUtils.encodePasswordUsingSHA(password);
        String newPassword = PasswordUtils.encodePasswordByUserCode(SHAPassword, user.getSalt(), user.getUserCode());
        String errorMsg = passwordUtil.checkNewpassword(user.getTenantId(), user.getUserId(), user.getUserCode(), password, newPassword, tenant.getPasswordPolicy());
        // Any non-blank message means the policy rejected the password. The failure is logged and
        // an exception is thrown, rolling back the tenant activation.
        if (StringUtils.isNotBlank(errorMsg)) {
            userSecurityLogUtils.onModifyPasswordFailed(request, errorMsg);
            throw new RuntimeException(errorMsg);
        }
        //然后更改用户密码，邮件激活计数+1
        Integer mailvalidatect = user.getMailValidatect();
        // A null counter starts at 1; otherwise it is incremented, so 2 becomes 3.
        if (mailvalidatect == null) {
            mailvalidatect = new Integer(1);
        } else {
            mailvalidatect = mailvalidatect + 1;
        }
        user.setMailValidatect(mailvalidatect);
        user.setPwdstarttime(DateUtils.getCurrectTime());
        user.setUserPassword(newPassword);
        userService.saveUser(user);
        // Any failure here is logged twice and rethrown as a generic RuntimeException, so the user
        // and tenant saves above are rolled back too.
        try {
            passwordUtil.afterModifyPassword(user.getUserId(), user.getUserPassword(), user.getTenantId(), tenant.getPasswordPolicy(), true);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            userSecurityLogUtils.onModifyPasswordFailed(request, e.getMessage());
            throw new RuntimeException("查询出错");
        }
        //更新数据库结束之后分发更新事件
        eventUtil.dispatchAfterUpdateEvent(tenant, systemCode);
        userSecurityLogUtils.onModifyPasswordSuccess(request, user);

    }

    @Override
    @Transactional
    public HashMap<String, Object> saveTenantAndUpdateUser(Tenant tenant, String userTel) {

        // Clearing the ID makes the save insert a new tenant rather than overwrite an existing
        // one.
        tenant.setTenantId(null);//设置租户ID为null，保证是新的租户信息
        tenantService.saveEntity(tenant);

        // The lookup runs after the tenant insert. If no admin has this mobile, the exception
        // message includes the number and the insert is rolled back.
        TenantUser user = userService.findAdminByMoblie(userTel);

        if (user == null) {
            throw new RuntimeException("不存在手机号为" + userTel + "的管理员");
        }
        // The ID is read from the passed-in tenant object, because the return value of saveEntity
        // above is discarded.
        user.setTenantId(tenant.getTenantId());
        userService.saveUser(user);
        // The caller receives the saved tenant under the key "tenant" and the re-linked admin
        // under the key "user".
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("tenant", tenant);
        map.put("user", user);
        return map;
    }

    @Override
    @Transactional
    public void changeInviteStatus(InviteRecord record, InviteStatus status, TenantUser user) {
        record.setStatus(status.getId());
        // Only ACCEPT moves the user into the inviting tenant. Every status, accepted or not,
        // still increments the validate count and stamps the user's ID on the record.
        if (status.equals(InviteStatus.ACCEPT)) {
            user.setTenantId(record.getTenantId());
            userService.saveUser(user);
        }
        int validate = record.getValidateCount();
        validate = validate + 1;
        record.setValidateCount(validate);
        record.setUserId(user.getUserId());
        inviteService.saveInviteRecord(record);
    }
}

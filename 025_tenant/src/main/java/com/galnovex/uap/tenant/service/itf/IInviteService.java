/*
 * Handles invitation records: creating them from a request and an invite type, saving them, and
 * finding them by tenant and user or by invite code. It also turns status text into InviteStatus
 * and answers with a String whether a tenant may invite. TransactionService saves its updated
 * records through saveInviteRecord.
 */
package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.InviteRecord;
import com.galnovex.uap.tenant.entity.enumerate.InviteStatus;
import com.galnovex.uap.tenant.entity.enumerate.InviteType;

import javax.servlet.http.HttpServletRequest;

/**
 * 用户邀约服务
 */
public interface IInviteService {

    /**
     * 生成邀请记录，需要保存到数据库
     * @param request
     * @return
     */
    public InviteRecord generateInviteRecord(HttpServletRequest request, InviteType inviteType);

    public InviteRecord saveInviteRecord(InviteRecord record);

    /**
     * Finds the invite record for one user within one tenant.
     */
    public InviteRecord getInviteRecord(String tenantId, String userId);

    public InviteRecord getInviteRecord(String inviteCode);

    /**
     * Converts status text into the InviteStatus enum.
     */
    public InviteStatus transformInviteStatus(String status);

    /**
     * 判断租户和用户是否可以发起邀约
     *
     * @param request
     * @param tenantId
     * @return
     */
    public String canInvite(HttpServletRequest request, String tenantId);

}

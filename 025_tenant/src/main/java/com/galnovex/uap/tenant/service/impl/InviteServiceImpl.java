/*
 * Creates and looks up invitation records. generateInviteRecord only builds a record from the SSO
 * principal's attributes and the current time; the record is stored only when the caller passes it
 * to saveInviteRecord. canInvite compares the signed-in admin's tenant with the requested one, and
 * transformInviteStatus turns a request word into an InviteStatus.
 */
package com.galnovex.uap.tenant.service.impl;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.jasig.cas.client.authentication.AttributePrincipal;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.galnovex.uap.tenant.entity.InviteRecord;
import com.galnovex.uap.tenant.entity.enumerate.InviteStatus;
import com.galnovex.uap.tenant.entity.enumerate.InviteType;
import com.galnovex.uap.tenant.repository.InviteRecordDao;
import com.galnovex.uap.tenant.service.itf.IInviteService;
import com.galnovex.uap.tenant.utils.DateUtils;
import com.galnovex.uap.tenant.utils.IDGenerator;

/**
 * 邀请service: the inviting admin and tenant come from the SSO principal's attributes (userId, tenantId).
 */
@Service
public class InviteServiceImpl implements IInviteService {

	@Autowired
	private InviteRecordDao inviteRecordDao;

	@Override
	public InviteRecord generateInviteRecord(HttpServletRequest request, InviteType inviteType) {
		// A new record starts as not viewed, and its id is generated here, so saveInviteRecord
		// keeps it.
		InviteRecord record = new InviteRecord();
		record.setInviteId(IDGenerator.generate());
		record.setTenantId(attribute(request, "tenantId"));
		record.setAdminId(attribute(request, "userId"));
		record.setInviteTime(DateUtils.getCurrectTime());
		record.setInviteType(inviteType.getId());
		record.setStatus(InviteStatus.NOTVIEW.getId());
		return record;
	}

	private String attribute(HttpServletRequest request, String key) {
		// Any other kind of principal, or none, gives null, so the record then has no tenant or
		// admin.
		if (request.getUserPrincipal() instanceof AttributePrincipal) {
			Object v = ((AttributePrincipal) request.getUserPrincipal()).getAttributes().get(key);
			// Attribute values are turned into text with toString; a missing key gives null.
			return v == null ? null : v.toString();
		}
		return null;
	}

	@Override
	@Transactional
	public InviteRecord saveInviteRecord(InviteRecord record) {
		// Only a blank id is replaced, so a record from generateInviteRecord keeps its own id.
		if (StringUtils.isBlank(record.getInviteId())) {
			record.setInviteId(IDGenerator.generate());
		}
		return inviteRecordDao.save(record);
	}

	@Override
	public InviteRecord getInviteRecord(String tenantId, String userId) {
		return inviteRecordDao.getInviteRecord(tenantId, userId);
	}

	@Override
	public InviteRecord getInviteRecord(String inviteCode) {
		// The invite code is the record's primary key; null returns null without a query.
		return inviteCode == null ? null : inviteRecordDao.findOne(inviteCode);
	}

	/** "accept" (the default), "refuse", "view"; null for anything else. */
	@Override
	public InviteStatus transformInviteStatus(String status) {
		// The comparison ignores case: REFUSE gives REFUSE, and a blank status gives ACCEPT.
		if (StringUtils.isBlank(status) || "accept".equalsIgnoreCase(status)) {
			return InviteStatus.ACCEPT;
		}
		if ("refuse".equalsIgnoreCase(status)) {
			return InviteStatus.REFUSE;
		}
		if ("view".equalsIgnoreCase(status)) {
			return InviteStatus.VIEWED;
		}
		return null;
	}

	/** Null when the signed-in admin may invite into the tenant, else why not. */
	@Override
	public String canInvite(HttpServletRequest request, String tenantId) {
		String own = attribute(request, "tenantId");
		// Without a tenant attribute, own is null and the refusal message is returned. For
		// example, own t1 asking for t1 gives null, and asking for t2 gives the message.
		return own != null && own.equals(tenantId) ? null : "无权邀请用户加入该租户";
	}
}

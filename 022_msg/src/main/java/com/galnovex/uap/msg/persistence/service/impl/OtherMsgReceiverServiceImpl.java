/*
 * Persists OtherMsgReceiverEntity records through OtherMsgReceiverMapper. insert fills a missing
 * id with a random UUID and adds the tenant from the invocation context when one is present. The
 * batch status update applies one status to a list of receivers of a single message, within the
 * current tenant.
 */
package com.galnovex.uap.msg.persistence.service.impl;

import com.galnovex.iuap.generic.adapter.InvocationInfoProxyAdapter;
import com.galnovex.uap.msg.persistence.dao.OtherMsgReceiverMapper;
import com.galnovex.uap.msg.persistence.entity.OtherMsgReceiverEntity;
import com.galnovex.uap.msg.persistence.service.IOtherMsgReceiverService;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class OtherMsgReceiverServiceImpl implements IOtherMsgReceiverService {

	@Autowired
	private OtherMsgReceiverMapper mapper;

	@Override
	public void insert(OtherMsgReceiverEntity entity) {
		if (StringUtils.isEmpty(entity.getId())) {
			entity.setId(UUID.randomUUID().toString());
		}
		// 数据租户id
		String tenantid = InvocationInfoProxyAdapter.getTenantid();
		// If the context has no tenant, a tenantid already set on the entity is kept.
		if (!StringUtils.isEmpty(tenantid)) {
			entity.setTenantid(tenantid);
		}
		mapper.insert(entity);
	}

	@Override
	public void update(OtherMsgReceiverEntity entity) {
		mapper.update(entity);
	}

	@Override
	public OtherMsgReceiverEntity queryMsgReceiverById(String id) {
		return mapper.queryMsgReceiverById(id);
	}

	@Override
	public void deleteMsgReceiverById(String id) {
		mapper.deleteMsgReceiverById(id);
	}

	@Override
	public void updateRecevierStatus(List<String> receiverList, String msgid, String status) {
		String tenantId = InvocationInfoProxyAdapter.getTenantid();
		// The receiver list, tenant, message id and status go to the mapper in one call, so all
		// listed receivers change together; the list is passed on without a null or empty check.
		mapper.updateRecevierStatus(receiverList, tenantId, msgid, status);
	}

}

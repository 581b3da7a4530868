/*
 * Stores and looks up message receiver records through MsgReceiverMapper. insert gives a record a
 * random UUID when it has no id and stamps the invocation context's tenant when one is present.
 * Updates, deletes and id lookups pass straight through, while the message-and-receiver lookup
 * adds the current tenant itself.
 */
package com.galnovex.uap.msg.persistence.service.impl;

import com.galnovex.iuap.generic.adapter.InvocationInfoProxyAdapter;
import com.galnovex.uap.msg.persistence.dao.MsgReceiverMapper;
import com.galnovex.uap.msg.persistence.entity.MsgReceiverEntity;
import com.galnovex.uap.msg.persistence.service.IMsgReceiverService;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class MsgReceiverServiceImpl implements IMsgReceiverService {

	@Autowired
	private MsgReceiverMapper receiverMapper;

	@Override
	public void insert(MsgReceiverEntity entity) {
		// id生成逻辑
		if (StringUtils.isEmpty(entity.getId())) {
			entity.setId(UUID.randomUUID().toString());
		}
		// 数据租户id
		String tenantid = InvocationInfoProxyAdapter.getTenantid();
		// An empty tenant from the context keeps whatever tenantid the entity already carries.
		if (!StringUtils.isEmpty(tenantid)) {
			entity.setTenantid(tenantid);
		}
		receiverMapper.insert(entity);
	}

	@Override
	public void update(MsgReceiverEntity entity) {
		receiverMapper.update(entity);
	}

	@Override
	public MsgReceiverEntity queryMsgReceiverById(String id) {
		return receiverMapper.queryMsgReceiverById(id);
	}

	@Override
	public void deleteMsgReceiverById(String id) {
		receiverMapper.deleteMsgReceiverById(id);
	}

	@Override
	public void updatestatus(MsgReceiverEntity receiver) {
		receiverMapper.updatestatus(receiver);
	}

	@Override
	public MsgReceiverEntity queryReceiverByMsgIdAndReceiver(String msgid, String receiver) {
		String tenantid = InvocationInfoProxyAdapter.getTenantid();
		// The tenant is read from the context and passed as the third key, next to the message id
		// and the receiver.
		return receiverMapper.queryReceiverByMsgIdAndReceiverId(msgid, receiver, tenantid);
	}

}

/*
 * Persists and queries messages through MessageMapper, adding the tenant id from
 * InvocationInfoProxyAdapter where a call needs it. insert fills in a random UUID id and the
 * current tenant before writing. The per-type count queries read the tenant themselves, while the
 * searchMap-based queries pass the caller's map through untouched, so any tenant filter there must
 * already be in the map.
 */
package com.galnovex.uap.msg.persistence.service.impl;

import com.galnovex.iuap.generic.adapter.InvocationInfoProxyAdapter;
import com.galnovex.uap.msg.persistence.dao.MessageMapper;
import com.galnovex.uap.msg.persistence.entity.MessageEntity;
import com.galnovex.uap.msg.persistence.service.IMessageService;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class MessageServiceImpl implements IMessageService {

	@Autowired
	private MessageMapper msgMapper;

	@Override
	public void insert(MessageEntity message) {
		// 消息id
		if (StringUtils.isEmpty(message.getId())) {
			// Only null or empty ids are replaced (Spring StringUtils.isEmpty), so a
			// caller-supplied id, even whitespace only, is kept and written as is.
			message.setId(UUID.randomUUID().toString());
		}
		// 租户id
		String tenantid = InvocationInfoProxyAdapter.getTenantid();
		// With no tenant in the invocation context, any tenantid already on the message is left
		// untouched rather than cleared.
		if (!StringUtils.isEmpty(tenantid)) {
			message.setTenantid(tenantid);
		}
		msgMapper.insert(message);
	}

	@Override
	public void delete(String id) {
		msgMapper.delete(id);
	}

	@Override
	public MessageEntity queryMessageById(String id) {
		return msgMapper.queryMessageById(id);
	}

	@Override
	public List<MessageEntity> getMessage(Map<String, Object> searchMap) {
		return msgMapper.getMessage(searchMap);
	}

	@Override
	public List<MessageEntity> getUnReadMessage(Map<String, Object> searchMap) {
		return msgMapper.getUnReadMessage(searchMap);
	}

	@Override
	public void updatestatus(MessageEntity message) {
		msgMapper.updatestatus(message);
	}

	@Override
	public List<Map<String, Object>> queryMsgTypeNumber(String receiver) {
		// The tenant comes from the current invocation context, not from a parameter, so the
		// result depends on what the calling thread has set.
		String tenantid = InvocationInfoProxyAdapter.getTenantid();
		return msgMapper.queryMsgTypeNumber(tenantid, receiver);
	}

	@Override
	public int queryMsgNumByType(String msgTypeCode, String status, String receiver) {
		String tenantid = InvocationInfoProxyAdapter.getTenantid();
		// The argument order differs from queryMsgTypeNumber: here the tenant is passed last.
		return msgMapper.queryMsgNumByType(msgTypeCode, status, receiver, tenantid);
	}

	
	@Override
	public int getMessageNum(Map<String, Object> searchMap) {
		return msgMapper.getMessageNum(searchMap);
	}

	@Override
	public int getUnReadMessageNum(Map<String, Object> searchMap) {
		return msgMapper.getUnReadMessageNum(searchMap);
	}

	@Override
	public List<Map<String, Object>> getUnReadMsgNumBatch(Map<String, Object> searchMap) {
		return msgMapper.getUnReadMsgNumBatch(searchMap);
	}

}

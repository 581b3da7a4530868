/*
 * Handles UnReadMsgReceiverEntity records through UnReadMsgReceiverMapper. Only insert changes the
 * entity: it supplies a UUID when the id is null or empty, and the context tenant when that tenant
 * is non-empty. Update, delete and lookup by id pass straight through.
 */
package com.galnovex.uap.msg.persistence.service.impl;

import com.galnovex.iuap.generic.adapter.InvocationInfoProxyAdapter;
import com.galnovex.uap.msg.persistence.dao.UnReadMsgReceiverMapper;
import com.galnovex.uap.msg.persistence.entity.UnReadMsgReceiverEntity;
import com.galnovex.uap.msg.persistence.service.IUnReadMsgReceiverService;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class UnReadMsgReceiverServiceImpl implements IUnReadMsgReceiverService {

	@Autowired
	private UnReadMsgReceiverMapper mapper;

	@Override
	public void insert(UnReadMsgReceiverEntity entity) {
		// id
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
	public void update(UnReadMsgReceiverEntity entity) {
		mapper.update(entity);
	}

	@Override
	public UnReadMsgReceiverEntity queryMsgReceiverById(String id) {
		return mapper.queryMsgReceiverById(id);
	}

	@Override
	public void deleteMsgReceiverById(String id) {
		mapper.deleteMsgReceiverById(id);
	}

}

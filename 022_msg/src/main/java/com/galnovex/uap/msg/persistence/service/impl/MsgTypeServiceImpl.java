/*
 * Manages message type definitions through MsgTypeMapper, scoped by the tenant held in
 * InvocationInfoProxyAdapter. insert assigns a UUID when the id is null or empty and then writes
 * the tenant. Lookup by code and the full listing pass the current tenant to the mapper, while
 * update, delete and lookup by id do not.
 */
package com.galnovex.uap.msg.persistence.service.impl;

import com.galnovex.iuap.generic.adapter.InvocationInfoProxyAdapter;
import com.galnovex.uap.msg.persistence.dao.MsgTypeMapper;
import com.galnovex.uap.msg.persistence.entity.MsgTypeEntity;
import com.galnovex.uap.msg.persistence.service.IMsgTypeService;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class MsgTypeServiceImpl implements IMsgTypeService {

	@Autowired
	private MsgTypeMapper msgtypeMapper;

	@Override
	public void insert(MsgTypeEntity entity) {
		if (StringUtils.isEmpty(entity.getId())) {
			entity.setId(UUID.randomUUID().toString());
		}
		String tenantid = InvocationInfoProxyAdapter.getTenantid();
		// Unlike the other insert methods in this package, the tenant is set with no emptiness
		// check, so a null or empty context value replaces any tenantid the entity had.
		entity.setTenantid(tenantid);
		msgtypeMapper.insert(entity);
	}

	@Override
	public void update(MsgTypeEntity entity) {
		msgtypeMapper.update(entity);
	}

	@Override
	public void delete(String id) {
		msgtypeMapper.delete(id);
	}

	@Override
	public MsgTypeEntity queryMsgTypeById(String id) {
		return msgtypeMapper.queryMsgTypeById(id);
	}

	@Override
	public MsgTypeEntity queryMsgTypeByCode(String code) {
		String tenantid = InvocationInfoProxyAdapter.getTenantid();
		return msgtypeMapper.queryMsgTypeByCode(tenantid, code);
	}

	@Override
	public List<MsgTypeEntity> queryAllMsgType() {
		String tenantid = InvocationInfoProxyAdapter.getTenantid();
		return msgtypeMapper.queryAllMsgType(tenantid);
	}

}

package com.galnovex.uap.msg.persistence.dao;

import com.galnovex.uap.msg.persistence.entity.MsgTypeEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MsgTypeMapper {

	public void insert(MsgTypeEntity model);

	public void update(MsgTypeEntity model);

	public void delete(String id);

	public MsgTypeEntity queryMsgTypeById(@Param("id") String id);

	/**
	 * Type codes are looked up per tenant. IMsgTypeService.queryMsgTypeByCode passes only the
	 * code.
	 */
	public MsgTypeEntity queryMsgTypeByCode(@Param("tenantid") String tenantId,
			@Param("typecode") String typeCode);

	/**
	 * Scoped to one tenant.
	 */
	public List<MsgTypeEntity> queryAllMsgType(@Param("tenantid") String tenantId);

}

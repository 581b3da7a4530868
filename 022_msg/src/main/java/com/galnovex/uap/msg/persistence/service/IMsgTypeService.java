package com.galnovex.uap.msg.persistence.service;

import com.galnovex.uap.msg.persistence.entity.MsgTypeEntity;

import java.util.List;

public interface IMsgTypeService {

	public void insert(MsgTypeEntity model);

	public void update(MsgTypeEntity model);

	public void delete(String id);

	public MsgTypeEntity queryMsgTypeById(String id);

	/**
	 * Only the code is given. The mapper lookup is also scoped by tenant.
	 */
	public MsgTypeEntity queryMsgTypeByCode(String code);

	public List<MsgTypeEntity> queryAllMsgType();

}

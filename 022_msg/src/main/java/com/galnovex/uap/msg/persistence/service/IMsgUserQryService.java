package com.galnovex.uap.msg.persistence.service;

import com.galnovex.uap.msg.persistence.entity.MsgUserEntity;

import java.util.List;

public interface IMsgUserQryService {

	public MsgUserEntity queryUserInfoById(String id);

	/**
	 * Ids are passed as an array, matching MsgUserMapper.queryUserListByIds.
	 */
	public List<MsgUserEntity> getUsersByIds(String[] ids);

}

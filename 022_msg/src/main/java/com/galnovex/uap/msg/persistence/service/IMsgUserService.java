package com.galnovex.uap.msg.persistence.service;

import com.galnovex.uap.msg.persistence.entity.MsgUserEntity;

/**
 * 用户基本信息服务
 */
public interface IMsgUserService {

	/**
	 * MsgUserMapper has separate insert and update, but this interface exposes only save.
	 */
	public void save(MsgUserEntity model);
	
	public void delete(String id);
}

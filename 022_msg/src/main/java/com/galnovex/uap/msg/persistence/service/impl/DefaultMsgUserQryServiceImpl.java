/*
 * Read-only user lookup that hands each call straight to MsgUserMapper, by one id or by an array
 * of ids, and returns the mapper's result unchanged.
 */
package com.galnovex.uap.msg.persistence.service.impl;

import com.galnovex.uap.msg.persistence.dao.MsgUserMapper;
import com.galnovex.uap.msg.persistence.entity.MsgUserEntity;
import com.galnovex.uap.msg.persistence.service.IMsgUserQryService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DefaultMsgUserQryServiceImpl implements IMsgUserQryService{

	@Autowired
	private MsgUserMapper mapper;
	
	@Override
	public MsgUserEntity queryUserInfoById(String id) {
		return mapper.queryUserInfoById(id);
	}

	@Override
	public List<MsgUserEntity> getUsersByIds(String[] ids) {
		// The id array reaches the mapper as given; null or empty arrays are not filtered here.
		return mapper.queryUserListByIds(ids);
	}

}

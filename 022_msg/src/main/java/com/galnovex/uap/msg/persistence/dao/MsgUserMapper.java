package com.galnovex.uap.msg.persistence.dao;

import com.galnovex.uap.msg.persistence.entity.MsgUserEntity;

import java.util.List;

public interface MsgUserMapper {

	public void insert(MsgUserEntity model);

	public void update(MsgUserEntity model);

	public void delete(String id);

	public MsgUserEntity queryUserInfoById(String id);

	public List<MsgUserEntity> queryUserListByIds(String[] ids);

}

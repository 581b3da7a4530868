package com.galnovex.uap.msg.persistence.service;

import com.galnovex.uap.msg.persistence.entity.MsgUserEntity;

import java.util.List;
import java.util.Map;

public interface IUserInfoService {

	/**
	 * 根据用户id获取用户信息
	 *
	 * @param userId
	 */
	public MsgUserEntity getUserInfoByUserId(String userId);

	/**
	 * Same array-of-ids lookup signature as IMsgUserQryService.getUsersByIds.
	 */
	public List<MsgUserEntity> getUsersByIds(String[] receivers);

	public Map<String, Map<String, String>> getUserMobileEmailMap(String[] receivers);

}

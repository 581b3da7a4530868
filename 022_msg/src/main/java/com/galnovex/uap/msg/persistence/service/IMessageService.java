package com.galnovex.uap.msg.persistence.service;

import com.galnovex.uap.msg.persistence.entity.MessageEntity;

import java.util.List;
import java.util.Map;

public interface IMessageService {

	public void insert(MessageEntity model);

	public void delete(String id);

	public MessageEntity queryMessageById(String id);

	/**
	 * Takes only a user id, while the mapper also needs a tenant id.
	 */
	List<Map<String, Object>> queryMsgTypeNumber(String userid);

	/**
	 * The parameter order matches the mapper's first three arguments. The tenant id is not passed.
	 */
	int queryMsgNumByType(String msgtype,String status, String userid);

	public List<MessageEntity> getMessage(Map<String,Object> param);

	public int getMessageNum(Map<String,Object> param);
	
	/**
	 * A single count. getUnReadMsgNumBatch returns rows of maps instead.
	 */
	public int getUnReadMessageNum(Map<String,Object> param);
	public List<Map<String, Object>> getUnReadMsgNumBatch(Map<String,Object> param);

	List<MessageEntity> getUnReadMessage(Map<String, Object> param);

	public void updatestatus(MessageEntity model);
}

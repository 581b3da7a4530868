package com.galnovex.uap.msg.persistence.dao;

import com.galnovex.uap.msg.persistence.entity.MessageEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * message实体DAO
 *
 */
public interface MessageMapper {

	public void insert(MessageEntity model);

	public void update(MessageEntity model);

	public void delete(String id);

	public MessageEntity queryMessageById(@Param("id") String id);

	List<Map<String, Object>> queryMsgTypeNumber(@Param("tenantid")String tenantId, @Param("receiver")String receiver);

	/**
	 * Unlike IMessageService.queryMsgNumByType, this also needs a tenant id, so the service layer
	 * has to supply one.
	 */
	int queryMsgNumByType(@Param("msgtype")String msgtype,@Param("status") String status,@Param("receiver")String receiver, @Param("tenantid")String tenantId);

	List<MessageEntity> getMessage(Map<String,Object> param);

	List<MessageEntity> getUnReadMessage(Map<String, Object> param);
	
	public void updatestatus(MessageEntity model);

	public int getMessageNum(Map<String,Object> param);
	
	public int getUnReadMessageNum(Map<String,Object> param);
	/**
	 * Batch form of getUnReadMessageNum that returns one map per row instead of a single count.
	 */
	public List<Map<String, Object>> getUnReadMsgNumBatch(Map<String,Object> param);
}

package com.galnovex.uap.msg.persistence.dao;

import com.galnovex.uap.msg.persistence.entity.OtherMsgReceiverEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 第三方消息接收者表
 */
public interface OtherMsgReceiverMapper {

	public void insert(OtherMsgReceiverEntity model);

	public void update(OtherMsgReceiverEntity model);

	public OtherMsgReceiverEntity queryMsgReceiverById(String id);

	public void deleteMsgReceiverById(String id);

	/**
	 * Sets one status for every listed receiver of one message within a tenant. The misspelled
	 * name is repeated in the service and SDK.
	 */
	public void updateRecevierStatus(@Param("list") List<String> receiverList, @Param("tenantid") String tenantId, @Param("msgid") String msgId, @Param("status") String status);

}

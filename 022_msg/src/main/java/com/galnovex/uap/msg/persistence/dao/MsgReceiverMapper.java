package com.galnovex.uap.msg.persistence.dao;

import com.galnovex.uap.msg.persistence.entity.MsgReceiverEntity;

import org.apache.ibatis.annotations.Param;

public interface MsgReceiverMapper {

	public void insert(MsgReceiverEntity model);

	public void update(MsgReceiverEntity model);

	/**
	 * The single unannotated parameter is bound whatever placeholder name the statement uses.
	 */
	public MsgReceiverEntity queryMsgReceiverById(String id);

	/**
	 * Needs a tenant id that IMsgReceiverService.queryReceiverByMsgIdAndReceiver does not take.
	 */
	public MsgReceiverEntity queryReceiverByMsgIdAndReceiverId(@Param("msgid") String msgId, @Param("receiver")String receiverId, @Param("tenantid") String tenantId);
	public void deleteMsgReceiverById(String id);

	public void updatestatus(MsgReceiverEntity model);

}

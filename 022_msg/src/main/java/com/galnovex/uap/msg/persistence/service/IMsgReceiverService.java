package com.galnovex.uap.msg.persistence.service;

import com.galnovex.uap.msg.persistence.entity.MsgReceiverEntity;

public interface IMsgReceiverService {

	public void insert(MsgReceiverEntity model);

	public void update(MsgReceiverEntity model);

	public MsgReceiverEntity queryMsgReceiverById(String id);

	/**
	 * No tenant id here, though the mapper query requires one.
	 */
	public MsgReceiverEntity queryReceiverByMsgIdAndReceiver(String msgId, String receiverId);

	public void deleteMsgReceiverById(String id);

	/**
	 * MessageServiceSdk.updateStatus calls this before deleting the matching unread row.
	 */
	public void updatestatus(MsgReceiverEntity model);

}

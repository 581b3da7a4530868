package com.galnovex.uap.msg.persistence.dao;

import com.galnovex.uap.msg.persistence.entity.UnReadMsgReceiverEntity;

/**
 * 未读消息接收者表
 */
public interface UnReadMsgReceiverMapper {

	public void insert(UnReadMsgReceiverEntity model);

	public void update(UnReadMsgReceiverEntity model);

	public UnReadMsgReceiverEntity queryMsgReceiverById(String id);

	/**
	 * MessageServiceSdk.updateStatus deletes here using a MsgReceiverEntity id, so unread rows
	 * share ids with receiver rows.
	 */
	public void deleteMsgReceiverById(String id);

}

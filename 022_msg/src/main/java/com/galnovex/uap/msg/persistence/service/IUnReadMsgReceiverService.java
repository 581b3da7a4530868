package com.galnovex.uap.msg.persistence.service;

import com.galnovex.uap.msg.persistence.entity.UnReadMsgReceiverEntity;

public interface IUnReadMsgReceiverService {

	public void insert(UnReadMsgReceiverEntity model);

	public void update(UnReadMsgReceiverEntity model);

	public UnReadMsgReceiverEntity queryMsgReceiverById(String id);

	/**
	 * Called with a MsgReceiverEntity id from MessageServiceSdk.updateStatus.
	 */
	public void deleteMsgReceiverById(String id);

}

package com.galnovex.uap.msg.persistence.service;

import com.galnovex.uap.msg.persistence.entity.OtherMsgReceiverEntity;

import java.util.List;

/**
 * updateRecevierStatus here takes no tenant id, unlike the mapper method of the same name.
 */
public interface IOtherMsgReceiverService {

	public void insert(OtherMsgReceiverEntity model);

	public void update(OtherMsgReceiverEntity model);

	public OtherMsgReceiverEntity queryMsgReceiverById(String id);

	public void deleteMsgReceiverById(String id);
/**
 * 更新消息状态从原状态到特定状态
 * @param receiverIds
 * @param msgId
 * @param status
 */
	public void updateRecevierStatus(List<String> receiverIds, String msgId, String status);
}

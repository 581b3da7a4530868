package com.galnovex.uap.msg.persistence.sdk;

import com.galnovex.uap.msg.persistence.entity.MessageEntity;
import com.galnovex.uap.msg.persistence.entity.MsgReceiverEntity;
import com.galnovex.uap.msg.persistence.entity.OtherMsgReceiverEntity;
import com.galnovex.uap.msg.persistence.entity.UnReadMsgReceiverEntity;
import com.galnovex.uap.msg.persistence.service.IMessageService;
import com.galnovex.uap.msg.persistence.service.IMsgReceiverService;
import com.galnovex.uap.msg.persistence.service.IOtherMsgReceiverService;
import com.galnovex.uap.msg.persistence.service.IUnReadMsgReceiverService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class MessageServiceSdk {
	@Autowired
	private IMessageService msgService;
	@Autowired
	private IMsgReceiverService receiverService;
	@Autowired
	private IUnReadMsgReceiverService unReadReceiverService;
	@Autowired
	private IOtherMsgReceiverService otherReceiverService;

	/**
	 * 保存消息的操作
	 * 
	 * @param message
	 */
	public void saveMessage(MessageEntity message) {
		msgService.insert(message);
	}

	/**
	 * 保存内部消息接收者信息
	 * 
	 * @param msgReceiverList
	 * @param unReadMsgReceiverList
	 */
	public void saveWebMessage(List<MsgReceiverEntity> msgReceiverList, List<UnReadMsgReceiverEntity> unReadMsgReceiverList) {
		// A null list throws NullPointerException, and an empty list inserts nothing. The receiver
		// rows are written before the unread rows.
		for (MsgReceiverEntity receiver : msgReceiverList) {
			receiverService.insert(receiver);
		}
		for (UnReadMsgReceiverEntity unReadReceiver : unReadMsgReceiverList) {
			unReadReceiverService.insert(unReadReceiver);
		}
	}

	/**
	 * 保存第三方消息接收者信息
	 * 
	 * @param otherMsgReceiverList
	 */
	public void saveOtherReadMessage(List<OtherMsgReceiverEntity> otherMsgReceiverList) {
		// A null list throws NullPointerException, and an empty list is a no-op.
		for (OtherMsgReceiverEntity receiver : otherMsgReceiverList) {
			otherReceiverService.insert(receiver);
		}
	}

	/**
	 * The receiver is marked first, and then its unread row is removed by the same id. Both steps
	 * commit or roll back together.
	 */
	public void updateStatus(MsgReceiverEntity msgReceiverEntity) {
		receiverService.updatestatus(msgReceiverEntity);
		String id = msgReceiverEntity.getId();
		unReadReceiverService.deleteMsgReceiverById(id);// 删除未读接收者表中的相应消息
	}

	/**
	 * No tenant id is passed, although the mapper needs one, so the service implementation has to
	 * provide it.
	 */
	public void updateRecevierStatus(List<String> receiverList, String msgId, String status) {
		otherReceiverService.updateRecevierStatus(receiverList, msgId, status);
	}
}

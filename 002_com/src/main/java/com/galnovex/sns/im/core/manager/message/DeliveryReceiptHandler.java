/*
 * Listens on the connection for message receipt packets and writes their state into the local
 * message store. After monitor() registers this object, processPacket receives each receipt. A
 * read receipt raises status in bulk across one conversation through the two-argument update. Any
 * other receipt sets status 2 and the receipt's time on the single message matched by pid, then
 * refreshes its recent-chat entry.
 */
package com.galnovex.sns.im.core.manager.message;

import android.content.ContentValues;

import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;

import org.jump.JUMPException;
import org.jump.PacketListener;
import org.jump.filter.JumpReplyFilter;

/**
 * 发送消息回执
 */
public class DeliveryReceiptHandler extends PacketHandler implements PacketListener {

	private static String TAG = DeliveryReceiptHandler.class.getSimpleName();

	/**
	 * 消息发送成功,修改状态
	 * 
	 * @param pid
	 * @param messageState
	 * @param timestamp
	 */
	private int updateMessageState(String pid, Integer messageState, long timestamp) {

		ContentValues values = new ContentValues();
		values.put("status", messageState);// 更改状态值
		values.put("date", timestamp);// 更改时间
		// Returns the number of rows matched by pid; zero means no local message carries this id.
		int ret = YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI,
				values, "pid=?", new String[] { pid });

		/* update recent */
		YYMessage yyMessage = YYIMChatDBUtil.getMessageId(pid);
		// Re-reads the updated row so the recent-chat entry reflects the new status and time.
		YYIMChatDBUtil.insertOrUpdateRecentChat(yyMessage);

		return ret;
	}

	/**
	 * 更新消息状态
	 * 
	 * @param pid
	 * @param messageState
	 * @return
	 */
	private int updateMessageState(String pid, Integer messageState) {
		ContentValues values = new ContentValues();
		values.put("status", messageState);// 更改状态值
		YYMessage message = YYIMChatDBUtil.getMessageId(pid);
		// An unknown pid changes nothing and reports zero rows.
		if(message == null){//消息不存在
			return 0;
		}
		String chatId;
		// 1 表示发出的消息
		if(message.getDirection().intValue() == YYMessage.DIRECTION_SEND){
			chatId = message.getToId();
		}else{
			chatId = message.getFromId();
		}
		String selfId = YYIMSessionManager.getInstance().getUserId();
		// Updates all of the current user's messages in this conversation dated at or before the
		// receipted one whose status is not 1 and not above the new state, so status never moves
		// backwards. For example, a read receipt (4) for a message dated 1000 lifts earlier rows
		// at status 2 to 4 and leaves rows dated after 1000 untouched.
		return YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI, values,
				"status<=? and status !=1 and date<=? and group_chat_id =? and self_id =?", 
				new String[] { String.valueOf(messageState), String.valueOf(message.getDate()), JUMPHelper.getFullId(chatId), JUMPHelper.getFullId(selfId)});
	}

	@Override
	public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
		if (packet instanceof MessageReceiptsPacket) {
			MessageReceiptsPacket messageReceiptsPacket = (MessageReceiptsPacket) packet;
			if(MessageReceiptsPacket.STATE_ARRIVAL.equals(messageReceiptsPacket.getState())){
				updateMessageState(messageReceiptsPacket.getId(), Integer.valueOf(2), messageReceiptsPacket.getDateline());//回执消息
			}
			// Read receipts keep message dates unchanged; every other state is recorded as status
			// 2 with the receipt's dateline.
			if(MessageReceiptsPacket.STATE_READED.equals(messageReceiptsPacket.getState())){
				updateMessageState(messageReceiptsPacket.getId(), Integer.valueOf(4));//已读消息，不更改消息时间
			}else{
				updateMessageState(messageReceiptsPacket.getId(), Integer.valueOf(2), messageReceiptsPacket.getDateline());//回执消息
			}
		}
	}

	@Override
	public void monitor() {
		// Fails with the exception from getConnect when no connection exists, so it must run after
		// a connection is established.
		getConnect().addPacketListener(this, new JumpReplyFilter(new MessageReceiptsPacket()));
	}

	/**
	 * Nothing is removed from the connection, so after this call the listener still receives
	 * receipts.
	 */
	@Override
	public void cancelMonitor() {
		
	}


}

/*
 * Thin facade over the message-center server: every method passes dataJson unchanged to
 * CommonSdk.execRequest with the same server base key and a per-operation path key, and returns
 * the raw response string. No method here parses the input or the response, so request format and
 * error reporting are left to the server. Adding an operation means adding a path key in
 * MessageCenterConstants and one more forwarding method.
 */
package com.galnovex.uap.msg.sdk;

import com.galnovex.uap.msg.utils.MessageCenterConstants;

public class MessageCenterUtil {
	/**
	 * dataJson is neither parsed nor validated here; execRequest sends it as the single "data"
	 * parameter.
	 */
	public static String pushTextMessage(String dataJson){
		return CommonSdk.execRequest(MessageCenterConstants.MESSAGE_CENTER_SERVER,
				MessageCenterConstants.MSGCENTER_PUSHTEXTMESSAGE_URL, dataJson);
	}
	
	public static String pushTemplateMessage(String dataJson){
		return CommonSdk.execRequest(MessageCenterConstants.MESSAGE_CENTER_SERVER,
				MessageCenterConstants.MSGCENTER_PUSHTEMPLATEMESSAGE_URL, dataJson);
	}
	
	/**
	 * 通过消息抽取条件进行查找符合条件的所有消息
	 * @param dataJson
	 * @return
	 */
	public static String getMessageforMainView(String dataJson){
		return CommonSdk.execRequest(MessageCenterConstants.MESSAGE_CENTER_SERVER,
				MessageCenterConstants.MSGCENTER_GETMESSAGEFORMAINVIEW_URL, dataJson);
	}
	
	/**
	 * 通过消息id或消息记录id更新消息状态
	 * @param dataJson
	 * @return
	 */
	public static String updatestatus(String dataJson){
		return CommonSdk.execRequest(MessageCenterConstants.MESSAGE_CENTER_SERVER,
				MessageCenterConstants.MSGCENTER_UPDATESTATUS_URL, dataJson);
	}
	
	public static String saveMessage(String dataJson){
		return CommonSdk.execRequest(MessageCenterConstants.MESSAGE_CENTER_SERVER,
				MessageCenterConstants.MSGCENTER_SAVEMESSAGE_URL, dataJson);
	}
	
	/**
	 * Same flow as pushTextMessage; only the path key differs, so the two can reach different
	 * configured endpoints.
	 */
	public static String pushTextMessageNew(String dataJson){
		return CommonSdk.execRequest(MessageCenterConstants.MESSAGE_CENTER_SERVER,
				MessageCenterConstants.MSGCENTER_PUSHTEXTMESSAGENEW_URL, dataJson);
	}
	
	public static String getMessageById(String dataJson){
		return CommonSdk.execRequest(MessageCenterConstants.MESSAGE_CENTER_SERVER,
				MessageCenterConstants.MSGCENTER_GETMESSAGEBYID_URL, dataJson);
	}
	
	
	/**
	 * Like the other methods, this returns whatever text signAndPost returns, and the caller must
	 * interpret it.
	 */
	public static String getMessageToBeSent(String dataJson){
		return CommonSdk.execRequest(MessageCenterConstants.MESSAGE_CENTER_SERVER,
				MessageCenterConstants.MSGCENTER_GETMESSAGETOBESENT_URL, dataJson);
	}
	
	public static String readMessage(String dataJson){
		return CommonSdk.execRequest(MessageCenterConstants.MESSAGE_CENTER_SERVER,
				MessageCenterConstants.MSGCENTER_READMESSAGE_URL, dataJson);
	}
	
	public static String deleteMessage(String dataJson){
		return CommonSdk.execRequest(MessageCenterConstants.MESSAGE_CENTER_SERVER,
				MessageCenterConstants.MSGCENTER_DELETEMESSAGE_URL, dataJson);
	}
	
	public static String findMessageByReceiver(String dataJson){
		return CommonSdk.execRequest(MessageCenterConstants.MESSAGE_CENTER_SERVER,
				MessageCenterConstants.MSGCENTER_FINDMESSAGEBYRECEIVER_URL, dataJson);
	}
	
	/**
	 * The unread count comes back inside the response text; nothing here converts it to a number.
	 */
	public static String getMsgreceiverUnreadNumByReceiver(String dataJson){
		return CommonSdk.execRequest(MessageCenterConstants.MESSAGE_CENTER_SERVER,
				MessageCenterConstants.MSGCENTER_GETMSGRECEIVERUNREADNUMBYRECEIVER_URL, dataJson);
	}

}

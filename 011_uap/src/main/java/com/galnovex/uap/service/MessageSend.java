/*
 * Sends one message to its receivers by choosing a sender and returning that sender's per-receiver
 * responses. A constructor stores the receivers, the content and an optional channel. With a
 * channel, send() resolves it through the sender-info lookup and SendChannelExtFactory. Without
 * one, it picks the email, in-system push or SMS sender singleton by the content's runtime type.
 * Unsupported content or a missing sender record comes back as a single error MessageResponse
 * instead of an exception.
 */
package com.galnovex.uap.service;

import com.galnovex.uap.entity.content.EmailContent;
import com.galnovex.uap.entity.content.MessageContent;
import com.galnovex.uap.entity.content.MessagePushContent;
import com.galnovex.uap.entity.content.SMSContent;
import com.galnovex.uap.entity.receiver.MessagePushReceiver;
import com.galnovex.uap.entity.receiver.MessageReceiver;
import com.galnovex.uap.entity.response.MessageResponse;
import com.galnovex.uap.exception.MessageSendException;
import com.galnovex.uap.service.impl.mail.EMailSend;
import com.galnovex.uap.service.impl.messagepush.MessagePush;
import com.galnovex.uap.service.impl.sms.SMSSend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息发送入口类。
 * 根据入参（消息内容）的类别数据不同将调用不同的发送类进行消息发送。
 * ClassName: MessageSend
 */
public class MessageSend {
	
	private static Logger logger = LoggerFactory.getLogger(MessageSend.class); 

	private MessageReceiver receivers;

	private MessageContent content;

	/**
	 * Null when the two-argument constructor is used; a null or empty value makes send() dispatch
	 * on the content type instead.
	 */
	private String channel;

	/**
	 * 带参构造
	 * @param msgReceivers
	 * @param msgContent
	 */
	public MessageSend(MessageReceiver msgReceivers, MessageContent msgContent) {
		this.receivers = msgReceivers;
		this.content = msgContent;
	}

	/**
	 * 带参构造
	 * @param msgReceivers
	 * @param msgContent
	 * @param channel
	 */
	public MessageSend(MessageReceiver msgReceivers, MessageContent msgContent, String channel) {
		this.receivers = msgReceivers;
		this.content = msgContent;
		this.channel = channel;
	}

	/**
	 * 消息发送
	 * @return List<MessageResponse> 消息发送返回结果
	 * @throws MessageSendException
	 */
	public List<MessageResponse> send() throws MessageSendException {
		// Only the unsupported-type branch keeps this list; every other branch replaces it with
		// the sender's own list.
		List<MessageResponse> responseList = new ArrayList<MessageResponse>();
		if (StringUtils.isNotEmpty(this.channel)) // 指定发送渠道，则直接调用指定渠道发送消息
		{
			// A non-empty channel wins over the content type, so even EmailContent goes through
			// the channel's configured sender.
			responseList = sendByChannel(channel);
		} 
		else if (this.content instanceof EmailContent) // 邮件
		{
			EMailSend eamilSend = EMailSend.initialization();
			EmailContent eamilContent = (EmailContent)this.content;
			responseList = eamilSend.send(null, receivers, eamilContent);
			
		} 
		else if (this.content instanceof MessagePushContent) // System内部消息 type=messagePush
		{
			MessagePush push = MessagePush.initialization();
			MessagePushContent messagePushContent = (MessagePushContent)this.content;
			// Push needs a MessagePushReceiver; any other MessageReceiver makes this cast throw
			// ClassCastException.
			MessagePushReceiver messagePushReceiver = (MessagePushReceiver) receivers;
			responseList = push.send(null, messagePushReceiver, messagePushContent);
		} 
		else if (this.content instanceof SMSContent) // 短信 type=sms
		{
			SMSSend sms = SMSSend.initialization();
			SMSContent smsContent = (SMSContent) this.content;
			// A null sender map makes SMSSend keep the account it loaded from the config file when
			// it was initialized. Any MessageReceiver carries the numbers (callers pass plain ones).
			responseList = sms.send(null, receivers, smsContent);
		} 
		else {
			responseList.add(new MessageResponse("ERR-not-support-send-type", "暂不支持的发送方式"));
		}
		return responseList;
	}

	/**
	 *  按照消息发送渠道信息进行消息发送
	 * @param channel 消息发送渠道
	 * @return List<MessageResponse> 消息发送反馈结果
	 * @throws MessageSendException 消息发送异常
	 */
	private List<MessageResponse> sendByChannel(String channel) throws MessageSendException {

		List<MessageResponse> responseList = new ArrayList<MessageResponse>();
		/*
		 * 根据消息发送渠道，从数据库中读取发送者信息，并由发送者信息中的发送方名称
		 * 确定发送实现类再带入发送者信息进行消息发送；
		 */
		ISenderInfoFetch senderInfoFetch = (ISenderInfoFetch) SenderInfoFetcher.getBean("senderInfoFetch");
		// 2.从数据库中获取发送者信息
		Map<String, Object> senderInfoMap = senderInfoFetch.getSenderInfo(channel);
		// A missing record is reported as an error response, while a missing or unusable
		// implementation class makes the factory throw MessageSendException.
		if (senderInfoMap != null) {
			// The record's "type" value, not the channel name, selects the implementation class,
			// and the whole record is passed on so the implementation can read its account
			// settings from it.
			String sendType = (String) senderInfoMap.get("type");
			IMessageSendChannelExt messageSendChannelExtImpl = SendChannelExtFactory.getInstance(sendType);
			return messageSendChannelExtImpl.send(senderInfoMap, this.receivers, this.content);
		} else {
			logger.info("没有从数据库中获取到"+ channel +"下的发送者信息");
			responseList.add(new MessageResponse("ERR-empty-sender-info","没有从数据库中获取到"+ channel +"下的发送者信息"));
			return responseList;
		}
	}

}

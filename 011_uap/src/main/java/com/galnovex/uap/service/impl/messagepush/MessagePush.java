/*
 * Sends push messages through an HTTP service, one POST per device. The sender's account name, key
 * and service URL come from one of three places: the public constructor, the channel configuration
 * read when initialization builds the shared instance, or a map passed to send. A map passed to
 * send also replaces the stored sender for later calls. send turns the receiver into an app id
 * plus comma-separated device ids, and the content into a push content. It then posts a
 * form-encoded request for each device and maps each reply to a MessageResponse.
 */
package com.galnovex.uap.service.impl.messagepush;

import com.galnovex.uap.entity.content.MessageContent;
import com.galnovex.uap.entity.content.MessagePushContent;
import com.galnovex.uap.entity.receiver.MessagePushReceiver;
import com.galnovex.uap.entity.receiver.MessageReceiver;
import com.galnovex.uap.entity.response.MessageResponse;
import com.galnovex.uap.entity.sender.MessagePushSender;
import com.galnovex.uap.exception.MessageSendException;
import com.galnovex.uap.service.IMessageSendChannelExt;
import com.galnovex.uap.service.ISenderInfoFetch;
import com.galnovex.uap.service.impl.SenderInfoFetchByXML;
import com.galnovex.uap.util.HttpRequest;
import com.galnovex.uap.util.SimpleParseXML;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 推送机制发送器
 */
public class MessagePush implements IMessageSendChannelExt {
	
	private static Logger logger = LoggerFactory.getLogger(MessagePush.class);
	
	/**
	 * 发送者实例（包含发送者相关信息）
	 */
	private MessagePushSender messagePushSender;
	
	/**
	 * APP消息推送单例使用的实例
	 */
	private static volatile MessagePush messagePush = null;
	
	/**
	 * Channel key used both to look up sender configuration and to translate service reply codes.
	 */
	public static final String MESSAGE_PUSH_SEND_TYPE = "messagepush";
	
	/**
	 * 给应用自身使用的提供的构造
	 * @param userName
	 * @param userKey
	 * @param url
	 */
	public MessagePush(String userName, String userKey,String url){
		// Builds a sender directly, without reading configuration or touching the shared instance.
		this.messagePushSender = new MessagePushSender(userName, userKey,url);
	}
	
	/**
	 * 初始化户构造函数
	 */
	private MessagePush() {
		// A configuration failure is logged, not rethrown, so the instance is still created and
		// its sender stays null until send receives a non-empty sender map.
		try {
			this.parseMessagePushConfig();
		} catch (MessageSendException e) {
			logger.error("初始化APP消息推送发送者信息时发生异常，请检查配置文件中的APP消息推送发送者信息。",e);
		}
	}
	
	/**
	 * 单例模式获取一个MessagePush对象
	 * @return 返回初始化出来的对象。
	 * @throws MessageSendException
	 */
	public static MessagePush initialization() throws MessageSendException{
		// Double-checked locking: the volatile field lets the unsynchronised first read see a
		// fully built instance, and the re-check inside the lock stops two threads that both saw
		// null from each building one.
		if(messagePush == null){
			synchronized(MessagePush.class){
				if(messagePush != null){
					return messagePush;
				}else{
					messagePush = new MessagePush();
					return messagePush;
				}
			}
		}
		return messagePush;
	}
	

	
	/**
	 * 向接收者的每个设备推送消息。
	 * @param senderInfoMap 发送者信息，为空时使用已有的发送者
	 * @param receiver MessagePushReceiver 或 "appId:设备ID" 格式的 MessageReceiver
	 * @param content MessageContent 或 MessagePushContent
	 * @return 每个设备的推送结果
	 */
	@Override
	public List<MessageResponse> send(
			Map<String, Object> senderInfoMap, Object receiver,
			Object content) {
		List<MessageResponse> messageResponseList = new ArrayList<MessageResponse>();
		MessagePushSender sender = this.messagePushSender;
		//重新获取发送者信息
		if(senderInfoMap != null && !senderInfoMap.isEmpty()){
			// All three keys must be present, since a missing one makes toString fail. The new
			// sender is kept on the instance and used by later calls that pass no map.
			String userName = senderInfoMap.get("userName").toString();
			String userKey = senderInfoMap.get("userKey").toString();
			String url = senderInfoMap.get("url").toString();
			sender = new MessagePushSender(userName, userKey,url);
			this.messagePushSender = sender;
		}
		//获取接收者信息
		MessagePushReceiver messagePushReceiver = null;
		if(receiver instanceof MessagePushReceiver){ //参数传递的时候，直接传送MessagePushReceiver对象
			messagePushReceiver = (MessagePushReceiver) receiver;
		}else {		//参数传递的时候，传送MessageReceiver的对象。
			MessageReceiver messageReceiver = (MessageReceiver) receiver;
			// Expects appId:devices. For example, app1:d1,d2 gives [app1, d1,d2] and passes. app1:
			// gives only [app1] because split drops trailing empty strings, and a:b:c gives three
			// parts, so both return a single ERR-param response.
			String[] messageReceiverArr = messageReceiver.getReceiverAddress().split(":");
			if(messageReceiverArr.length != 2){ //如果不符合规范，则直接返回回去。
				MessageResponse response = new MessageResponse("ERR-param", "APP推送消息时，传入的消息接收者信息不符合规范。");
				messageResponseList.add(response);
				return messageResponseList;
			}
			messagePushReceiver = new MessagePushReceiver(messageReceiverArr[0],messageReceiverArr[1]);
		}
		//获取推送内容
		MessagePushContent messagePushContent = null;
		if(content instanceof MessageContent){
			MessageContent messageContent = (MessageContent) content;
			// Content built from a MessageContent gets send time 0, so no delay parameter is sent
			// for it.
			messagePushContent = new MessagePushContent(messageContent.getTitle(), messageContent.getContent().toString(),0);
		}else if(content instanceof MessagePushContent){
			messagePushContent = (MessagePushContent) content;
		}else{	//内容类型不符。
			messageResponseList.add(new MessageResponse("ERR-content", "邮件内容类型不符。"));
			return messageResponseList;
		}
		//开始发送请求
		String appID = messagePushReceiver.getReceiverAddress();
		// One request is sent per device id, and one response is added for each, in device order.
		String[] deviceIDArray = messagePushReceiver.getDevicesID().split(",");
		for(int j=0; j<deviceIDArray.length; j++){
			String deviceID = deviceIDArray[j];
			StringBuffer paramSB = new StringBuffer("");
			paramSB.append("type=").append("message_send");
			paramSB.append("&userName=").append(sender.getSenderAccountName());
			paramSB.append("&userKey=").append(sender.getSenderAccountPwd());
			paramSB.append("&appId=").append(appID);
			// Only subject and content are URL-encoded; a null title becomes the text null before
			// encoding.
			paramSB.append("&subject=").append(encodeParam(String.valueOf(messagePushContent.getTitle())));
			paramSB.append("&content=").append(encodeParam(String.valueOf(messagePushContent.getContent())));
			paramSB.append("&receiveDevice=").append(deviceID);
			// A send time of 0 means send now; any other value is passed on as delaySendTime.
			if(messagePushContent.getSendtime() != 0){
				paramSB.append("&delaySendTime=").append(messagePushContent.getSendtime());
			}
			logger.info("向"+messagePushReceiver.getReceiverAddress()+"推送消息...");
			String responseJSON = HttpRequest.sendPost(sender.getServiceURL(), paramSB.toString());
			// Every occurrence of error in the reply text is replaced with code before the reply
			// is looked up under the messagepush type.
			String mpResponseJSON = responseJSON.replaceAll("error","code");
			MessageResponse response = SimpleParseXML.getInstance().getMessageResponseByCode(MESSAGE_PUSH_SEND_TYPE, mpResponseJSON);
			messageResponseList.add(response);
			// Status 0 counts as success here, but it only changes the log line, since the
			// response was already added.
			if("0".equals(response.getResponseStatusCode())){
				logger.info("向"+messagePushReceiver.getReceiverAddress()+"推送消息成功!");
			}else{
				logger.info("向"+messagePushReceiver.getReceiverAddress()+"推送消息失败! 原因："+response.getResponseContent());
			}
		}
		return messageResponseList;
	}

	/**
	 * Encodes in UTF-8 with spaces as plus signs, so a b&c becomes a+b%26c. Java always supports
	 * UTF-8, so the fallback to the raw value does not run in practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	
	/**
	 * 获取APP消息的发信人信息
	 * @throws MessageSendException
	 */
	private void parseMessagePushConfig() throws MessageSendException{
		/*将获取配置文件的扩展，使之更加好获取配置文件中的发信人信息，请看具体的实现类。*/
		ISenderInfoFetch getAppPushSenderInfo = new SenderInfoFetchByXML();
		// The returned map nests the sender fields under the channel key; a null result throws,
		// which the private constructor catches and logs.
		Map<String, Object> channelInfoMap = getAppPushSenderInfo.getSenderInfo(MESSAGE_PUSH_SEND_TYPE);
		if(channelInfoMap != null){
			@SuppressWarnings("unchecked")
			Map<String, String> appPushSenderInfoMap = (Map<String, String>) channelInfoMap.get(MESSAGE_PUSH_SEND_TYPE);
			String userName = appPushSenderInfoMap.get("userName");
			String userKey = appPushSenderInfoMap.get("userKey");
			String url = appPushSenderInfoMap.get("url");
			this.messagePushSender = new MessagePushSender(userName, userKey,url);
		}else{
			logger.error("初始化APP消息推送发送者信息时发生异常，请检查配置文件中的APP消息推送发送者信息。");
			throw new MessageSendException("初始化APP消息推送发送者信息时发生异常，请检查配置文件中的APP消息推送发送者信息。");
		}
	}
	
}

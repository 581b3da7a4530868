/*
 * Sends SMS text by posting one form request per mobile number to an HTTP service and mapping each
 * reply to a MessageResponse. The shared instance from initialization() reads its account from the
 * XML sender configuration once. The public constructor builds an instance with an explicit
 * account instead. A non-empty sender map passed to send() replaces the instance's stored account,
 * so later calls without a map reuse that account.
 */
package com.galnovex.uap.service.impl.sms;

import com.galnovex.uap.entity.content.MessageContent;
import com.galnovex.uap.entity.content.SMSContent;
import com.galnovex.uap.entity.receiver.MessageReceiver;
import com.galnovex.uap.entity.response.MessageResponse;
import com.galnovex.uap.entity.sender.SMSSender;
import com.galnovex.uap.exception.MessageSendException;
import com.galnovex.uap.service.IMessageSendChannelExt;
import com.galnovex.uap.service.ISenderInfoFetch;
import com.galnovex.uap.service.impl.SenderInfoFetchByXML;
import com.galnovex.uap.service.impl.messagepush.MessagePush;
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
 * >短信发送实现类<br/>
 * ClassName: SMSSend
 */
public class SMSSend implements IMessageSendChannelExt {

	private static Logger logger = LoggerFactory.getLogger(SMSSend.class);

	private SMSSender smsSender;
	
	/**
	 * Lazily created singleton; volatile makes the double-checked locking in initialization()
	 * publish a fully built instance.
	 */
	private static volatile SMSSend smsSend = null;

	public SMSSend(String corpId, String secretKey, String url) {
		this.smsSender = new SMSSender(corpId, secretKey, url);
	}

	private SMSSend() {
		try {
			this.parseSMSConfig();
		} catch (MessageSendException e) {
			logger.error("初始化短消息发送者信息时发生异常，请检查配置文件中的短消息发送者信息。", e);
		}
	}
	
	public static SMSSend initialization() throws MessageSendException {
		if (smsSend == null) {
			synchronized (SMSSend.class) {
				if (smsSend == null) {
					smsSend = new SMSSend();
				}
			}
		}
		return smsSend;
	}

	/**
	 *  实现 IMessageSendChannelExt 接口的 send 方法
	 */
	@Override
	public List<MessageResponse> send(Map<String, Object> senderInfoMap, Object receiverNum, Object content) {
		List<MessageResponse> messageResponseList = new ArrayList<MessageResponse>();
		SMSSender sender = this.smsSender;
		if (senderInfoMap != null && !senderInfoMap.isEmpty()) {
			// corpId, secretKey and url must all be present and non-null, or toString() throws
			// NullPointerException.
			String corpId = senderInfoMap.get("corpId").toString();
			String secretKey = senderInfoMap.get("secretKey").toString();
			String url = senderInfoMap.get("url").toString();
			sender = new SMSSender(corpId, secretKey, url);
			this.smsSender = sender;
		}
		MessageReceiver smsReceiver = (MessageReceiver) receiverNum;
		SMSContent smsContent = null;
		if (content instanceof MessageContent) {
			MessageContent messageContent = (MessageContent) content;
			// Converted content gets send time 0, which below means no sendtime parameter is sent.
			smsContent = new SMSContent(messageContent.getTitle(), messageContent.getContent().toString(), 0);
		} else if (content instanceof SMSContent) {
			smsContent = (SMSContent) content;
		} else {
			messageResponseList.add(new MessageResponse("ERR-content", "消息内容类型不符。"));
			return messageResponseList;
		}

		// Numbers are split on commas without trimming; for "A,B" two requests are posted and two
		// responses returned in that order.
		String[] mobileNumberArray = smsReceiver.getReceiverAddress().split(",");
		for (int i = 0; i < mobileNumberArray.length; i++) {
			String mobileNumber = mobileNumberArray[i];
			StringBuffer paramSB = new StringBuffer("");
			// Account fields go in as they are, while title and content are URL-encoded as UTF-8.
			paramSB.append("corpId=").append(sender.getSenderAccountName());
			paramSB.append("&secretKey=").append(sender.getSenderAccountPwd());
			if (null != smsContent.getTitle() && smsContent.getTitle().trim().length() > 0) {
				paramSB.append("&title=").append(encodeParam(smsContent.getTitle()));
			}
			paramSB.append("&content=").append(encodeParam(String.valueOf(smsContent.getContent())));
			if (smsContent.getSendtime() != 0) {
				paramSB.append("&sendtime=").append(smsContent.getSendtime());
			}
			paramSB.append("&mobile=").append(mobileNumber);
			logger.info("向" + mobileNumber + "发送短信...");
			String smsResponse = HttpRequest.sendPost(sender.getServiceURL(), paramSB.toString());
			// The raw reply is mapped through the "sms" response configuration; only status "1000"
			// counts as success, and only failed responses are tagged with the number.
			MessageResponse response = SimpleParseXML.getInstance().getMessageResponseByCode("sms", smsResponse);
			if ("1000".equals(response.getResponseStatusCode())) {
				logger.info("向" + mobileNumber + "发送短信成功!");
			} else {
				response.setReceiver(mobileNumber);
				logger.info("向" + mobileNumber + "发送短信失败! 原因：" + response.getResponseContent());
			}

			messageResponseList.add(response);
		}
		return messageResponseList;
	}

	/**
	 * 解析短消息发送者配置信息
	 */
	private void parseSMSConfig() throws MessageSendException {
		// 从配置文件获取短消息发送者信息
		ISenderInfoFetch getSMSSenderInfo = new SenderInfoFetchByXML();
		Map<String, Object> channelInfoMap = getSMSSenderInfo.getSenderInfo(SMSSend.SMS_SEND_TYPE);

		if (channelInfoMap != null) {
			@SuppressWarnings("unchecked")
			Map<String, String> smsSenderInfoMap = (Map<String, String>) channelInfoMap.get(SMSSend.SMS_SEND_TYPE);

			String corpId = smsSenderInfoMap.get("corpId");
			String secretKey = smsSenderInfoMap.get("secretKey");
			String url = smsSenderInfoMap.get("url");
			this.smsSender = new SMSSender(corpId, secretKey, url);

		} else {
			logger.error("初始化短消息发送者信息时发生异常，请检查配置文件中的短消息发送者信息。");
			throw new MessageSendException("初始化短消息发送者信息时发生异常，请检查配置文件中的短消息发送者信息。");
		}

	}

	private static String encodeParam(String value) {
		try {
			// UTF-8 is always supported by Java, so the checked exception is only rethrown
			// unchecked.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Used both as the send type queried from the XML configuration and as the key of the nested
	 * settings map.
	 */
	public static final String SMS_SEND_TYPE = "sms";

}

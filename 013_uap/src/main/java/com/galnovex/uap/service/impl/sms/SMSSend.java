/*
 * Provides the "sms" message channel, either as a lazily created singleton whose sender settings
 * come from XML configuration or as an instance built directly from corpId, secretKey and url.
 * Both paths store the settings in senderInfoMap under the "sms" key. On every call, send() reads
 * them from there to rebuild the SMSSender and to load, by class name, the ISmsContentSender that
 * does the delivery. send() accepts MessageContent or SMSContent, converts it to SMSContent and
 * hands off; any other content type gets a single error response.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 短信发送器
 * <p>
 * 使用单例模式，调用initialization()获取实例；发送时由配置中指定的{@link ISmsContentSender}实现类（默认DefaultSmsContentSender）完成短信发送。
 * </p>
 */
public class SMSSend implements IMessageSendChannelExt {
	private static Logger logger = LoggerFactory.getLogger(MessagePush.class);
	private SMSSender smsSender;
	/**
	 * volatile, so the double-checked locking in initialization() hands other threads a fully
	 * built instance.
	 */
	private static volatile SMSSend smsSend = null;
	public static final String SMS_SEND_TYPE = "sms";
	/**
	 * Keyed by channel type. The "sms" entry is a map holding corpId, secretKey, url and
	 * optionally customerSmsSender, the implementation class name.
	 */
	private Map<String, Object> senderInfoMap = new HashMap<String, Object>();

	/**
	 * 
	 * @param corpId    短信平台账户ID
	 * @param secretKey 短信平台账户密钥
	 * @param url       短信接口URL
	 */
	public SMSSend(String corpId, String secretKey, String url) {
		// Builds the sender without reading config; the given settings are kept under the "sms"
		// key so send() can use them.
		smsSender = new SMSSender(corpId, secretKey, url);
		Map<String, Object> smsMap = new HashMap<String, Object>();
		smsMap.put("corpId", corpId);
		smsMap.put("secretKey", secretKey);
		smsMap.put("url", url);
		senderInfoMap.put(SMS_SEND_TYPE, smsMap);
	}

	/**
	 * 私有构造方法，从配置文件读取发送者信息
	 */
	private SMSSend() {
		// A config failure is only logged here; initialization() then throws and keeps no instance.
		try {
			this.parseSMSConfig();
		} catch (MessageSendException e) {
			logger.error("初始化短消息发送者信息时发生异常，请检查配置文件中的短消息发送者信息。", e);
		}
	}

	/**
	 * 获取SMSSend实例，首次调用时通过私有构造方法SMSSend()进行发送者信息的初始化
	 * 
	 * @return SMSSend实例
	 * @throws MessageSendException 初始化失败时
	 */
	public static SMSSend initialization() throws MessageSendException {
		// The outer check skips the lock once the instance exists, and the inner check stops two
		// threads that both saw null from building two instances. The instance is published only
		// if config loading filled senderInfoMap, so a failure leaves smsSend null and the next
		// call tries again.
		if (smsSend == null) {
			synchronized (SMSSend.class) {
				if (smsSend == null) {
					SMSSend instance = new SMSSend();
					if (instance.senderInfoMap.isEmpty()) {
						throw new MessageSendException("初始化短消息发送者信息时发生异常，请检查配置文件中的短消息发送者信息。");
					}
					smsSend = instance;
					return smsSend;
				}
			}
		}
		return smsSend;
	}

	/**
	 * 调用具体短信发送接口发送短信
	 * 
	 * @param senderInfoMap 消息发送者信息Map集合
	 * @param receiverNum   接收方短信电话号码
	 * @param content       短信内容
	 */
	@Override
	public List<MessageResponse> send(Map<String, Object> senderInfoMap, Object receiverNum, Object content) {
		List<MessageResponse> messageResponseList = new ArrayList<MessageResponse>();
		ISmsContentSender smsContentSender = null;
		// Settings come from this instance's field, not from the senderInfoMap argument, which is
		// only passed on to sendPost.
		Map<String, Object> map = (Map<String, Object>) this.senderInfoMap.get(SMSSend.SMS_SEND_TYPE);
		if ((this.senderInfoMap != null) && (!this.senderInfoMap.isEmpty())) {
			String corpId = map.get("corpId").toString();
			String secretKey = map.get("secretKey").toString();
			String url = map.get("url").toString();
			String customerClass = (String) map.get("customerSmsSender");
			// A missing or empty customerSmsSender falls back to DefaultSmsContentSender.
			if (customerClass == null || "".equals(customerClass)) {
				customerClass = "com.galnovex.uap.service.impl.sms.DefaultSmsContentSender";
			}
			// If the class cannot be loaded or instantiated, the error is only logged and
			// smsContentSender stays null. The call then ends with an empty response list once the
			// content type has been checked.
			try {
				smsContentSender = (ISmsContentSender) Class.forName(customerClass).newInstance();
			} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
				logger.error(e.toString());
			}
			// The smsSender field is replaced on each call from the stored settings, so
			// getSmsSender() reflects the most recent send.
			smsSender = new SMSSender(corpId, secretKey, url);
		}

		MessageReceiver smsReceiver = (MessageReceiver) receiverNum;
		SMSContent smsContent = null;
		if (content instanceof MessageContent) {
			MessageContent messageContent = (MessageContent) content;
			// MessageContent is converted with sendtime 0, so no scheduled time is sent, and its
			// content becomes a string through toString().
			smsContent = new SMSContent(messageContent.getTitle(), messageContent.getContent().toString(), 0);
		} else if (content instanceof SMSContent) {
			smsContent = (SMSContent) content;
		} else {
			// Unsupported content returns one "ERR-content" response without sending anything.
			messageResponseList.add(new MessageResponse("ERR-content", "消息内容类型不符。"));
			return messageResponseList;
		}

		if (null != smsContentSender) {
			messageResponseList = smsContentSender.sendPost(senderInfoMap, smsReceiver, smsContent, smsSender);
		} else {
			logger.error("smsContentSender实体为空 无法进行发送短信");
		}
		return messageResponseList;
	}

	/**
	 * 将SMSContent中的各个字段转换为http请求字符串
	 *
	 * @param smsContent   短信内容
	 * @param mobileNumber 接收方手机号码
	 * @return 请求参数字符串
	 */
	protected String buildSmsContent(SMSContent smsContent, String mobileNumber) {
		// Takes the credentials from the smsSender field and appends title and content without
		// escaping. A null or blank title and a sendtime of 0 are left out.
		StringBuilder paramSB = new StringBuilder();
		paramSB.append("corpId=").append(smsSender.getSenderAccountName());
		paramSB.append("&secretKey=").append(smsSender.getSenderAccountPwd());
		if (null == smsContent.getTitle() || smsContent.getTitle().trim().length() <= 0) {
			// 标题可不要
		} else {
			paramSB.append("&title=").append(smsContent.getTitle());
		}
		paramSB.append("&content=").append(smsContent.getContent());
		if (smsContent.getSendtime() == 0L) {
			// 定时发送时间可不要
		} else {
			paramSB.append("&sendtime=").append(smsContent.getSendtime());
		}
		paramSB.append("&mobile=").append(mobileNumber);

		return paramSB.toString();
	}

	/**
	 * 解析配置文件
	 *
	 * @throws MessageSendException 配置文件中没有短消息发送者信息时
	 */
	private void parseSMSConfig() throws MessageSendException {

		// Returns a map keyed by channel type, whose "sms" entry should hold corpId, secretKey and
		// url.
		ISenderInfoFetch getSMSSenderInfo = new SenderInfoFetchByXML();
		Map<String, Object> channelInfoMap = getSMSSenderInfo.getSenderInfo(SMSSend.SMS_SEND_TYPE);

		// A null result throws, and the private constructor catches it. senderInfoMap then stays
		// empty and initialization() reports the failure.
		if (channelInfoMap != null) {

			Map<String, String> smsSenderInfoMap = (Map<String, String>) channelInfoMap.get(SMSSend.SMS_SEND_TYPE);

			String corpId = smsSenderInfoMap.get("corpId");
			String secretKey = smsSenderInfoMap.get("secretKey");
			String url = smsSenderInfoMap.get("url");
			smsSender = new SMSSender(corpId, secretKey, url);
			// Copying the whole map keeps optional keys such as customerSmsSender for send(). It
			// also makes senderInfoMap non-empty, which lets initialization() publish the
			// instance.
			senderInfoMap.putAll(channelInfoMap);
		} else {
			logger.error("初始化短消息发送者信息时发生异常，请检查配置文件中的短消息发送者信息。");
			throw new MessageSendException("初始化短消息发送者信息时发生异常，请检查配置文件中的短消息发送者信息。");
		}
	}

	/**
	 * Returns the sender set by the last constructor or send() call.
	 */
	public SMSSender getSmsSender() {
		return smsSender;
	}
}

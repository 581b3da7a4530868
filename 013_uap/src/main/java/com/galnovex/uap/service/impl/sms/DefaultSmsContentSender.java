/*
 * Sends one SMS per comma-separated receiver address by posting a form-style parameter string to
 * the sender's service URL, and turns each reply into a MessageResponse. sendPost drives the loop.
 * For each number it calls buildSmsContent, which assembles corpId, secretKey, an optional title,
 * the content, an optional sendtime and mobile, and uses escapeFormValue so that title and content
 * cannot split the parameter layout. Replies are parsed through SimpleParseXML under the "sms"
 * type and collected in the order the numbers were given.
 */
package com.galnovex.uap.service.impl.sms;

import com.galnovex.uap.entity.content.SMSContent;
import com.galnovex.uap.entity.receiver.MessageReceiver;
import com.galnovex.uap.entity.response.MessageResponse;
import com.galnovex.uap.entity.sender.SMSSender;
import com.galnovex.uap.service.impl.messagepush.MessagePush;
import com.galnovex.uap.util.HttpRequest;
import com.galnovex.uap.util.SimpleParseXML;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSmsContentSender implements ISmsContentSender {

	private static Logger logger = LoggerFactory.getLogger(MessagePush.class);

	@Override
	public List<MessageResponse> sendPost(Map<String, Object> senderInfoMap, MessageReceiver smsReceiver,
			SMSContent smsContent, SMSSender smsSender) {
		List<MessageResponse> messageResponseList = new ArrayList<MessageResponse>();
		// split drops trailing empty strings, so "138,139," gives two numbers; spaces around
		// numbers are not trimmed.
		String[] mobileNumberArray = smsReceiver.getReceiverAddress().split(",");
		for (int i = 0; i < mobileNumberArray.length; i++) {
			String mobileNumber = mobileNumberArray[i];
			String strSmsContent = this.buildSmsContent(smsContent, mobileNumber, smsSender);
			logger.info("向" + mobileNumber + "发送短信...");
			String smsResponse = HttpRequest.sendPost(smsSender.getServiceURL(), strSmsContent);
			MessageResponse response = SimpleParseXML.getInstance().getMessageResponseByCode(SMSSend.SMS_SEND_TYPE,
					smsResponse);
			// Only status code "1000" counts as success. On failure the number is stored on the
			// response so the caller can tell which recipient failed; successful responses are not
			// tagged with it.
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

	protected String buildSmsContent(SMSContent smsContent, String mobileNumber, SMSSender smsSender) {
		StringBuilder paramSB = new StringBuilder();
		paramSB.append("corpId=").append(smsSender.getSenderAccountName());
		paramSB.append("&secretKey=").append(smsSender.getSenderAccountPwd());
		if (null != smsContent.getTitle() && smsContent.getTitle().trim().length() > 0) {
			paramSB.append("&title=").append(escapeFormValue(smsContent.getTitle()));
		}
		paramSB.append("&content=").append(escapeFormValue(String.valueOf(smsContent.getContent())));
		// A sendtime of 0 means no scheduled time, so the parameter is left out.
		if (smsContent.getSendtime() != 0) {
			paramSB.append("&sendtime=").append(smsContent.getSendtime());
		}
		paramSB.append("&mobile=").append(mobileNumber);
		return paramSB.toString();
	}

	/**
	 * Escapes only the characters that split or alter form fields. "%" is replaced first so the
	 * %XX sequences added afterwards are not escaped again; for example, "a&b=5%" becomes
	 * "a%26b%3D5%25". null is returned unchanged.
	 */
	private static String escapeFormValue(String value) {
		if (value == null) {
			return value;
		}
		return value.replace("%", "%25").replace("&", "%26").replace("=", "%3D").replace("+", "%2B");
	}

}

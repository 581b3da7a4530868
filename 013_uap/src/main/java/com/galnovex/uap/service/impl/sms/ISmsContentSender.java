/*
 * Contract for an SMS transport that sends content to a receiver with the given account and
 * returns the resulting responses.
 */
package com.galnovex.uap.service.impl.sms;

import com.galnovex.uap.entity.content.SMSContent;
import com.galnovex.uap.entity.receiver.MessageReceiver;
import com.galnovex.uap.entity.response.MessageResponse;
import com.galnovex.uap.entity.sender.SMSSender;

import java.util.List;
import java.util.Map;

public interface ISmsContentSender {

	/**
	 * SMSSend.send loads implementations by class name with newInstance(), so each needs an
	 * accessible no-argument constructor.
	 */
	public List<MessageResponse> sendPost(Map<String, Object> senderInfoMap, MessageReceiver smsReceiver,
			SMSContent smsContent, SMSSender smsSender);
}

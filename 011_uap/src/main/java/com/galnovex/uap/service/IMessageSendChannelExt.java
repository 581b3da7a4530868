package com.galnovex.uap.service;

import com.galnovex.uap.entity.response.MessageResponse;

import java.util.List;
import java.util.Map;

/**
 * 消息发送渠道扩展接口
 * ClassName: IMessageSendChannelExt
 */
public interface IMessageSendChannelExt {

	/**
	 * 消息发送
	 * @param senderInfoMap
	 * @param receiver
	 * @param content
	 * @return List<MessageResponse> 消息发送返回结果
	 */
	List<MessageResponse> send(Map<String, Object> senderInfoMap, Object receiver, Object content);

}

/*
 * Builds a channel's sender settings by reading the XML-backed fetcher's result, copying the
 * nested map stored under the channel's name, and tagging the copy with a type entry equal to the
 * channel.
 */
package com.galnovex.uap.service.impl;

import com.galnovex.uap.service.ISenderInfoFetch;

import java.util.HashMap;
import java.util.Map;

/**
 * 按发送渠道获取发送者信息（bean senderInfoFetch）：读取 message-senderInfo.xml 中该渠道的配置，
 * 展开为一层的 Map，并以渠道名作为 type（由 message-channelExt.xml 映射到发送实现类）。
 */
public class SenderInfoFetchByChannel implements ISenderInfoFetch {

	@Override
	@SuppressWarnings("unchecked")
	public Map<String, Object> getSenderInfo(String channel) {
		Map<String, Object> channelInfo = new SenderInfoFetchByXML().getSenderInfo(channel);
		if (channelInfo == null) {
			return null;
		}
		// Copying means that adding type leaves the fetched map untouched.
		Map<String, Object> senderInfoMap = new HashMap<String, Object>((Map<String, Object>) channelInfo.get(channel));
		senderInfoMap.put("type", channel);
		return senderInfoMap;
	}

}

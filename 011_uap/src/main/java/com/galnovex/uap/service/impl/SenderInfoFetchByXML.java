/*
 * Builds the sender settings for one named channel from XML configuration obtained through
 * SimpleParseXML. getSenderInfo delegates to a private parser that takes the channel's element,
 * copies the trimmed text of recognised child elements into an inner map, and nests that map under
 * the channel name. Empty values are logged as errors but still stored. A missing channel yields
 * null.
 */
package com.galnovex.uap.service.impl;

import com.galnovex.uap.service.ISenderInfoFetch;
import com.galnovex.uap.util.SimpleParseXML;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过XML配置文件获取消息推送所需要的sender相关信息
 */
public class SenderInfoFetchByXML implements ISenderInfoFetch {
	
	private static Logger logger = LoggerFactory.getLogger(SenderInfoFetchByXML.class);
	
	@Override
	public Map<String, Object> getSenderInfo(String channel) {
		// Callers must handle a null result, which occurs whenever the channel has no
		// configuration.
		return parseSenderInfoConfigByXML(channel);
	}

	/**
	 * 从message-senderInfo.xml中解析所需消息推送所需的配置信息
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> parseSenderInfoConfigByXML(String channel) {
		// Both maps stay null unless the channel element exists, so a missing channel returns null
		// rather than an empty map.
		Map<String, Object> senderInfoMap = null;
		Map<String, Object> channelInfoMap = null;
		List<Element> channelElementList = SimpleParseXML.getInstance().getMSConfig(channel);
		if (null != channelElementList && channelElementList.size() > 0) {
			senderInfoMap = new HashMap<String, Object>();
			channelInfoMap = new HashMap<String, Object>();
			// Only the first matching channel element is read. Any further elements with the same
			// name are ignored.
			Element channelElement = channelElementList.get(0);
			// Only direct children are visited. Child elements with unrecognised names are skipped
			// silently.
			Iterator<Element> iterator = channelElement.elementIterator();
			while (iterator.hasNext()) {
				Element element = iterator.next();
				if ("corpId".equals(element.getName())) {
					String corpId = element.getTextTrim();
					// An empty value is logged but still put into the map as "". The key is
					// therefore present even when the configuration is incomplete.
					if (corpId.length() == 0) {
						logger.error("缺少短信发送者<corpId></corpId>的配置信息。请补充！");
					}
					channelInfoMap.put("corpId", corpId);
				} else if ("secretKey".equals(element.getName())) {
					String secretKey = element.getTextTrim();
					if (secretKey.length() == 0) {
						logger.error("缺少短信发送者<secretKey></secretKey>的配置信息。请补充！");
					}
					channelInfoMap.put("secretKey", secretKey);
				} else if ("url".equals(element.getName())) {
					String url = element.getTextTrim();
					if (url.length() == 0) {
						logger.error("缺少短信发送者<url></url>的配置信息。请补充！");
					}
					channelInfoMap.put("url", url);
				} else if ("userName".equals(element.getName())) {
					String userName = element.getTextTrim();
					if (userName.length() == 0) {
						logger.error("缺少App推送者<userName></userName>的配置信息。请补充！");
					}
					channelInfoMap.put("userName", userName);
				} else if ("userKey".equals(element.getName())) {
					String userKey = element.getTextTrim();
					if (userKey.length() == 0) {
						logger.error("缺少App推送者<userKey></userKey>的配置信息。请补充！");
					}
					channelInfoMap.put("userKey", userKey);
				} else if ("password".equals(element.getName())) {
					// The element named password is stored under the key "userPwd", so readers of
					// the map must use that key.
					String userPwd = element.getTextTrim();
					if (userPwd.length() == 0) {
						logger.error("缺少邮件发送者<userPwd></userPwd>的配置信息。请补充！");
					}
					channelInfoMap.put("userPwd", userPwd);
				} else if ("hostName".equals(element.getName())) {
					String hostName = element.getTextTrim();
					if (hostName.length() == 0) {
						logger.error("缺少邮件发送者<hostName></hostName>的配置信息。请补充！");
					}
					channelInfoMap.put("hostName", hostName);
				} else if ("port".equals(element.getName())) {
					// Unlike the other fields, port has no emptiness check.
					String port = element.getTextTrim();
					channelInfoMap.put("port", port);
				}
			}
			// For channel "sms" the result has the shape {sms={corpId=..., secretKey=...,
			// url=...}}.
			senderInfoMap.put(channel, channelInfoMap);
		} else {
			logger.error("解析配置文件message-senderInfo.xml时出错，缺少<" + channel + ">配置信息。");
		}
		return senderInfoMap;
	}

	/**
	 * Prints the map, or null, for each of three channel names.
	 */
	public static void main(String[] args) {
		SenderInfoFetchByXML xml = new SenderInfoFetchByXML();
		System.out.println(xml.getSenderInfo("sms"));
		System.out.println(xml.getSenderInfo("messagepush"));
		System.out.println(xml.getSenderInfo("mail"));
	}
}

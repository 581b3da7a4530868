/*
 * Reads the sender settings for one channel from the XML configuration that SimpleParseXML
 * provides, and returns them as a nested map. The outer map has a single entry keyed by the
 * channel name. Its value is an inner map of the recognized child elements, each stored as trimmed
 * text. Blank required values are logged as errors but still stored. An unconfigured channel
 * yields null instead of a map.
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

public class SenderInfoFetchByXML implements ISenderInfoFetch {
	private static Logger logger = LoggerFactory.getLogger(SenderInfoFetchByXML.class);

	@Override
	public Map<String, Object> getSenderInfo(String channel) {
		return parseSenderInfoConfigByXML(channel);
	}

	/* 读取xml发送者配置文件，解析成HashMap数据 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> parseSenderInfoConfigByXML(String channel) {
		Map<String, Object> senderInfoMap = null;
		Map<String, Object> channelInfoMap = null;
		// Only the first element returned for the channel is read, so any further matching
		// elements are ignored.
		List<Element> channelElementList = SimpleParseXML.getInstance().getMSConfig(channel);
		if (null != channelElementList && channelElementList.size() > 0) {
			senderInfoMap = new HashMap<String, Object>();
			channelInfoMap = new HashMap<String, Object>();
			Element channelElement = channelElementList.get(0);
			@SuppressWarnings("rawtypes")
			Iterator iterator = channelElement.elementIterator();
			// Each child element is matched by name and its trimmed text is stored under a fixed
			// key, then continue skips the remaining checks; children with other names are
			// skipped.
			while (iterator.hasNext()) {
				Element element = (Element) iterator.next();
				if ("corpId".equals(element.getName())) {
					String corpId = element.getTextTrim();
					if (corpId.length() == 0) {
						logger.error("缺少短信发送者<corpId></corpId>的配置信息。请补充！");
					}
					channelInfoMap.put("corpId", corpId);
					continue;
				}
				if ("secretKey".equals(element.getName())) {
					String secretKey = element.getTextTrim();
					if (secretKey.length() == 0) {
						logger.error("缺少短信发送者<secretKey></secretKey>的配置信息。请补充！");
					}
					channelInfoMap.put("secretKey", secretKey);
					continue;
				}

				if ("url".equals(element.getName())) {
					String url = element.getTextTrim();
					if (url.length() == 0) {
						logger.error("缺少短信发送者<url></url>的配置信息。请补充！");
					}
					channelInfoMap.put("url", url);
					continue;
				}

				if ("customerSmsSender".equals(element.getName())) {
					String customerSmsSender = element.getTextTrim();
					if (customerSmsSender.length() == 0) {
						logger.error("缺少短信发送者<url></url>的配置信息。请补充！");
					}
					channelInfoMap.put("customerSmsSender", customerSmsSender);
					continue;
				}

				if ("userName".equals(element.getName())) {
					String userName = element.getTextTrim();
					if (userName.length() == 0) {
						logger.error("缺少App推送者<userName></userName>的配置信息。请补充！");
					}
					channelInfoMap.put("userName", userName);
					continue;
				}
				if ("userKey".equals(element.getName())) {
					String userKey = element.getTextTrim();
					if (userKey.length() == 0) {
						logger.error("缺少App推送者<userKey></userKey>的配置信息。请补充！");
					}
					channelInfoMap.put("userKey", userKey);
					continue;
				}
				// The password element is stored under the key userPwd, which is the key the mail
				// sender reads.
				if ("password".equals(element.getName())) {
					String userPwd = element.getTextTrim();
					if (userPwd.length() == 0) {
						logger.error("缺少邮件发送者<userPwd></userPwd>的配置信息。请补充！");
					}
					channelInfoMap.put("userPwd", userPwd);
					continue;
				}

				if ("hostName".equals(element.getName())) {
					String hostName = element.getTextTrim();
					if (hostName.length() == 0) {
						logger.error("缺少邮件发送者<hostName></hostName>的配置信息。请补充！");
					}
					channelInfoMap.put("hostName", hostName);
					continue;
				}

				// Unlike the other fields, an empty port is stored without an error log; callers
				// decide whether the value is usable.
				if ("port".equals(element.getName())) {
					String port = element.getTextTrim();
					channelInfoMap.put("port", port);
					continue;
				}
			}
			// For channel mail the result has the shape {mail → {userName, userPwd, hostName,
			// port, ...}}, so callers must unwrap it by the channel key.
			senderInfoMap.put(channel, channelInfoMap);
		} else {
			// With no configured element the method returns null, which callers treat as missing
			// configuration.
			logger.error("解析配置文件message-senderInfo.xml时出错，缺少<" + channel + ">配置信息。");
		}
		return senderInfoMap;
	}

}

/*
 * Loads three XML documents once and answers lookups against them: sender configuration elements
 * by name, a code-to-description table per push type that turns a JSON reply's code into a
 * MessageResponse, and the text of a channel's node. Each document's location comes from a system
 * property, then a same-named environment variable, then a classpath resource. The constructor is
 * private and getInstance is the only outside way to get an instance, so the static documents are
 * loaded before any instance method runs.
 */
package com.galnovex.uap.util;

import com.galnovex.uap.entity.response.MessageResponse;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class SimpleParseXML {
	private static Logger logger = LoggerFactory
			.getLogger(SimpleParseXML.class);

	/**
	 * Each document stays null when getDocument could not load it, and lookups on it then throw
	 * NullPointerException.
	 */
	private static Document userConfigDocument = null;
	private static Document returnCodeDocument = null;
	private static Document channelExtDocument = null;
	/**
	 * Per-instance cache, replaced on every miss and read once into a local so a concurrent
	 * replacement cannot change it mid-lookup.
	 */
	private volatile HashMap<String, String> channelExtMap = null;

	private static volatile SimpleParseXML simpleXmlParser;

	private SimpleParseXML() {

	}

	public static SimpleParseXML getInstance() {
		if (simpleXmlParser == null) {
			synchronized (SimpleParseXML.class) {
				if (simpleXmlParser == null) {
					// The documents are assigned before the volatile write of simpleXmlParser, so
					// a thread that sees a non-null instance also sees the loaded documents.
					userConfigDocument = getDocument("message-senderInfo");
					returnCodeDocument = getDocument("message-base");
					channelExtDocument = getDocument("message-channelExt");
					simpleXmlParser = new SimpleParseXML();
				}
			}
			return simpleXmlParser;
		} else {
			return simpleXmlParser;
		}

	}

	@SuppressWarnings("unchecked")
	public List<Element> getMSConfig(String elementName) {
		Element root = userConfigDocument.getRootElement();
		return root.elements(elementName);
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, String> getErrorCodeDescription(String pushType) {
		HashMap<String, String> returnMap = new HashMap<String, String>();
		// Only the first child named pushType is used. If there is none, an empty map is returned.
		Element root = returnCodeDocument.getRootElement();
		// 指定节点名称，获取返回代码和返回内容
		List<Element> pushTypeNodes = root.elements(pushType);
		if (pushTypeNodes.isEmpty()) {
			return returnMap;
		}
		Element pushTypeNode = pushTypeNodes.get(0);

		for (Iterator<Element> iterator = pushTypeNode.elementIterator(); iterator
				.hasNext();) {
			// 获取下一级元素并读取返回代码和返回内容属性
			Element descriptionElement = iterator.next();
			// Maps each child's code attribute to its content attribute; a repeated code keeps the
			// last child's content, and a missing attribute yields a null key or value.
			returnMap.put(descriptionElement.attributeValue("code"),
					descriptionElement.attributeValue("content"));
		}
		return returnMap;
	}

	public MessageResponse getMessageResponseByCode(String pushType,
			String responseJSON) {
		String code = JsonHelper.getAttributeValue(responseJSON, "code");
		// The new instance reads the same static document; if the code is absent, for example code
		// 500 with no matching child, content is null.
		HashMap<String, String> returnMap = new SimpleParseXML().getErrorCodeDescription(pushType);
		String content = returnMap.get(code);
		return new MessageResponse(code, content);
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, String> initChannelExtMap(String channel) {
		HashMap<String, String> map = new HashMap<String, String>();
		// When the root has no child named channel, the get(0) below throws
		// IndexOutOfBoundsException.
		Element root = channelExtDocument.getRootElement();
		// 指定渠道节点名称,查找节点名为channel的节点
		Element channelNode = (Element) root.elements(channel).get(0);
		map.put(channel, channelNode.getStringValue());
		channelExtMap = map;
		return map;
	}

	public String getChannelExt(String channel) {
		// The map is replaced by one holding only the requested channel; each caller reads the map
		// it found or built.
		HashMap<String, String> map = channelExtMap;
		if (map == null || map.get(channel) == null) {
			map = initChannelExtMap(channel);
		}
		return map.get(channel);
	}

	private static Document getDocument(String filePath) {
		SAXReader reader = new SAXReader();
		// 禁止解析外部实体
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			logger.warn("禁用XML外部实体失败", e);
		}
		Document doc = null;
		// The property value is used as a full file path, with no .xml suffix added.
		String absolutePath = System.getProperty(filePath);
		if (absolutePath == null) {
			// 系统属性中未配置时，从同名环境变量读取文件路径
			absolutePath = System.getenv().get(filePath);
		}
		if (absolutePath == null) {
			// With neither a property nor an environment variable set, getDocument("message-base")
			// reads message-base.xml through the context class loader.
			try (InputStream in = Thread.currentThread().getContextClassLoader()
						.getResourceAsStream(filePath + ".xml")) {
				doc = reader.read(in);
				// 从资源路径下获取的文件，必须以xml为后缀名。
			} catch (DocumentException e) {
				logger.error("指定文件路径：" + filePath + "不存在！", e);
			} catch (IOException e) {
				logger.error("读取文件：" + filePath + "时出错！", e);
			}
		} else {
			try (InputStream in = new FileInputStream(absolutePath)) {
				doc = reader.read(in);
			} catch (DocumentException e) {
				logger.error("解析文件：" + filePath + "时出错！", e);
			} catch (FileNotFoundException e) {
				logger.error("指定文件路径：" + filePath + "不存在！", e);
			} catch (IOException e) {
				logger.error("读取文件：" + filePath + "时出错！", e);
			}
		}

		return doc;
	}
}

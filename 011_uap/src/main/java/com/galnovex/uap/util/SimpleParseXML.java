/*
 * Loads four XML configuration documents once, on the first getInstance call, and answers lookups
 * from them: sender settings, return-code texts per push type, per-channel values and a nested
 * channel-name table. Each document is found by a JVM system property, then an environment
 * variable, then a classpath resource, all keyed by the same base name. Channel values and channel
 * names are built lazily from the loaded documents and kept in static fields. getInstance must run
 * before any lookup, because the documents are only assigned there.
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

import net.sf.json.JSONObject;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * 
 * 解析消息中心服务项目的配置文件：
 * <ol>
 * <li>message-senderInfo.xml：发送服务器的信息</li>
 * <li>message-base.xml：接口调用的返回码及信息</li>
 * <li>message-channelExt.xml：各个渠道消息可变的一些值</li>
 * </ol>
 * 该服务只是实现了对以上文件对单节点、单节点属性的读取，如需要更深入的解析及处理，请自行修改该类！<br>
 * 如果要修改该系统属性设置的方法、路径，可以按照private Document getDocument(String filePath)
 * 方法进行修改，并且重启发送服务系统。<br>
 * 本类使用单例模式来进行编写。
 */
public class SimpleParseXML {
	
	private static Logger logger = LoggerFactory.getLogger(SimpleParseXML.class);
	
	//消息中心服务接入IP端口等信息的xml文件
	private static Document userConfigDocument = null;
	//消息中心接口调用返回或异常的所有信息的xml文件
	private static Document returnCodeDocument = null;
	//消息中心各个渠道的可变常量信息的xml文件
	private static Document channelExtDocument = null;
	//消息中心中渠道标识文件
	private static Document channelNameDocument = null;
	//消息中心各个渠道的可变常量信息的map
	private static volatile HashMap<String, String> channelExtMap = null;
	//消息中心中渠道标识的map
	private static JSONObject channelNameMap = null;
	/**
	 * Volatile so that a thread seeing a non-null instance also sees the four documents written
	 * before it in getInstance.
	 */
	private static volatile SimpleParseXML simpleXmlParser;
	
	private SimpleParseXML(){}
	
	public static SimpleParseXML getInstance()
	{
		if(simpleXmlParser==null)
		{
			synchronized (SimpleParseXML.class) {
				// Checked again inside the lock so only the first thread to get here loads the
				// documents.
				if(simpleXmlParser==null)
				{
					/*
					 * 初始化XML文档
					 */
					userConfigDocument = getDocument("message-senderInfo");
					returnCodeDocument = getDocument("message-base");
					channelExtDocument = getDocument("message-channelExt");
					channelNameDocument = getDocument("message-channelName");
					// Assigned last, after all four documents, so a non-null instance means
					// loading has already run.
					simpleXmlParser = new SimpleParseXML();
				}
			}
		}
		return simpleXmlParser;
	}
	
	/**
	 * 根据节点名称来获取数据
	 * @param elementName 对应xml文档中的节点名称
	 */
	public List<Element> getMSConfig(String elementName)
	{
		Element root = userConfigDocument.getRootElement();
		// Returns every direct child of the root with this name, in document order.
		return root.elements(elementName);
	}
	
	/**
	 * 根据消息类型取当前支持的返回码及对应信息
	 */
	private HashMap<String,String> getErrorCodeDescription(String pushType)
	{
		HashMap<String,String> returnMap = new HashMap<String,String>();
		Element root = returnCodeDocument.getRootElement();
		// Only the first child with this name is used; if there is none, an empty map is returned.
		List<Element> pushTypeNodes = root.elements(pushType);
		if(pushTypeNodes.isEmpty())
		{
			return returnMap;
		}
		Element pushTypeNode = pushTypeNodes.get(0);
		Iterator<Element> iterator = pushTypeNode.elementIterator();
		while(iterator.hasNext())
		{
			Element descriptionElement = iterator.next();
			// Each child maps its code attribute to its content attribute; a repeated code keeps
			// the last content.
			returnMap.put(descriptionElement.attributeValue("code"), descriptionElement.attributeValue("content"));
		}
		return returnMap;
	}
	/**
	 * 
	 * 方法描述：根据上游传入的消息类型以及错误码进行返回码及信息的转换
	 * @param pushType 上游所传入的消息类型
	 * @param responseJSON 上游系统传进来的返回码
	 */
	public MessageResponse getMessageResponseByCode(String pushType,String responseJSON)
	{
		String code = JsonHelper.getAttributeValue(responseJSON, "code");
		// A code absent from the map gives a null content, e.g. code "1001" unknown for this push
		// type yields MessageResponse("1001", null).
		HashMap<String,String> returnMap = new SimpleParseXML().getErrorCodeDescription(pushType);
		String content = returnMap.get(code);
		return new MessageResponse(code,content);
	}
	
	/**
	 * 
	 * 方法描述：根据渠道类型进行初始化Map
	 */
	private HashMap<String, String> initChannelExtMap(String channel){
		HashMap<String, String> map = new HashMap<String, String>();
		Element root = channelExtDocument.getRootElement();
		// Uses the first child named after the channel; getStringValue joins the text of all its
		// descendants.
		Element channelNode = root.elements(channel).get(0);
		map.put(channel, channelNode.getStringValue());
		// The cache then holds only this one channel, so a call for a different channel builds it
		// again.
		channelExtMap = map;
		return map;
	}
	
	/**
	 * 
	 * 方法描述：初始化Map
	 */
	private void initChannelNameMap(){
		channelNameMap=new JSONObject();
		Element root = channelNameDocument.getRootElement();
		// Builds three levels keyed by element names, e.g. <wx><sms><id>3</id></sms></wx> under
		// the root gives {"wx":{"sms":{"id":"3"}}}.
		List<Element> channelNameList = root.elements();
		for(Element child : channelNameList){
			JSONObject nameObj=new JSONObject();
			String name = child.getName();
			@SuppressWarnings("unchecked")
			List<Element> elemList = child.elements();
			for(Element elem:elemList){
				String eleName = elem.getName();
				JSONObject typeObj=new JSONObject();
				List<Element> eList = elem.elements();
				for(Element e:eList){
					typeObj.put(e.getName(), e.getText());
				}
				nameObj.put(eleName, typeObj);
			}
			channelNameMap.put(name, nameObj);
		}
	}
	/**
	 * 
	 * 方法描述：根据渠道类型进行返回渠道的可变的值
	 */
	public String getChannelExt(String channel){
		HashMap<String, String> map = channelExtMap;
		// The map is built when there is no cache yet or it lacks this channel.
		if(map == null || map.get(channel) == null){
			map = initChannelExtMap(channel);
		}
		return map.get(channel);
	}
	
	/**
	 * 
	 * 方法描述：获取渠道标识的map
	 */
	public JSONObject getChannelName(){
		// Built on the first call only; later calls return the same object.
		if(channelNameMap == null){
			initChannelNameMap();
		}
		return channelNameMap;
	}

	/**
	 * 根据文件的路径：先根据路径获取系统属性或者环境变量，找不到的话再尝试获取classpath的文件
	 */
	private static Document getDocument(String filePath)
	{
		SAXReader reader = new SAXReader();
		/*
		 * 禁止解析外部实体
		 */
		try {
			// Both external entity features are switched off before any read; if the parser
			// rejects them, the error is logged and reading still goes on.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			logger.error("设置XML解析器安全属性失败！",e);
		}
		Document doc = null;
		/*
		 * 先读取jvm里面的配置中是否指定了该xml文档的存放路径
		 */
		String filePath_absolute = System.getProperty(filePath);
		/*
		 *  如果jvm里面找不到，就在系统环境变量中找
		 */
		if(filePath_absolute==null)
		{
			filePath_absolute = System.getenv().get(filePath);
		}
		/*
		 * 如果系统环境变量中没有，再从类路径中读取
		 */
		if(filePath_absolute==null)
		{
			// The classpath resource name appends ".xml", e.g. "message-base" becomes
			// message-base.xml.
			try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(filePath+".xml")) {
				doc = reader.read(in);
			} catch (DocumentException e) {
				logger.error("指定文件路径："+filePath+"不存在！",e);
			} catch (IOException e) {
				logger.error("读取文件："+filePath+"时出错！",e);
			}
		}else{
			try (InputStream in = new FileInputStream(filePath_absolute)) {
				doc = reader.read(in);
			}catch(DocumentException e){
				logger.error("解析文件："+filePath+"时出错！",e);
			} catch (FileNotFoundException e) {
				logger.error("指定文件路径："+filePath+"不存在！",e);
			} catch (IOException e) {
				logger.error("读取文件："+filePath+"时出错！",e);
			}
		}
		// Null when reading or parsing failed, since those errors are only logged.
		return doc;
	}
	
	/**
	 * Loads the documents and prints the value configured for the app_push channel.
	 */
	public static void main(String[] args) {
		SimpleParseXML parse = SimpleParseXML.getInstance();
		String app_push = parse.getChannelExt("app_push");
		System.out.println(app_push);
	}

}

/*
 * Turns a channel type into a sender object: the class name configured for the type is read
 * through SimpleParseXML, loaded by reflection and checked against IMessageSendChannelExt. Each
 * call builds a new instance through the class's no-argument constructor, and nothing is cached.
 * Each failure is logged and thrown as MessageSendException: no configured name, a class that
 * cannot be loaded or built, or one that does not implement the interface.
 */
package com.galnovex.uap.service;

import com.galnovex.uap.exception.MessageSendException;
import com.galnovex.uap.util.SimpleParseXML;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息发送渠道扩展工厂，
 * 消息发送渠道策略的承接入口类，用于发现并返回渠道扩展实现类
 * ClassName: SendChannelExtFactory
 */

public class SendChannelExtFactory {
	private static final Logger logger = LoggerFactory.getLogger(SendChannelExtFactory.class);

	/**
	 * 根据发送类型获取发送类实例
	 * @param channel 消息发送渠道
	 * @return IMessageSendChannelExt 扩展接口
	 * @throws MessageSendException 消息发送异常
	 */
	public static IMessageSendChannelExt getInstance(String channel) throws MessageSendException {
		String channelName = SimpleParseXML.getInstance().getChannelExt(channel);
		// StringUtils.isEmpty is true for both null and "", so either means no implementation is
		// configured for the type.
		if (null == channelName || StringUtils.isEmpty(channelName)) {
			logger.error("没有配置与" + channel + "对应的消息发送渠道实现。请检查消息渠道插件信息配置，或者传入的发送渠道名称有误！");
			throw new MessageSendException(
					"没有配置与" + channel + "对应的消息发送渠道实现。请检查消息渠道插件信息配置，或者传入的发送渠道名称有误！");
		}

		return initMessageSendChannelExtImp(channelName);
	}

	/**
	 * 初始化扩展实现类实例并返回扩展接口
	 * @param qualifiedName 消息发送渠道名称
	 * @return IMessageSendChannelExt 扩展接口
	 * @throws MessageSendException 消息发送异常
	 */
	private static IMessageSendChannelExt initMessageSendChannelExtImp(String qualifiedName)
			throws MessageSendException {
		Object instance = getInstanceByQualifiedName(qualifiedName);
		// Reflection failures land here as null and are reported as a load failure; the cause
		// has already been logged.
		if (instance == null) {
			logger.error(qualifiedName + "无法加载或实例化!");
			throw new MessageSendException(qualifiedName + "无法加载或实例化!");
		}
		if (instance != null && instance instanceof IMessageSendChannelExt) {
			return (IMessageSendChannelExt) instance;
		} else {
			logger.error(qualifiedName + "没有实现IMessageSendChannelExt接口!");
			throw new MessageSendException(qualifiedName + "没有实现IMessageSendChannelExt接口!");
		}
	}

	/**
	 * private method, 根据类的全限定名得到实例
	 * 
	 * @param qualifiedName
	 * @return
	 *		基类Object的实例
	 */
	private static Object getInstanceByQualifiedName(String qualifiedName) {
		Object instance = null;
		if (null == qualifiedName || qualifiedName.trim().isEmpty()) {
			return null;
		}
		String className = qualifiedName.trim();

		try {
			@SuppressWarnings("rawtypes")
			Constructor constructor = Class.forName(className).getDeclaredConstructor();
			// Lets a private no-argument constructor be called, as with SMSSend's.
			constructor.setAccessible(true);
			instance = constructor.newInstance();
		} catch (ClassNotFoundException e) {
			logger.error(e.getMessage());
		} catch (InstantiationException e) {
			logger.error(e.getMessage());
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage(), e);
		} catch (NoSuchMethodException e) {
			logger.error(e.getMessage(), e);
		} catch (SecurityException e) {
			logger.error(e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			logger.error(e.getMessage(), e);
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage(), e);
		}
		return instance;
	}
}

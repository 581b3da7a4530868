/*
 * Static gateway to the Spring context: the container calls setApplicationContext once this class
 * is declared as a bean, and getBean then resolves any bean by name from that context.
 */
package com.galnovex.uap.service;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 发送者信息获取实现的查找入口：按名称从 Spring 容器中取得 bean（如 senderInfoFetch）。
 * 本类需作为 bean 声明在容器中，容器启动时记下 ApplicationContext。
 */
public class SenderInfoFetcher implements ApplicationContextAware {

	/**
	 * Static, so the context is shared by every caller, and the last one set wins.
	 */
	private static ApplicationContext applicationContext;

	public static Object getBean(String beanName) {
		// Before the container has injected a context, fail loudly rather than return null.
		if (applicationContext == null) {
			throw new IllegalStateException("SenderInfoFetcher 未在 Spring 容器中声明，无法获取" + beanName);
		}
		return applicationContext.getBean(beanName);
	}

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		SenderInfoFetcher.applicationContext = context;
	}

}

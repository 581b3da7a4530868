/*
 * Captures the ApplicationContext that Spring hands to ApplicationContextAware beans so that
 * callers can look up beans by type.
 */
package com.galnovex.uap.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 从Spring上下文中按类型取得bean
 */
@Component
public class SpringConfigTool implements ApplicationContextAware {

	private ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.context = applicationContext;
	}

	public <T> T getBeanByClass(Class<T> clazz) {
		// context is null until Spring has called setApplicationContext; getBean throws when no
		// bean or more than one bean matches.
		return context.getBean(clazz);
	}
}

package com.galnovex.iuap.context;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/** Stand-in for the platform's application-context holder (declared as a bean in the Spring XML). */
public class ContextHolder implements ApplicationContextAware {
	private static ApplicationContext context;
	public static ApplicationContext getContext() { return context; }
	public void setApplicationContext(ApplicationContext ctx) throws BeansException { context = ctx; }
}

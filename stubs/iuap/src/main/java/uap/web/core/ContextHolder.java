/*
 * Stand-in for the platform's uap.web.core.ContextHolder (not served by any registry): holds the Spring context
 * of the web application; declare it as a bean so the context hands itself in.
 */
package uap.web.core;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ContextHolder implements ApplicationContextAware {

	private static ApplicationContext context;

	public static ApplicationContext getContext() {
		return context;
	}

	public static void setContext(ApplicationContext ctx) {
		context = ctx;
	}

	@Override
	public void setApplicationContext(ApplicationContext ctx) throws BeansException {
		setContext(ctx);
	}
}

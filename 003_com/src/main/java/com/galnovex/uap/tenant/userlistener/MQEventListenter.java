/*
 * Servlet context listener that, when the web application starts, reads the "eventlistener"
 * setting through CasPropertyUtil. It logs any exception raised during that read. Shutdown takes
 * no action.
 */
package com.galnovex.uap.tenant.userlistener;

import com.galnovex.uap.tenant.utils.CasPropertyUtil;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MQEventListenter implements ServletContextListener {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Override
	public void contextDestroyed(ServletContextEvent event) {
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		try{
			String flag = CasPropertyUtil.getPropertyByKey("eventlistener");
			if ("true".equals(flag)) {
			}
		}catch(Exception e){
			// The exception is logged and not rethrown, so a failed property lookup does not abort
			// context startup.
			logger.error(e.getMessage(), e);
		}
	}
}

/*
 * Servlet context listener whose startup and shutdown callbacks are empty, so registering it adds
 * no behaviour.
 */
package com.galnovex.uap.wb.job;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class WBStartListener implements ServletContextListener {

	@Override
	public void contextDestroyed(ServletContextEvent e) {
    }

	@Override
	public void contextInitialized(ServletContextEvent e) {
    }

}

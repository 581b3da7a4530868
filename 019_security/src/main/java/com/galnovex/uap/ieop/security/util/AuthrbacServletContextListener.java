/*
 * At servlet context start-up, fetches the root Spring web application context and hands it to
 * SecuritySpringContextUtil; if that context does not exist yet, null is stored, and shutdown does
 * nothing.
 */
package com.galnovex.uap.ieop.security.util;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class AuthrbacServletContextListener implements ServletContextListener {

    public void contextInitialized(ServletContextEvent event) {
        WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(event.getServletContext());
        SecuritySpringContextUtil.setApplicationContext(wac);
    }

    public void contextDestroyed(ServletContextEvent sce) {

    }

}

/*
 * Copies every entry of the classpath resource application.properties into JVM system properties
 * when the web application starts. System properties that are already set are left untouched, so
 * values supplied at launch override the file. The shutdown callback does nothing, so the copied
 * properties stay set.
 */
package com.galnovex.uap.tenant.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 全局配置文件监听器类
 */
public class ParamPropertyListener implements ServletContextListener{
    @Override
    public void contextDestroyed(ServletContextEvent event) {}

    @Override
    public void contextInitialized(ServletContextEvent event) {
        Properties prop = new Properties();
        InputStream in = null;
        try {
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream("application.properties");
            prop.load(in);
            for (String key : prop.stringPropertyNames()) {
                // Only unset keys are copied, so an existing system property with the same name
                // keeps its value.
                if (System.getProperty(key) == null) {
                    System.setProperty(key, prop.getProperty(key));
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Logs into the NC server. It builds Properties that point at the service dispatch servlet under a
 * base URL, looks up the IFwLogin service through NCLocator with them, and calls login. It then
 * stores the user code and the returned token in NC's invocation and stream contexts. Of the
 * constants, login reads only the two dispatch-related ones.
 */
package com.galnovex.uap.ump.mvc.util;

import java.util.Map;
import java.util.Properties;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.bs.framework.comn.NetStreamContext;
import nc.bs.framework.core.service.IFwLogin;

public class UMLoginUtil {
	
	
	public static final String LOGIN_ID = "11";
	//必须为资料登录，即系统登录密码
	public static final String LOGIN_PASS = "<PASSWORD>";
	
	public static final String GROUP_ID = "0001E4100000000009CQ";
	
	public static final String USER_ID = "1001E410000000003380";
	public static final String NC_SERVER_HTTP = "http://203.0.113.10:1348";
	
	 public static final String NC_SERVER_PROPERTY_NAME = "SERVICEDISPATCH_URL";
	    
	 public static final String NC_SERVER_SERVICE_NAME = "/ServiceDispatcherServlet";
	    
	/**
	 * The base URL comes from the nc.server.http system property, falling back to a built-in
	 * default. The maps argument is not read. The method returns true whenever no exception is
	 * thrown; a failed lookup or login surfaces as an exception.
	 */
	public static boolean login(String user, String pwd, Map<String, Object> maps){
		boolean bloginOK = true;
		if(bloginOK){
			Properties props = createProperties(System.getProperty("nc.server.http", "http://localhost:8080"));
			IFwLogin serv = NCLocator.getInstance (props).lookup (IFwLogin.class);
			byte[] token = serv.login(user, pwd,null);
			InvocationInfoProxy.getInstance().setUserCode(user);
			NetStreamContext.setToken(token);
		}
		return bloginOK;
	}
	
	/**
	 * Appends the servlet path to the given base URL. A base ending in ":8080" yields
	 * ":8080/ServiceDispatcherServlet", and a base with a trailing slash would produce a double
	 * slash.
	 */
	public static Properties createProperties(String url) {
		Properties props = new Properties();
		props.setProperty(NC_SERVER_PROPERTY_NAME, url + NC_SERVER_SERVICE_NAME);
		return props;
	}
	

}

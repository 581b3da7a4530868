/*
 * Answers which functions and function activities a user holds by delegating to the inherited
 * functionService and to an IFunctionActivityService bean. Any exception from either service is
 * logged and turned into an empty list, so a failure looks the same as having no permissions.
 */
package com.galnovex.uap.ieop.security.permission;

import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.service.IFunctionActivityService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.ContextLoader;

/**
 * GettingPermissionStrategy 功能赋权策略，并经用户的角色获取其功能、功能点（配置在 func 行）
 *
 */
public class GettingPermissionStrategy extends FuncPermissionStrategy implements
		IGettingPermissionStrategy {

	private static Logger logger= LoggerFactory.getLogger(GettingPermissionStrategy.class);
	
	protected IFunctionActivityService activityService;
	
	public GettingPermissionStrategy(){
		// Looks up the bean in the running web application context. If that context has not
		// started, getCurrentWebApplicationContext returns null and construction fails, so
		// instances must be created only after the web context is up.
		activityService=ContextLoader.getCurrentWebApplicationContext().getBean(IFunctionActivityService.class);
	}

	@Override
	public List<Function> getFuncByUser(String userId) {
		try{
			return functionService.getFuncByUser(userId);
		}catch(Exception e){
			logger.error("Exception",e);
			return new ArrayList<Function>();
		}
	}

	/**
	 * orgId is not read: function activities are granted through roles only.
	 */
	@Override
	public List<FunctionActivity> getFuncActivityByUser(String userId, String orgId) {
		try{
			return activityService.getFuncActivityByUser(userId);
		}catch(Exception e){
			logger.error("Exception",e);
			return new ArrayList<FunctionActivity>();
		}
	}
}

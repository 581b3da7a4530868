/*
 * Maps role permissions, or a temp table filtered by resource type, to function activities and
 * exposes them as Shiro permissions. The role-based pair first reduces the role permissions to
 * distinct ids and looks activities up by those ids, while the temp-table pair queries by table
 * name and resource type. String variants keep each activity's URL, and object variants add the
 * activity objects themselves. Null or empty input gives an empty set, and a service exception is
 * logged rather than thrown.
 */
package com.galnovex.uap.ieop.security.permission;

import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.ieop.security.service.IFunctionActivityService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.shiro.authz.Permission;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * ActionPermissionStrategy 功能点赋权策略
 *
 */
public class ActionPermissionStrategy extends BasePermissionStrategy implements
		IPermissionStrategy {

	private static Logger logger= LoggerFactory.getLogger(ActionPermissionStrategy.class);
	
	protected IFunctionActivityService activityService;
	
	/**
	 * The service is fetched from the current root web application context, so an instance can
	 * only be built after that context is loaded.
	 */
	public ActionPermissionStrategy(){
		WebApplicationContext wac= ContextLoader.getCurrentWebApplicationContext();
		activityService=wac.getBean(IFunctionActivityService.class);
	}
	
	
	@Override
	public Set<String> getStringPermissions(List<RolePermission> rolePerms) {
		Set<String> permissionSet=new HashSet<String>();
		if(rolePerms==null || rolePerms.isEmpty()){
			return permissionSet;
		}
		List idList=this.getPermissionIdList(rolePerms);
		try{			
			// Any exception from the lookup or the loop is logged below, and whatever was added
			// before it is returned.
			List<FunctionActivity> actList=activityService.findByCondition((String[])idList.toArray(new String[0]));
			for(FunctionActivity act: actList){
				// Activities without a URL contribute nothing, and repeated URLs collapse into one
				// set entry.
				if(act.getActivityUrl()!=null){
					permissionSet.add(act.getActivityUrl());
				}
				
			}
		}catch(Exception e){
			logger.error("Exception",e);
		}	
		return permissionSet;
	}

	@Override
	public Set<Permission> getObjectPermissions(List<RolePermission> rolePerms) {
		Set<Permission> permissionSet=new HashSet<Permission>();
		if(rolePerms==null || rolePerms.isEmpty()){
			return permissionSet;
		}
		List idList=this.getPermissionIdList(rolePerms);
		try{			
			List<FunctionActivity> actList=activityService.findByCondition((String[])idList.toArray(new String[0]));
			// Each activity is added as a Permission through the raw cast, with no URL filtering.
			for(FunctionActivity act: actList){			
				((Set) permissionSet).add(act);			
			}
		}catch(Exception e){
			logger.error("Exception",e);
		}	
		return permissionSet;
	}

	

	@Override
	public Set<String> getStringPermissions(String tempTableName, String resType) {
		Set<String> permissionSet=new HashSet<String>();
		// A null or empty table name or resource type returns an empty set before the service is
		// called.
		if(tempTableName==null||tempTableName.isEmpty()||resType==null||resType.isEmpty()){
			logger.info("临时表名为空或者资源类型为空");
			return permissionSet;
		}
		List<FunctionActivity> actList=null;
		try{
			actList=activityService.findFunctionActivityByTempTable(tempTableName, resType);
			for(FunctionActivity act: actList){
				if(act.getActivityUrl()!=null){
					permissionSet.add(act.getActivityUrl());
				}
			}
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return permissionSet;
	}

	@Override
	public Set<Permission> getObjectPermissions(String tempTableName,
			String resType) {
		Set<Permission> permissionSet=new HashSet<Permission>();
		if(tempTableName==null||tempTableName.isEmpty()||resType==null||resType.isEmpty()){
			logger.info("临时表名为空或者资源类型为空");
			return permissionSet;
		}
		List<FunctionActivity> actList=null;
		try{
			actList=activityService.findFunctionActivityByTempTable(tempTableName, resType);
			for(FunctionActivity act: actList){
				((Set) permissionSet).add(act);	
			}
		}catch(Exception e){
			logger.error("Exception",e);
		}
		return permissionSet;
	}

}

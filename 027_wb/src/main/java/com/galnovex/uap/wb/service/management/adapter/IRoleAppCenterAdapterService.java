package com.galnovex.uap.wb.service.management.adapter;

import com.alibaba.fastjson.JSONArray;
import com.galnovex.uap.wb.common.UserCenterIntegException;

import java.util.Map;

/*
 * 角色应用适配层接口
 */

public interface IRoleAppCenterAdapterService {
	
	//获取角色关联应用接口
	String getAppListByRoleId(String id, String tokenId) throws UserCenterIntegException;
	
	//获取角色关联应用接口
	String getAppListByRoleCode(String code, String tokenId) throws UserCenterIntegException;
	
	//创建应用接口
	String createApp(Map<String, String> params) throws UserCenterIntegException;
	
	//删除应用接口
	String deleteApp(String params) throws UserCenterIntegException;
	
	//应用关联角色
	String assignAppToRole(String params) throws UserCenterIntegException;
	
	//获取应用关联的角色接口
	JSONArray getRoleByAppId(String id, String tokenId) throws UserCenterIntegException;

	//取消关联接口
	String cancelRoleAppRelation(String params) throws UserCenterIntegException;
}

/*
 * Forwards role-to-app queries and changes to the static RoleAppCenter SDK calls and returns the
 * raw response strings, except getRoleByAppId, which extracts the roleIds array from the response.
 * Any exception in a call, including an SDK error or an unparseable response, is replaced by a
 * UserCenterIntegException that carries no cause. Every method except getRoleByAppId logs the
 * exception before replacing it. The four write methods also read a status field from the response
 * and treat the value "5" as a failure. No state is kept between calls.
 */
package com.galnovex.uap.wb.service.impl.management.adapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galnovex.iuap.tenant.sdk.RoleAppCenter;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.service.management.adapter.IRoleAppCenterAdapterService;

import java.util.Map;

import net.sf.json.JSONObject;

import org.hibernate.StaleObjectStateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoleAppCenterAdapter implements IRoleAppCenterAdapterService {

	private Logger log = LoggerFactory.getLogger(RoleAppCenterAdapter.class);
	
	@Override
	public String getAppListByRoleId(String tenantId, String roleId) throws UserCenterIntegException {
		String results = null;
		try{
			results = RoleAppCenter.getApp(tenantId, roleId);
		} catch (Exception e) {
			log.error("用户中心获取当前角色下所有应用或小部件异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String getAppListByRoleCode(String roleCode, String appId) throws UserCenterIntegException {
		String results = null;
		try{
			results = RoleAppCenter.getAppCode(roleCode, appId);
		} catch (Exception e) {
			log.error("用户中心获取当前角色下所有应用或小部件异常",e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String createApp(Map<String, String> map)
			throws UserCenterIntegException {
		String results = null;
		try{
			results = RoleAppCenter.addApp(map);
			// The response must be a JSON object with a status field. A non-JSON body or a missing
			// status field throws here and ends up as a UserCenterIntegException, the same as an
			// SDK error.
			String status = JSONObject.fromObject(results).getString("status");
			if(status.equals("5")){
				// This is thrown only to leave the try block. The catch below converts it, so
				// callers see UserCenterIntegException rather than StaleObjectStateException when
				// the status is "5".
				throw new StaleObjectStateException("RoleAppCenter.addApp", "RoleAppCenter.addApp");
			}
		} catch (Exception e) {
			log.error("用户中心集成创建应用异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String deleteApp(String ids) throws UserCenterIntegException {
		String results = null;
		try{
			results = RoleAppCenter.deleApp(ids);
			// The status "5" check works as in createApp: it is caught below and rethrown as
			// UserCenterIntegException.
			String status = JSONObject.fromObject(results).getString("status");
			if(status.equals("5")){
				throw new StaleObjectStateException("RoleAppCenter.deleApp", "RoleAppCenter.deleApp");
			}
		} catch (Exception e) {
			log.error("用户中心集成删除应用异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String assignAppToRole(String jsonStr) throws UserCenterIntegException {
		String results = null;
		try{
			results = RoleAppCenter.roleApp(jsonStr);
			// The status check works as in createApp: any parse failure or status "5" reaches the
			// caller as UserCenterIntegException.
			String status = JSONObject.fromObject(results).getString("status");
			if(status.equals("5")){
				throw new StaleObjectStateException("RoleAppCenter.roleApp", "RoleAppCenter.roleApp");
			}
		} catch (Exception e) {
			log.error("用户中心集成角色分配应用异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String cancelRoleAppRelation(String jsonStr) throws UserCenterIntegException {
		String results = null;
		try{
			results = RoleAppCenter.deleRoleApp(jsonStr);
			// The status check works as in createApp, so a status of "5" is reported the same way
			// as an SDK failure.
			String status = JSONObject.fromObject(results).getString("status");
			if(status.equals("5")){
				throw new StaleObjectStateException("RoleAppCenter.deleRoleApp", "RoleAppCenter.deleRoleApp");
			}
		} catch (Exception e) {
			log.error("用户中心集成取消应用和角色关联异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}
	/**
	 * 根据应用ID查询角色
	 * @param tid 租户ID
	 * @param appId 应用ID
	 */
	@Override
	public JSONArray getRoleByAppId(String tid, String appId) throws UserCenterIntegException {
		try {
			String str=RoleAppCenter.getRoleByAppid(tid, appId);
			// This response is parsed with fastjson, not with the net.sf.json used by the write
			// methods. Any failure, including a non-object body, is rethrown below with only a
			// fixed message and is not logged.
			com.alibaba.fastjson.JSONObject data = JSON.parseObject(str);
			return data.getJSONArray("roleIds");
		} catch(Exception e) {
			throw new UserCenterIntegException("根据应用ID查询角色异常！");
		}
	}
}

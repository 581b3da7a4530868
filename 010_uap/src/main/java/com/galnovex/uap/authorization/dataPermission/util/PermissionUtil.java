/*
 * Turns data permission records' resource ids into readable codes and names by posting them to a
 * convert URL registered for the resource type. Records the remote side does not return are
 * dropped and logged. The permission and profile registration services are looked up from the
 * current web application context on first use and kept in static fields. getFullUrl supplies the
 * base of the convert URL, either from configuration or from the request's local address and port.
 */
package com.galnovex.uap.authorization.dataPermission.util;

import com.galnovex.iuap.iweb.exception.BusinessException;
import com.galnovex.iuap.utils.PropertyUtil;
import com.galnovex.uap.authorization.dataPermission.service.IDPProfileRegService;
import com.galnovex.uap.ieop.security.entity.DataPermProfileReg;
import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.service.IPermissionService;
import com.galnovex.uap.ieop.security.util.RestRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

public class PermissionUtil {
		private static final Logger logger = LoggerFactory.getLogger(PermissionUtil.class);
		/**
		 * Filled lazily by the getters below, so a web application context must be loaded before
		 * first use.
		 */
		static IPermissionService permissionService = null;
		static IDPProfileRegService dPProfileRegService = null;

	public static IPermissionService getPermissionService() {
		if (permissionService == null) {
			WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
			permissionService = wac.getBean(IPermissionService.class);
		}

		return permissionService;
	}

	public static IDPProfileRegService getDPProfileRegService() {
		if (dPProfileRegService == null) {
			WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
			dPProfileRegService = wac.getBean(IDPProfileRegService.class);
		}
		return dPProfileRegService;
	}

	
	public static List<DataPermission>  resourceObjectIDConvert(HttpServletRequest request,List<DataPermission> datas) throws BusinessException{
		
		if(datas==null||datas.size()==0) {
			return datas;
		}
		//查找出该resourcetypecode对应的资源档案
		String [] ids = new String[datas.size()];
		String sys_id=null;
		String tenant_id=null;
		String resourceTypeCode=null;
		// The loop overwrites sys_id, tenant_id and resourceTypeCode on each pass, so the last
		// record's values are the ones sent and used for the profile lookup.
		for(int j=0;j<ids.length;j++) {
			DataPermission dataPermission = datas.get(j);
			ids[j]=dataPermission.getResourceId();
			sys_id=dataPermission.getSysId();
			tenant_id=dataPermission.getTenantId();
			resourceTypeCode=dataPermission.getResourcetypecode();
		}
		// jsarry serves as the request payload and later as the list of ids still unmatched after
		// the response is read.
		JSONArray jsarry = JSONArray.fromObject(ids);
		String dataJsonStr = jsarry.toString();
		Map<String,String> paramMap = new HashMap<String,String>();
		paramMap.put("sysId", sys_id);
		paramMap.put("tenantId", tenant_id);
		paramMap.put("data", dataJsonStr);
		paramMap.put("resourcetypecode", resourceTypeCode);
		String requestUrl = null;
		try {
			// Any failure in the lookup is logged and rethrown as BusinessException; with no
			// registration, requestUrl stays null and datas comes back unchanged.
			DataPermProfileReg profileReg = getDPProfileRegService().getProfileRegByResourceTypeCode(sys_id, tenant_id, resourceTypeCode);
			if(profileReg!=null) {
				requestUrl = profileReg.getDataConvertUrl();
				requestUrl = getFullUrl(request) + requestUrl;
			}
		}catch(Exception e) {
			logger.error(e.getMessage(),e);
			throw new BusinessException(e.getMessage(),e);
		}
			
		//比较resourceId为key的Map
		HashMap<String, DataPermission> dpMap = new HashMap<String, DataPermission>();
		for (DataPermission dp : datas) {
			dpMap.put(dp.getResourceId(), dp);
		}
		
		
		if(requestUrl != null) {
			String result = null;
			try {
			     result = RestRequestUtil.doPostRequest(requestUrl, paramMap,null);
			 }catch(Exception e) {
				 	logger.error(e.getMessage(),e);
				 	throw new BusinessException(e.getMessage(),e);
			 }
			
			// A blank response is not treated as "nothing exists", so no record is dropped.
			if(result==null||result.trim().length()==0) {//返回为空，直接返回datas
				return datas;
			}
			// The response is read as an object whose "data" array holds entries with "id", "code"
			// and "name".
			JSONObject resultObj = JSONObject.fromObject(result);
			JSONArray resultJsA = resultObj.getJSONArray("data");
			for(int i=0;i<resultJsA.size();i++) {
				JSONObject jo = resultJsA.getJSONObject(i);
				DataPermission dp =dpMap.get(jo.get("id"));
				dp.setResoureObjectCode(jo.getString("code"));
				dp.setResourceOjectName(jo.getString("name"));
				// Each matched id is removed from jsarry, so whatever remains afterwards is an id
				// the remote side did not return.
				jsarry.remove(jo.get("id"));
			}
			// Working on a copy leaves the caller's list untouched while unmatched records are
			// removed and logged.
			List arrList = new ArrayList(datas);
			//删除返回据中不存在的对象
			for(int i =0;(jsarry!=null&&i<jsarry.size());i++) {
				String id = jsarry.getString(i);
				DataPermission dp = dpMap.get(id);
				arrList.remove(dp);
				StringBuilder sb = new StringBuilder();
				sb.append("PermissionUtil.resourceObjectIDConvert数据权限pk转换数据不存在:");
				sb.append("sysid:"+sys_id+",租户id:"+tenant_id);
				sb.append(",资源编码:"+resourceTypeCode+",数据权限pk:"+dp.getId()+",资源id:"+dp.getResourceId());
				logger.error(sb.toString());
			}
			return arrList;
		}else {
			return datas;
		}
		
			
	}
	
	/**
	 * 如果有配置回调地址，则直接使用配置的地址
	 * 否则使用本机地址和端口
	 * 
	 * @param request
	 * @return
	 */
	private static String getFullUrl(HttpServletRequest request) {
		// A configured callback URL wins outright and is used as the whole base, without the local
		// address.
		String callBackUrl = PropertyUtil.getPropertyByKey("dataConvertCallback.http.url");
		if(callBackUrl != null && callBackUrl.trim().length()>0) {
			return callBackUrl;
		}
		String localAddr = request.getLocalAddr();
		int localPort = request.getLocalPort();
		return "http://" +localAddr +":"+ localPort+ "/";
	}
	
}

/*
 * Provides JSON endpoints under /security/data_perm to page, save and delete data permissions.
 * Paging reads query parameters, calls the injected service and converts resource object IDs
 * before building the response. Save and delete read a JSON array from the raw request body. Save
 * first drops permissions whose resource already has one for the same system, tenant, type and
 * role, then saves the rest. Responses follow the status/msg map convention, with "1" for success
 * and "0" for failure.
 */
package com.galnovex.uap.authorization.dataPermission.controller;

import com.galnovex.iuap.iweb.exception.BusinessException;
import com.galnovex.uap.authorization.dataPermission.service.IDataPermissionService;
import com.galnovex.uap.authorization.dataPermission.util.PermissionUtil;
import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.web.BaseController;
import com.galnovex.uap.wb.utils.AvoidInjectionSql;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/security" + "/data_perm")
public class DataPermController extends BaseController {
	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private IDataPermissionService service;

	/**
	 * 多条件分页查询数据权限
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "page", method = {RequestMethod.GET}, produces = {"application/json; charset=utf-8"})
	@ResponseBody
	public Map<String, Object> page(HttpServletRequest request,
			HttpServletResponse response) throws BusinessException {
        response.setCharacterEncoding("utf-8");
		Map<String, Object> retMap = new HashMap<String, Object>();
		String tenantId = request.getParameter("tenantId");
		String sysId = request.getParameter("sysId");
		String roleId = request.getParameter("roleId");
		String resourcetypecode = request.getParameter("resourcetypecode");
		// These parses sit outside the try, so a missing or non-numeric number or size throws
		// NumberFormatException out of the handler instead of producing the failure map.
		int currentPage = Integer.parseInt(request.getParameter("number"));
        int pageSize = Integer.parseInt(request.getParameter("size"));

		Page<DataPermission> page = null;
		try {
			// The client's 1-based number becomes the service's 0-based index, so number=2 fetches
			// the second page.
			page = service.queryDataPermissions(sysId, tenantId, roleId, resourcetypecode, currentPage-1, pageSize);
		} catch (Exception e) {
			logger.error("查询出错!", e);
			return getFailedResult();
		}
		List<DataPermission> list = page.getContent();
		// 添加ID 转 name 的转化功能
		list=PermissionUtil.resourceObjectIDConvert(request, list);
		retMap.put( "status", "1");
		retMap.put("msg", "操作成功！");
		retMap.put("data", list.toArray(new DataPermission[]{}));

		// 分页参数
		retMap.put("last", page.isLast());
		// lastPage comes from !hasNext while last uses isLast; for a Spring Data Page these give
		// the same answer.
		retMap.put("lastPage", !page.hasNext());
		retMap.put("totalElements", page.getTotalElements());
		retMap.put("totalPages", page.getTotalPages());
		retMap.put("number", page.getNumber());
		retMap.put("size", page.getSize());
		retMap.put("first", page.isFirst());
		retMap.put("firstPage", !page.hasPrevious());
		retMap.put("sort", "");
		retMap.put("numberOfElements", page.getNumberOfElements());

		return retMap;
	}
   @AvoidInjectionSql
    @RequestMapping(value = "saveByEntity", method = { RequestMethod.POST })
    @ResponseBody
    public Map<String, Object> saveByEntity(HttpServletRequest request, HttpServletResponse response) {
    	response.setCharacterEncoding("utf-8");
        Iterable<DataPermission> perms = null;
        try {
        	// The body must be a JSON array of permission objects. The returned list already
        	// excludes resources that hold a matching permission, so those are not saved again.
        	List<DataPermission> data = getDatapermissionList(request);
            service.save(data);
        } catch (Exception e) {
            logger.error("删除出错!", e);
            return getFailedResult();
        }
        Map<String, Object> ret = getSucessFullResult();
        List<DataPermission> list=null;
        // On success the response carries a data key whose value is null.
        ret.put("data", list);
        return ret;
    }

    @AvoidInjectionSql
    @RequestMapping(value = "/delete", method = { RequestMethod.POST })
    @ResponseBody
    public Map<String, Object> delete(HttpServletRequest request) {
    	String[] ids = null;
        try {
            // The body must be a JSON array of IDs; a body that is not a JSON array makes parsing
            // throw, which ends in the failure map.
            ids = this.getIds(request);
            service.delete(ids);
        } catch (Exception e) {
            logger.error("删除出错!", e);
            return getFailedResult();
        }
		return getSucessFullResult();
    }

	private Map<String, Object> getFailedResult() {
		Map<String, Object> retMap = new HashMap<String, Object>();
		retMap.put("status", "0");
		retMap.put("msg", "操作失败！");
		return retMap;
	}

	private Map<String, Object> getFailedResult(String errormsg) {
		Map<String, Object> retMap = new HashMap<String, Object>();
		retMap.put("status", "0");
		retMap.put("msg", errormsg);
		return retMap;
	}

	private Map<String, Object> getSucessFullResult() {
		Map<String, Object> retMap = new HashMap<String, Object>();
		retMap.put("status", "1");
		retMap.put("msg", "操作成功！");
		return retMap;
	}

	/**
	 * 从浏览器获取请求参数
	 *
	 * @param request
	 * @return
	 * @throws IOException
	 */
	private String[] getIds(HttpServletRequest request) throws IOException {
		String[] ids = null;
		String jsonStr = getRequestString(request);
		JSONArray jsonArray = JSONArray.fromObject(jsonStr);
		// Each element is read as a string, so a body of ["a","b"] gives {"a","b"}, and an empty
		// array gives an empty ID array.
		ids = new String[jsonArray.size()];
		for (int i = 0; i < jsonArray.size(); i++) {
			ids[i] = jsonArray.getString(i);
		}
		return ids;
	}
	
	private List<DataPermission> getDatapermissionList(HttpServletRequest request) throws IOException{
		List<DataPermission> list = new ArrayList<DataPermission>();
		String jsonStr = getRequestString(request);
		JSONArray jsonArray = JSONArray.fromObject(jsonStr);
		String sysId = null;
		String tenantId = null;
		String resourceTypeCode = null;
		String [] resourceids = new String[jsonArray.size()];
		String roleId = null;
		
		Map<String,DataPermission> map = new HashMap<String,DataPermission>();
		for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject js = jsonArray.getJSONObject(i);
			DataPermission dp = (DataPermission)JSONObject.toBean(js, DataPermission.class);
			// These four values are overwritten on every pass, so the lookup below uses the last
			// element's values and assumes all elements share them. An empty array leaves them
			// null.
			sysId = dp.getSysId();
			tenantId = dp.getTenantId();
			resourceTypeCode = dp.getResourcetypecode();
			resourceids[i] = dp.getResourceId();
			roleId =  dp.getRoleId();
			// The map links each resourceId to its parsed object so that existing permissions can
			// be matched back; a repeated resourceId keeps only the later object.
			map.put(dp.getResourceId(), dp);
			list.add(dp);
		}
		// 去掉已存在的数据权限
        	List<DataPermission> exitsData = service.findAllPermByByResourceIds(resourceids, sysId, tenantId, resourceTypeCode,roleId);
        	for (Iterator<DataPermission> iterator = exitsData.iterator(); iterator.hasNext();) {
			DataPermission dataPermission = iterator.next();
			String resourceId = dataPermission.getResourceId();
			// List.remove takes out the first element equal to the mapped object, leaving only
			// permissions whose resources have none yet.
			list.remove(map.get(resourceId));
			
		}

            
        
		return list;
	}

	private String getRequestString(HttpServletRequest request) throws IOException {
		// 获得输入流
		BufferedReader reader = new BufferedReader(new InputStreamReader(request.getInputStream()));
		String s = null;
		StringBuffer sb = new StringBuffer();
		// 将输入流写入读取
		while ((s = reader.readLine()) != null) {
			sb.append(s);
		}
		// Closing the reader also closes the request input stream, so the body can be read only
		// once per request.
		reader.close();
		return sb.toString();
	}

}
